package rs.zendenix.icmynet.nms.client.ui;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.SimplePanel;

import rs.zendenix.icmynet.nms.client.locale.NmsMessages;
import rs.zendenix.icmynet.nms.client.ui.resource.NmsClientBundle;

/**
 * Collapse/expand handle. Its title and icon always reflect the state last passed to setOpened.
 */
public class Jezicak extends SimplePanel {
	private Image image;
	
	/**
	 * Constructs jezicak object
	 */
	public Jezicak() {
		setStylePrimaryName("jezicakStyle");
		
		// Starts in the opened state, so the title and icon match setOpened(true).
		setTitle(NmsMessages.instance.menuPanelHideMenu());
		image = new Image();
		image.setResource(NmsClientBundle.instance.hide());
		image.getElement().getStyle().setMarginLeft(1, Style.Unit.PX);
		image.getElement().getStyle().setMarginTop(6, Style.Unit.PX);
		add(image);
	}
	
	/**
	 * Changes only the tooltip and icon. True shows the hide pair, false the show/open pair.
	 */
	public void setOpened(boolean opened) {
		
		if (opened) {
			setTitle(NmsMessages.instance.menuPanelHideMenu());
			image.setResource(NmsClientBundle.instance.hide());
			
		} else {
			setTitle(NmsMessages.instance.menuPanelShowMenu());
			image.setResource(NmsClientBundle.instance.open());
			
		}
	}

}
