package rs.zendenix.icmynet.nms.client.ui.devices;

import com.google.gwt.dom.client.Style;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.user.datepicker.client.DateBox;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rs.zendenix.icmynet.model.device.DeviceProperty;
import rs.zendenix.icmynet.model.typology.DeviceTypeProperty;
import rs.zendenix.icmynet.model.typology.ValueType;
import rs.zendenix.icmynet.nms.client.locale.NmsMessages;
import rs.zendenix.icmynet.view.commons.input.InvalidInputException;
import rs.zendenix.icmynet.view.commons.input.SmartTextBox;
import rs.zendenix.icmynet.view.commons.util.ClientDateUtil;
import rs.zendenix.icmynet.view.framework.client.Framework;

/**
 * Editable form for a device's properties, one label and input row per property. The widget at
 * index i in widgetList belongs to the propertyList element at index i, and reading back and
 * change detection both rely on that order.
 */
public class InventoryDeviceProperties extends FlowPanel {

	private Grid grid;
	private int rowCount = 0;
	private List<Widget> widgetList;
	private List<DeviceProperty> propertyList;
	private DateTimeFormat dateFormat;

	public InventoryDeviceProperties(List<DeviceProperty> propertyList, boolean isEnabled) {
		// Falls back to "dd. MMM yyyy" when no DATE_FORMAT is set; this only affects display,
		// since stored values go through ClientDateUtil.
		String displayFormat = (String)Framework.getState().getActiveItem("DATE_FORMAT");
		if (displayFormat == null)
			displayFormat = "dd. MMM yyyy";
		dateFormat = DateTimeFormat.getFormat(displayFormat);
		
		this.propertyList = propertyList;
		setStylePrimaryName("contentPanel");
		widgetList = new ArrayList<Widget>();
		
		grid = new Grid();
		grid.setStyleName("resetBorder");
		add(grid);
		
		if (propertyList != null)
		for(DeviceProperty property : propertyList) 
			createResourceNameValueRow(property.getPropertyType(), property.getValue(), isEnabled);		
		// A null or empty list gets a single message row and no widgets, so getPropertyList and
		// propertiesChanged then do nothing.
		if (propertyList == null || propertyList.isEmpty())
			createEmptyRow();
	}

	private void createResourceNameValueRow(DeviceTypeProperty propertyType, Object value, boolean isEnabled) {
		createResourceNameValueRow(propertyType, value, null, isEnabled);
	}

	/**
	 * Only STRING and DATE value types are supported; any other throws, leaving the rows built
	 * before it in the grid.
	 */
	private void createResourceNameValueRow(DeviceTypeProperty propertyType, Object value, String tooltip, boolean isEnabled) {
		grid.resize(rowCount + 1, 2);
		grid.setText(rowCount, 0, propertyType.getName() + ":");
		grid.getCellFormatter().setStyleName(rowCount, 0, "panelLabel");
		if (tooltip != null)
			grid.getCellFormatter().getElement(rowCount, 0).setTitle(tooltip);

		Widget widget = null;
		if (ValueType.STRING.equals(propertyType.getValueType().getId())) {
			widget = new SmartTextBox();
			if (value != null)
				((SmartTextBox)widget).setValue(value.toString());
			((SmartTextBox)widget).setEnabled(isEnabled);
		} else if (ValueType.DATE.equals(propertyType.getValueType().getId())) {
			widget = new DateBox();
			((DateBox)widget).setFormat(new DateBox.DefaultFormat(dateFormat));
			if (value != null) {
				// Stored dates are strings parsed by ClientDateUtil, not by the display format.
				Date date = ClientDateUtil.parseString(value.toString());
				((DateBox)widget).setValue(date);
			}
			((DateBox)widget).setEnabled(isEnabled);
		} else 
			throw new IllegalArgumentException("Unsupported value type: " + propertyType.getValueType());

		widget.getElement().getStyle().setWidth(200, Style.Unit.PX);
		widget.getElement().getStyle().setHeight(19, Style.Unit.PX);
		widget.getElement().getStyle().setPadding(0, Style.Unit.PX);
		
		widgetList.add(widget);
		grid.setWidget(rowCount, 1, widget);
		rowCount++;
	}

	private void createEmptyRow() {
		grid.resize(rowCount + 1, 2);
		grid.setText(rowCount, 0, NmsMessages.instance.mainPanelTableDeviceInventoryNoProperties());
		rowCount++;
	}

	/**
	 * Writes widget contents back into the same DeviceProperty objects and returns the same list.
	 * Whitespace-only text becomes null, and other text is kept untrimmed, e.g. " a " stays " a ".
	 */
	public List<DeviceProperty> getPropertyList() throws InvalidInputException {
		for(int i = 0; i < widgetList.size(); i++) {
			if (widgetList.get(i) instanceof SmartTextBox) {
				SmartTextBox textBox = (SmartTextBox)widgetList.get(i);
				propertyList.get(i).setValue(textBox.getValue().trim().length() > 0 ? textBox.getValue() : null);
			} else if (widgetList.get(i) instanceof DateBox) {
				DateBox dateBox = (DateBox)widgetList.get(i);
				propertyList.get(i).setValue(dateBox.getValue() != null ? ClientDateUtil.formatDate(dateBox.getValue()) : null);
			}
		}
		return propertyList;
	}

	/**
	 * Replaces all rows; the list passed in becomes the one later read back and compared.
	 */
	public void setPropertyList(List<DeviceProperty> properties, boolean isEnabled) {
		clearContent();
		this.propertyList = properties;
		if (propertyList != null)
		for(DeviceProperty property : propertyList) 
			createResourceNameValueRow(property.getPropertyType(), property.getValue(), isEnabled);		
		if (propertyList == null || propertyList.isEmpty())
			createEmptyRow();
	}

    private void clearContent() {
		grid.clear();
		
		rowCount = 0;
		widgetList.clear();
		// One row is kept, and the next created row reuses it because it resizes to rowCount + 1.
		grid.resize(rowCount + 1, 2);
	}

	/**
	 * Only toggles a CSS class; the widgets' enabled state is unchanged.
	 */
	public void disableInputs() {
		for(Widget w : widgetList)
			w.addStyleName("disabledInput");
	}

	public void enableInputs() {
		for(Widget w : widgetList)
			w.removeStyleName("disabledInput");
	}

	/**
	 * Uses the same blank-to-null and date formatting rules as getPropertyList and compares with
	 * equals. A stored date not in formatDate's string form therefore reads as changed even if
	 * untouched. Returns at the first difference.
	 */
	public boolean propertiesChanged() throws InvalidInputException {
		for(int i = 0; i < widgetList.size(); i++) {
			if (widgetList.get(i) instanceof SmartTextBox) {
				SmartTextBox textBox = (SmartTextBox)widgetList.get(i);
				String value = textBox.getValue().trim().length() > 0 ? textBox.getValue() : null; 
				if (value == null) {
					if (propertyList.get(i).getValue() != null)
						return true;
				} else if (!value.equals(propertyList.get(i).getValue())) 
						return true;
			} else if (widgetList.get(i) instanceof DateBox) {
				DateBox dateBox = (DateBox)widgetList.get(i);
				String value = dateBox.getValue() != null ? ClientDateUtil.formatDate(dateBox.getValue()) : null;
				if (value == null) {
					if (propertyList.get(i).getValue() != null)
						return true;
				} else if (!value.equals(propertyList.get(i).getValue())) 
						return true;
			}
		}
		return false;
	}

}
