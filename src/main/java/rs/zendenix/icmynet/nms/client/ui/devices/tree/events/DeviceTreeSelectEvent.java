/*
 * Carries a device-tree selection to listeners: the sender fires it with the chosen TreeNodeInfo
 * and an optional forceLoad flag, and GWT routes it by TYPE to each registered Handler, whose
 * onSelect gets the event through dispatch.
 */
package rs.zendenix.icmynet.nms.client.ui.devices.tree.events;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;

public class DeviceTreeSelectEvent
    extends GwtEvent<DeviceTreeSelectEvent.Handler>
{
  /**
   * One shared key: handlers receive the event only if they are registered under this same
   * instance, which getAssociatedType returns.
   */
  public static final GwtEvent.Type<DeviceTreeSelectEvent.Handler> TYPE =
      new GwtEvent.Type<Handler>();

  private TreeNodeInfo node;

  // true asks listeners to reload the node's details even when the same device is shown
  private boolean forceLoad;

  /**
   * Leaves node null and forceLoad false until setNode is called.
   */
  public DeviceTreeSelectEvent()
  {
  }

  public DeviceTreeSelectEvent(TreeNodeInfo node)
  {
    this.node = node;
  }

  public DeviceTreeSelectEvent(TreeNodeInfo node, boolean forceLoad)
  {
    this.node = node;
    this.forceLoad = forceLoad;
  }

  public boolean isForceLoad()
  {
    return forceLoad;
  }

  public TreeNodeInfo getNode()
  {
    return node;
  }

  public void setNode(TreeNodeInfo node)
  {
    this.node = node;
  }

  @Override
  public GwtEvent.Type<DeviceTreeSelectEvent.Handler> getAssociatedType()
  {
    return TYPE;
  }

  @Override
  protected void dispatch(DeviceTreeSelectEvent.Handler handler)
  {
    handler.onSelect(this);
  }

  public static interface Handler
      extends EventHandler
  {
    public void onSelect(DeviceTreeSelectEvent event);
  }
}
