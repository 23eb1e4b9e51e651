package rs.zendenix.icmynet.nms.client.ui.devices.tree.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;

/**
 * Event for starting device and sub-device deletion.
 */
public class DeviceSubdeviceDeleteEvent extends GwtEvent<DeviceSubdeviceDeleteEvent.Handler> {
    /**
     * One shared type key for all deletion events. Handlers register against it.
     */
    public static final Type<Handler> TYPE = new Type<DeviceSubdeviceDeleteEvent.Handler>();

    public interface Handler extends EventHandler {
        /**
         * Called once for each dispatched deletion event. The node to delete comes from getNode.
         */
        void onDiscover(DeviceSubdeviceDeleteEvent event);
    }
    
    private TreeNodeInfo node;
    
    public DeviceSubdeviceDeleteEvent() {}
    
    public DeviceSubdeviceDeleteEvent(TreeNodeInfo node) {
        this.node = node;
    }
    
    public TreeNodeInfo getNode() {
        return node;
    }
    
    public void setNode(TreeNodeInfo node) {
        this.node = node;
    }
    
    @Override
    public Type<Handler> getAssociatedType() {
        return TYPE;
    }

    @Override
    protected void dispatch(DeviceSubdeviceDeleteEvent.Handler handler) {
        handler.onDiscover(this);
    }
}
