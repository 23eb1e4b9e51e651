package rs.zendenix.icmynet.nms.client.ui.events.groups;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

/**
 * Carries the monitor, device and subdevice ids; any of them may be null.
 */
public class MonitorGroupsTableSelectEvent extends GwtEvent<MonitorGroupsTableSelectEvent.Handler> {

	public static final Type<MonitorGroupsTableSelectEvent.Handler> TYPE = new Type<MonitorGroupsTableSelectEvent.Handler>();

	private Long monitorId;
	private Long deviceId;
	private Long subdeviceId;

	/**
	 * Leaves all ids null; fill them through the setters before firing.
	 */
	public MonitorGroupsTableSelectEvent() {
	}

	/**
	 * Unlike NmsAlarmModuleSwitchEvent, the subdevice id is stored as given, with no scope check.
	 */
	public MonitorGroupsTableSelectEvent(Long monitorId, Long deviceId, Long subdeviceId) {
		this.monitorId = monitorId;
		this.deviceId = deviceId;
		this.subdeviceId = subdeviceId;
	}

	@Override
	public Type<MonitorGroupsTableSelectEvent.Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(MonitorGroupsTableSelectEvent.Handler handler) {
		handler.onSelect(this);
	}

	public Long getMonitorId() {
		return monitorId;
	}

	public void setMonitorId(Long monitorId) {
		this.monitorId = monitorId;
	}

	public Long getSubdeviceId() {
		return subdeviceId;
	}

	public void setSubdeviceId(Long subdeviceId) {
		this.subdeviceId = subdeviceId;
	}

	public Long getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(Long deviceId) {
		this.deviceId = deviceId;
	}

	public interface Handler extends EventHandler {
		void onSelect(MonitorGroupsTableSelectEvent event);
	}

}
