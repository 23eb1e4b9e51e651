package rs.zendenix.icmynet.nms.client.ui.content.group.table.presenter;

import com.google.gwt.resources.client.ImageResource;

import rs.zendenix.icmynet.model.device.MonitorGroup;
import rs.zendenix.icmynet.nms.client.ui.resource.tree.NmsTreeImageBundle;
import rs.zendenix.icmynet.view.commons.display.HeaderDisplay;

/**
 * Fills a HeaderDisplay with a monitor group's name and the monitor group icon.
 */
public class GroupHeaderWidgetPresenter {

	private HeaderDisplay display;

	public GroupHeaderWidgetPresenter(HeaderDisplay display) {
		this.display = display;
	}

	/**
	 * monitorGroup must not be null. The icon is the same for every group.
	 */
	public void loadData(MonitorGroup monitorGroup) {
		setDisplayName(monitorGroup.getName());
		setHeaderIcon(NmsTreeImageBundle.instance.monitorGroupHeader());
	}

	private void setDisplayName(String displayText) {
		display.getDisplayName().setText(displayText);
	}

	private void setHeaderIcon(ImageResource icon) {
		display.getDisplayImage().setResource(icon);
	}

	public void setTitleHidden(boolean isHidden) {
		display.hideTitle(isHidden);
	}

}
