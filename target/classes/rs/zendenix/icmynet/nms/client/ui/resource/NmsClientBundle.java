package rs.zendenix.icmynet.nms.client.ui.resource;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.resources.client.ImageResource;

/**
 * Client bundle for NMS client resources.
 * 
 */
public interface NmsClientBundle extends ClientBundle {

	/**
	 * GWT.create generates the bundle implementation. All callers share this one instance.
	 */
	public static final NmsClientBundle instance = GWT.create(NmsClientBundle.class);

	/**
	 * NotStrict lets the stylesheet compile without accessor methods for its class names. It still
	 * takes effect only after ensureInjected().
	 */
	@Source("rs/zendenix/icmynet/nms/client/ui/resource/nms.css")
	@CssResource.NotStrict
	CssResource nmsCss();
	
	/**
	 * Declared as repeating horizontally so it can tile as a strip background.
	 */
	@Source("rs/zendenix/icmynet/nms/client/ui/resource/menu_item_background.png")
	@ImageResource.ImageOptions(repeatStyle = ImageResource.RepeatStyle.Horizontal)
	ImageResource menuItemBackground();
	
	@Source("rs/zendenix/icmynet/nms/client/ui/resource/open.png")
	ImageResource open();
	
	@Source("rs/zendenix/icmynet/nms/client/ui/resource/hide.png")
	ImageResource hide();
	
	@Source("rs/zendenix/icmynet/nms/client/ui/resource/down.png")
	ImageResource down();
	
	@Source("rs/zendenix/icmynet/nms/client/ui/resource/up.png")
	ImageResource up();

	/**
	 * Declared as repeating in both directions so it can tile over an area.
	 */
	@Source("rs/zendenix/icmynet/nms/client/ui/resource/grain_background.png")
	@ImageResource.ImageOptions(repeatStyle = ImageResource.RepeatStyle.Both)
	ImageResource grain_background();
	
	@Source("rs/zendenix/icmynet/nms/client/ui/resource/loader.gif")
	ImageResource loader();

}
