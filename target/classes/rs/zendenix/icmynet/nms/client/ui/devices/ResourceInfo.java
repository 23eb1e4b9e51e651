package rs.zendenix.icmynet.nms.client.ui.devices;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.Label;

import java.util.List;

import rs.zendenix.icmynet.model.device.Resource;
import rs.zendenix.icmynet.model.device.UserResource;
import rs.zendenix.icmynet.nms.client.locale.NmsMessages;

/**
 * Read-only name and value grid for a resource, with rows in the order they are added.
 */
public class ResourceInfo extends FlowPanel {

	private Grid grid;
	private int rowCount = 0;

	public ResourceInfo(String name, String description, String address, List<Resource> resourceList) {
		this (name, description, address, null, null, resourceList);
	}
	
	public ResourceInfo(String name, String description, String address, String vendor, String type, List<Resource> resourceList) {
		setStylePrimaryName("contentPanel");
		
		grid = new Grid();
		grid.setStyleName("resetBorder");
		add(grid);
		
		createResourceNameValueRow(NmsMessages.instance.mainPanelLegendName(), name);
		if (address != null)
			createResourceNameValueRow(NmsMessages.instance.mainPanelLegendAddress(), address);
		if (type != null) 
			createResourceNameValueRow(NmsMessages.instance.mainPanelLegendTypes(), type);
		createResourceNameValueRow(NmsMessages.instance.mainPanelLegendDescription(), description);
		// The vendor row is always added, and it is the only row given a search prefix.
		createResourceNameValueRow(NmsMessages.instance.mainPanelLegendVendor(), vendor, null, "OID");
		
		if (resourceList == null)
			return;
		for(Resource resource : resourceList) {
			String resourceNameStr;
			String resourceValueStr;
			String resourceTooltipStr = null;
			if (resource instanceof UserResource) {
				UserResource userResource = (UserResource)resource;
				resourceNameStr = userResource.getName();
				// For example, value 5 with unit "ms" gives "5 ms", and without a unit "5 " keeps
				// a trailing space. A null value gives "".
				resourceValueStr = userResource.getValue() != null ? userResource.getValue() + " " + (userResource.getUnit() != null ? userResource.getUnit() : "") : "";
				// An empty description still sets an empty title on the label cell.
				resourceTooltipStr = userResource.getDescription() != null ? userResource.getDescription() : "";
			} else {
				// Skipped because name and description already have their own rows above.
				if (resource.getResourceType().isNameProvider() || resource.getResourceType().isDescriptionProvider())
					continue;
				
				resourceNameStr = resource.getResourceType().getResourceCategory().getName();
				resourceValueStr = resource.getValue() != null ? resource.getValue() + " " + (resource.getResourceType().getResourceCategory().getUnit() != null ? resource.getResourceType().getResourceCategory().getUnit() : "") : "";
			}
			createResourceNameValueRow(resourceNameStr, resourceValueStr, resourceTooltipStr);
		}		
	}

	private void createResourceNameValueRow(final String name, final String value) {
		createResourceNameValueRow(name, value, null, null);
	}

	private void createResourceNameValueRow(String name, String value, String tooltip) {
		createResourceNameValueRow(name, value, tooltip, null);
	}

	/**
	 * A null tooltip leaves the label cell without a title.
	 */
	private void createResourceNameValueRow(String name, String value, String tooltip, final String searchPrefix) {
		grid.resize(rowCount + 1, 2);
		grid.setText(rowCount, 0, name + ":");
		grid.getCellFormatter().setStyleName(rowCount, 0, "panelLabel");
		if (tooltip != null)
			grid.getCellFormatter().getElement(rowCount, 0).setTitle(tooltip);

		// unknown values are shown as a clickable label that opens a web search for them
		if (value != null && value.startsWith("Unknown(")) {
			Label label = new Label(value);
			label.getElement().getStyle().setCursor(Style.Cursor.POINTER);
			label.addClickHandler(new ClickHandler() {
				
				@Override
				public void onClick(ClickEvent event) {
					// The query is the text between the first '(' and the last ')'. For example,
					// "Unknown(1.3.6)" with prefix "OID" gives "OID+1.3.6". Without a prefix the
					// search text is empty.
					String searchValue = searchPrefix == null ? "" : searchPrefix + "+" + value.substring(value.indexOf('(') + 1, value.lastIndexOf(')'));
					Window.open("http://www.google.com/#q=" + searchValue, "_blank", "");
				}
			});
			grid.setWidget(rowCount, 1, label);
		} else
			grid.setText(rowCount, 1, value);
		rowCount++;
	}
	
}
