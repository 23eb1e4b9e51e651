package rs.zendenix.icmynet.nms.client.settings.dialogs;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.Widget;

import java.util.List;

import rs.zendenix.icmynet.model.typology.DeviceTypeProperty;
import rs.zendenix.icmynet.model.typology.ValueType;
import rs.zendenix.icmynet.view.commons.button.ImageButton;
import rs.zendenix.icmynet.view.commons.dialog.events.AdvancedDialogClickHandler;
import rs.zendenix.icmynet.view.commons.dialog.resource.AdvancedDialogImageBundle;
import rs.zendenix.icmynet.view.commons.input.CustomListBox;
import rs.zendenix.icmynet.view.commons.input.InvalidInputException;
import rs.zendenix.icmynet.view.commons.input.SmartTextBox;
import rs.zendenix.icmynet.view.commons.input.validator.NotEmptyValidator;

/**
 * Edits the given DeviceTypeProperty in place. The inputs stay empty until setFieldValues is
 * called.
 */
public class DeviceTypePropertyDialog extends DialogBox{
	
	interface DeviceTypePropertyDialogUiBinder extends
			UiBinder<Widget, DeviceTypePropertyDialog> {
	}
	private static DeviceTypePropertyDialogUiBinder uiBinder = 
			GWT.create(DeviceTypePropertyDialogUiBinder.class);
	
	@UiField SmartTextBox name;
	@UiField CustomListBox values;
	
	@UiField ImageButton saveBtn;
	@UiField ImageButton cancelBtn;
	
	private AdvancedDialogClickHandler handler;
	private DeviceTypeProperty deviceTypeProperty;

	public DeviceTypePropertyDialog(DeviceTypeProperty dtp, List<ValueType> valueTypes) {
		deviceTypeProperty = dtp;
		
		final AdvancedDialogImageBundle styleInstance = GWT.create(AdvancedDialogImageBundle.class);
		styleInstance.advancedInfoDialogCss().ensureInjected();
		
		setWidget(uiBinder.createAndBindUi(this));
		setStylePrimaryName("defaultAdvancedInfoDialog");
		
		setText("Add to inventory");
		setPixelSize(350, 100);
		
		values.setWidth(215);
		
		// With this validator an empty name makes getText throw InvalidInputException, which the
		// save handler relies on.
		name.addValidator(new NotEmptyValidator());
		
		for(ValueType vt : valueTypes) {
			values.addItem(vt.toString(), vt);
		}
		
		saveBtn.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				try {
					deviceTypeProperty.setName(name.getText());
				}
				catch (InvalidInputException e) {
					// An invalid name stops the save before anything is written, and the dialog
					// stays open.
					return;
				}
				
				deviceTypeProperty.setValueType((ValueType) values.getValue(values.getSelectedIndex()));
				
				if(handler != null){
					handler.onClick();
				}
				
				hide();
				
			}
		});
		
		cancelBtn.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
			
				hide();
				
			}
		});
		
		Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
			@Override public void execute() {
				name.setFocus(true);
			}
		});
		
	}
	
	/**
	 * Call after construction to prefill the inputs. Null name or value type leaves that input at
	 * its default.
	 */
	public void setFieldValues() {
		if(deviceTypeProperty.getName() != null) {
			name.setText(deviceTypeProperty.getName());
		}
		
		if(deviceTypeProperty.getValueType() != null) {
			values.setSelectedIndex(values.indexOfValue(deviceTypeProperty.getValueType()));
		}
	}
	
	/**
	 * Only one handler is kept; a later call replaces the earlier one.
	 */
	public void addOkClickHandler(AdvancedDialogClickHandler handler){
		this.handler = handler;
	}
}
