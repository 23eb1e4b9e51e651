package rs.zendenix.icmynet.nms.client.ui.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

import rs.zendenix.icmynet.model.nms.NmsAlarmScopeType;

/**
 * Carries the monitor and scope information used when switching to the alarm
 * module.
 */
public class NmsAlarmModuleSwitchEvent extends GwtEvent<NmsAlarmModuleSwitchEvent.Handler> {

	/**
	 * One type shared by all instances; handlers register against it once.
	 */
	public static final Type<Handler> TYPE = new Type<NmsAlarmModuleSwitchEvent.Handler>();

	// monitor id
	private Long monitorId;

	// scope of the alarms
	private NmsAlarmScopeType scopeType;

	// device id
	private Long deviceId;

	// subdevice id
	private Long subdeviceId;

	// indicates from where the event originated
	private String clickSource;

	/**
	 * Leaves every field null, so the setters must fill them before the event is fired.
	 */
	protected NmsAlarmModuleSwitchEvent() {
	}

	/**
	 * @param monitorId
	 * @param scopeType
	 * @param scopeFirstId
	 *            stored as the device id
	 * @param scopeSecondId
	 *            stored as the subdevice id only for COMPONENT scope
	 * @param clickSource
	 */
	public NmsAlarmModuleSwitchEvent(Long monitorId, NmsAlarmScopeType scopeType, Long scopeFirstId,
			Long scopeSecondId, String clickSource) {
		this.monitorId = monitorId;
		this.scopeType = scopeType;
		deviceId = scopeFirstId;
		this.clickSource = clickSource;
		// For any scope other than COMPONENT, scopeSecondId is dropped and subdeviceId stays null.
		// Comparing from the constant means a null scopeType is allowed.
		if (NmsAlarmScopeType.COMPONENT.equals(scopeType)) {
			subdeviceId = scopeSecondId;
		}
	}

	/**
	 * Copies through the main constructor, so the subdevice id survives only when the copied scope
	 * is COMPONENT, even if it was set later with setSubdeviceId.
	 */
	public NmsAlarmModuleSwitchEvent(NmsAlarmModuleSwitchEvent e) {
		this(e.getMonitorId(), e.getScopeType(), e.getDeviceId(), e.getSubdeviceId(), e.getClickSource());
	}

	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(Handler handler) {
		handler.onSwitch(this);
	}

	public Long getMonitorId() {
		return monitorId;
	}

	public void setMonitorId(Long monitorId) {
		this.monitorId = monitorId;
	}

	public NmsAlarmScopeType getScopeType() {
		return scopeType;
	}

	public void setScopeType(NmsAlarmScopeType scopeType) {
		this.scopeType = scopeType;
	}

	public Long getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(Long deviceId) {
		this.deviceId = deviceId;
	}

	public Long getSubdeviceId() {
		return subdeviceId;
	}

	public void setSubdeviceId(Long subdeviceId) {
		this.subdeviceId = subdeviceId;
	}

	public String getClickSource() {
		return clickSource;
	}

	public void setClickSource(String clickSource) {
		this.clickSource = clickSource;
	}

	public interface Handler extends EventHandler {
		void onSwitch(NmsAlarmModuleSwitchEvent event);
	}
}
