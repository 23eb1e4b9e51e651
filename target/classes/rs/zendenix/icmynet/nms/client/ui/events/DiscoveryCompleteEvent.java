package rs.zendenix.icmynet.nms.client.ui.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

import java.util.HashSet;

import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.nms.shared.DeviceDiscoveryJob;

/**
 * Fired when discovery finishes for a device. It carries the discovery jobs that ran.
 */
public class DiscoveryCompleteEvent extends GwtEvent<DiscoveryCompleteEvent.Handler> {
    public static final Type<Handler> TYPE = new Type<DiscoveryCompleteEvent.Handler>();
    
    public interface Handler extends EventHandler {
        public void onComplete(DiscoveryCompleteEvent event);
    }
    
    private HashSet<DeviceDiscoveryJob> jobs;
    private Device device;
    
    public DiscoveryCompleteEvent(Device device, HashSet<DeviceDiscoveryJob> jobs) {
        this.device = device;
        this.jobs = jobs;
    }
    
    /**
     * Returns the set given to the constructor, not a copy.
     */
    public HashSet<DeviceDiscoveryJob> getJobs() {
        return jobs;
    }
    
    public Device getDevice() {
        return device;
    }
    
    @Override
    public Type<Handler> getAssociatedType() {
        return TYPE;
    }

    @Override
    protected void dispatch(Handler handler) {
        handler.onComplete(this);
    }
}
