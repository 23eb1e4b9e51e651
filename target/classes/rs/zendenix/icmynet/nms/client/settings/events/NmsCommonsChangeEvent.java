package rs.zendenix.icmynet.nms.client.settings.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

/**
 * GWT event saying which kind of shared settings data changed. One TYPE serves every kind, so
 * handlers filter by getNmsCommonsType(). The type may be null.
 */
public class NmsCommonsChangeEvent extends GwtEvent<NmsCommonsChangeEvent.Handler> {

    /**
     * The type.
     */
    public static final Type<Handler> TYPE = new Type<Handler>();

    public static interface Handler extends EventHandler {

        void onChange(NmsCommonsChangeEvent event);
    }

    public static enum NmsCommonsType {
        DEVICE_TYPE, SUBDEVICE_TYPE, DEVICE_TREE, SUBDEVICE_TREE, MONITOR_TYPE, VALUE_TYPE, USER, SCRIPT, NMS_ALARM_TYPE
    }

    private NmsCommonsType type;

    public NmsCommonsChangeEvent(NmsCommonsType type) {
        super();
        this.type = type;
    }

    public NmsCommonsType getNmsCommonsType() {
        return type;
    }

    @Override
    public Type<Handler> getAssociatedType() {
        return TYPE;
    }

    @Override
    protected void dispatch(NmsCommonsChangeEvent.Handler handler) {
        handler.onChange(this);
    }

}
