package rs.zendenix.icmynet.nms.client.ui.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

/**
 * Passed on by the device tree once it has selected the node an NmsAlarmModuleSwitchEvent named;
 * the details panel keeps it to preselect the monitor. Any id may be null.
 */
public class NmsAlarmModuleSwitchForwardEvent extends GwtEvent<NmsAlarmModuleSwitchForwardEvent.Handler> {

	public static final Type<Handler> TYPE = new Type<NmsAlarmModuleSwitchForwardEvent.Handler>();

	private Long monitorId;

	private Long deviceId;

	private Long subdeviceId;

	public NmsAlarmModuleSwitchForwardEvent() {
	}

	public NmsAlarmModuleSwitchForwardEvent(Long monitorId, Long deviceId, Long subdeviceId) {
		this.monitorId = monitorId;
		this.deviceId = deviceId;
		this.subdeviceId = subdeviceId;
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

	public interface Handler extends EventHandler {
		void onSwitch(NmsAlarmModuleSwitchForwardEvent event);
	}
}
