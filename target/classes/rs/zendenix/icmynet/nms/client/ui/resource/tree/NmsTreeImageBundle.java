package rs.zendenix.icmynet.nms.client.ui.resource.tree;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;

/**
 * ImageBundle for only the icons here.
 * 
 */
public interface NmsTreeImageBundle extends ClientBundle {

	/**
	 * GWT.create generates the bundle implementation. All callers share this one instance.
	 */
	public static final NmsTreeImageBundle instance = GWT.create(NmsTreeImageBundle.class);

	@Source("rs/zendenix/icmynet/nms/client/ui/resource/tree/root.png")
	ImageResource rootIcon();

	/**
	 * Paths containing spaces must match the file name exactly, or compilation fails.
	 */
	@Source("rs/zendenix/icmynet/nms/client/ui/resource/tree/black and white logo.png")
	ImageResource blackAndWhiteLogoIcon();

	@Source("rs/zendenix/icmynet/nms/client/ui/resource/tree/Device4.png")
	ImageResource deviceIcon();

	@Source("rs/zendenix/icmynet/nms/client/ui/resource/tree/devicetype.png")
	ImageResource deviceType();

	@Source("rs/zendenix/icmynet/nms/client/ui/resource/tree/Device2.png")
	ImageResource blueDeviceIcon();

	@Source("rs/zendenix/icmynet/nms/client/ui/resource/tree/device grey.png")
	ImageResource greyDeviceIcon();

	@Source("rs/zendenix/icmynet/nms/client/ui/resource/tree/device orange.png")
	ImageResource orangeDeviceIcon();

	@Source("rs/zendenix/icmynet/nms/client/ui/resource/tree/interface.png")
	ImageResource interfaceIcon();

	/**
	 * Uses the same file as interfaceIcon, so replacing interface.png changes both icons.
	 */
	@Source("rs/zendenix/icmynet/nms/client/ui/resource/tree/interface.png")
	ImageResource resourceIcon();

	@Source("rs/zendenix/icmynet/nms/client/ui/resource/tree/component.png")
	ImageResource componentIcon();

	@Source("rs/zendenix/icmynet/nms/client/ui/resource/tree/component blue.png")
	ImageResource blueComponentIcon();

	@Source("rs/zendenix/icmynet/nms/client/ui/resource/tree/component grey.png")
	ImageResource greyComponentIcon();

	@Source("rs/zendenix/icmynet/nms/client/ui/resource/tree/question-mark.png")
	ImageResource unknownVendorIcon();

	@Source("rs/zendenix/icmynet/nms/client/ui/resource/tree/vendor.png")
	ImageResource vendorIcon();

	@Source("rs/zendenix/icmynet/nms/client/ui/resource/tree/Electronics-961.png")
	ImageResource subDeviceIcon();

	@Source("rs/zendenix/icmynet/nms/client/ui/resource/tree/tag.png")
	ImageResource tagIcon();

	@Source("rs/zendenix/icmynet/nms/client/ui/resource/tree/untagged.png")
	ImageResource untaggedIcon();
	
	@Source("rs/zendenix/icmynet/nms/client/ui/resource/tree/monitor.png")
	ImageResource monitor();
	
	@Source("rs/zendenix/icmynet/nms/client/ui/resource/tree/monitor_group.png")
	ImageResource monitorGroup();
	
	/**
	 * Loaded from the parent resource folder, not from tree/ like the other icons.
	 */
	@Source("rs/zendenix/icmynet/nms/client/ui/resource/monitor_group_header.png")
	ImageResource monitorGroupHeader();
	
	/**
	 * MonitorGroupsTreeModel uses this icon for every monitor group node.
	 */
	@Source("rs/zendenix/icmynet/nms/client/ui/resource/tree/monitor_group_grey.png")
	ImageResource monitorGroupGrey();
	
}
