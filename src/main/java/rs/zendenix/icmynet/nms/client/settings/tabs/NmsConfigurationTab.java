/*
 * Edits the NMS retention settings: four week counts and a maximum database size, each in its own
 * validated text box. The constructor starts an asynchronous load from the "nms" session and sets
 * the boxes read-only, with Save and Cancel hidden, when the user lacks WRITE access. Save sends
 * the box values to the server. Cancel puts back the last configuration the server returned. That
 * configuration is held in current, which both server responses update and which Cancel compares
 * against.
 */
package rs.zendenix.icmynet.nms.client.settings.tabs;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.Widget;

import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.nms.client.settings.commands.configuration.NmsConfigurationGetCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.configuration.NmsConfigurationGetResponse;
import rs.zendenix.icmynet.nms.client.settings.commands.configuration.NmsConfigurationSetCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.configuration.NmsConfigurationSetResponse;
import rs.zendenix.icmynet.nms.shared.NmsConfiguration;
import rs.zendenix.icmynet.view.commons.button.ImageButton;
import rs.zendenix.icmynet.view.commons.button.resource.ButtonClientBundle;
import rs.zendenix.icmynet.view.commons.dialog.AdvancedInfoDialog;
import rs.zendenix.icmynet.view.commons.dialog.events.AdvancedDialogClickHandler;
import rs.zendenix.icmynet.view.commons.input.InvalidInputException;
import rs.zendenix.icmynet.view.commons.input.SmartTextBox;
import rs.zendenix.icmynet.view.commons.input.validator.NotEmptyValidator;
import rs.zendenix.icmynet.view.commons.input.validator.PositiveNumberValidator;
import rs.zendenix.icmynet.view.commons.input.validator.ValueValidator;
import rs.zendenix.icmynet.view.commons.panel.RequiresActivate;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.message.MessageType;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;
import rs.zendenix.icmynet.view.framework.client.service.exceptions.InsufficientPriviledgesException;
import rs.zendenix.icmynet.view.framework.client.ui.settings.security.SettingsSecurity;

public class NmsConfigurationTab extends Composite implements RequiresActivate {

	interface Binder extends UiBinder<Widget, NmsConfigurationTab> {
	}

	private static Binder uiBinder = GWT.create(Binder.class);
	
	@UiField SmartTextBox readingPeriodWeeks;
	@UiField SmartTextBox fiveMinWeeks;
	@UiField SmartTextBox thirtyMinWeeks;
	@UiField SmartTextBox threeHourWeeks;
	@UiField SmartTextBox maxDBSize;
	@UiField ImageButton save;
	@UiField ImageButton cancel;
	@UiField DockLayoutPanel topLevelDock;
	
	/**
	 * The last configuration a server response returned, from the load or from a save; it stays
	 * null until a response carries a non-null configuration.
	 */
	private NmsConfiguration current;
	
	public NmsConfigurationTab() {
		initWidget(uiBinder.createAndBindUi(this));
		
		// The request is asynchronous, so the boxes stay empty until the response arrives; current
		// is still null until then.
		getNmsConfiguration();
		
		ButtonClientBundle images = GWT.create(ButtonClientBundle.class);
		save.setImageResource(images.ok());
		cancel.setImageResource(images.cancel());
		
		// The same WRITE check on "nms" drives both visibility and read-only state, so a reader
		// sees the values but cannot edit or submit them.
		boolean isWrite = SettingsSecurity.isAuthorizedForSecurityLevel(
				SecurityLevel.WRITE, "nms");
		
		save.setVisible(isWrite);
		cancel.setVisible(isWrite);
		
		enable(isWrite);
		
		setValidation();
		
		bind();
	}
	
	private void bind() {
		save.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				setNmsConfiguration();
			}
		});
		cancel.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// The dialog is built on every click, but it is shown only when changes() finds a
				// difference or the input cannot be read.
				AdvancedInfoDialog aid = new AdvancedInfoDialog("Are you sure you want to cancel? All changes to system configuration will be lost.",
						AdvancedInfoDialog.Level.WARN, AdvancedInfoDialog.AdvancedDialogType.YESNO);
				aid.addYesClickHandler(new AdvancedDialogClickHandler() {
					@Override
					public void onClick() {
						// Yes reloads the boxes from current; if no load has succeeded yet, the
						// typed values stay as they are.
						if (current != null) fromDataToView(current);
					}
				});
				aid.setGlassEnabled(true);
				aid.setTitle("Cancel changes");
				aid.hideCloseButton();
				
				try {
					// If the inputs match current, the view is reloaded without asking. This
					// branch never sees a null current, because changes() returns true in that
					// case.
					if (changes()) aid.show();
					else fromDataToView(current);
				} catch (InvalidInputException e) {
					final String msg = e.getMessage();
					aid.addNoClickHandler(new AdvancedDialogClickHandler() {
						@Override
						public void onClick() {
							Framework.fireEvent(new MessageEvent(MessageType.WARNING, msg));
						}
					});

					aid.show();
				}
			}
		});
	}
	
	private void setValidation() {
		// Each week box takes the same pair of checks and the same context text; the context is
		// presumably used to label validation messages.
		readingPeriodWeeks.addValidator(new PositiveNumberValidator());
		readingPeriodWeeks.addValidator(new NotEmptyValidator());	
		readingPeriodWeeks.setContext("minimum weeks in database");
		
		fiveMinWeeks.addValidator(new PositiveNumberValidator());
		fiveMinWeeks.addValidator(new NotEmptyValidator());
		fiveMinWeeks.setContext("minimum weeks in database");
		
		thirtyMinWeeks.addValidator(new PositiveNumberValidator());
		thirtyMinWeeks.addValidator(new NotEmptyValidator());		
		thirtyMinWeeks.setContext("minimum weeks in database");
		
		threeHourWeeks.addValidator(new PositiveNumberValidator());
		threeHourWeeks.addValidator(new NotEmptyValidator());		
		threeHourWeeks.setContext("minimum weeks in database");
		
		maxDBSize.addValidator(new ValueValidator() {
			@Override
			public String validate(String value) {
				try {
					double d = Double.parseDouble(value);
					if (d < 0) return "Value must be a positive decimal number";
				} catch (NumberFormatException e) {
					return "Value must be a positive decimal number";
				}
				return null;
			}
		});
		maxDBSize.addValidator(new NotEmptyValidator());
		maxDBSize.setContext("maximum database size");
	}
		
	private void getNmsConfiguration() {
		NmsConfigurationGetCommand get = new NmsConfigurationGetCommand(
				Framework.getSession("nms"));
		// When the response holds no configuration, current and the boxes are left unchanged and
		// only a warning is fired.
		Framework.execute(get, new ServiceResponse<NmsConfigurationGetResponse>() {
			@Override
			public void onResponse(NmsConfigurationGetResponse result) {
				NmsConfiguration config = result.getConfiguration();
				if (config != null) {					
					current = config;
					fromDataToView(config);
				} else Framework.fireEvent(new MessageEvent(MessageType.WARNING,
						"Unable to get NMS configuration from the server"));
			}
		});
	}
		
	private void setNmsConfiguration() {
		try {
			// The access check runs before the inputs are read, so a user without WRITE access
			// gets the privilege warning even when the inputs are also invalid.
			SettingsSecurity.requestSecurityLevel(SecurityLevel.WRITE,
					"nms");
			 
			NmsConfigurationSetCommand set = new NmsConfigurationSetCommand(
					Framework.getSession("nms"));
			
			// Reading the boxes happens before anything is sent, so an input failure ends the save
			// here with no server call.
			NmsConfiguration config = fromViewToData();
			set.setConfiguration(config);
			
			Framework.execute(set, new ServiceResponse<NmsConfigurationSetResponse>() {
				@Override
				public void onResponse(NmsConfigurationSetResponse result) {
					NmsConfiguration config = result.getConfiguration();
					if (config != null) {		
						current = config;
						Framework.fireEvent(new MessageEvent("NMS properties updated"));
					}
					else Framework.fireEvent(new MessageEvent("NMS properties could not be updated"));
					// Runs in both cases, so after a failed update the edits are replaced by the
					// last confirmed values, if any have been loaded.
					if (current != null) fromDataToView(current);
				}
			});
		} catch (InvalidInputException e) {
			// Both failures show the exception's own message as a warning, and the boxes keep the
			// user's text.
			Framework.fireEvent(new MessageEvent(MessageType.WARNING, e.getMessage()));
		} catch (InsufficientPriviledgesException e) {
			Framework.fireEvent(new MessageEvent(MessageType.WARNING, e.getMessage()));
		}
	}
	
	private void fromDataToView(NmsConfiguration config) {
		// Numbers are turned into box text by string concatenation; for example, a week count of 4
		// becomes "4".
		readingPeriodWeeks.setText(config.getReadingPeriodSizeInWeeks() + "");
		fiveMinWeeks.setText(config.getFiveMinSizeInWeeks() + "");
		thirtyMinWeeks.setText(config.getThirtyMinSizeInWeeks() + "");
		threeHourWeeks.setText(config.getThreeHourSizeInWeeks() + "");
		maxDBSize.setText(config.getMaxDatabaseSize() + "");
	}
		
	/**
	 * A new object is built on each call and current is never changed here. The week boxes are
	 * parsed as int and the size as double, so "3.5" in a week box cannot be parsed as an int.
	 */
	private NmsConfiguration fromViewToData() throws InvalidInputException {
		NmsConfiguration conf = new NmsConfiguration();
		conf.setReadingPeriodSizeInWeeks(Integer.parseInt(readingPeriodWeeks.getText()));
		conf.setFiveMinSizeInWeeks(Integer.parseInt(fiveMinWeeks.getText()));
		conf.setThirtyMinSizeInWeeks(Integer.parseInt(thirtyMinWeeks.getText()));
		conf.setThreeHourSizeInWeeks(Integer.parseInt(threeHourWeeks.getText()));
		conf.setMaxDatabaseSize(Double.parseDouble(maxDBSize.getText()));
		return conf;
	}
	
	private void enable(boolean enabled) {
		// The boxes become read-only instead of disabled, so their values can still be read and
		// selected.
		readingPeriodWeeks.setReadOnly(!enabled);
		fiveMinWeeks.setReadOnly(!enabled);
		thirtyMinWeeks.setReadOnly(!enabled);
		threeHourWeeks.setReadOnly(!enabled);
		maxDBSize.setReadOnly(!enabled);
		
		save.setEnabled(enabled);
		cancel.setEnabled(enabled);
	}
	
	/**
	 * The inputs are read first, so unreadable input fails even when current is null. A null
	 * current counts as a change.
	 */
	private boolean changes() throws InvalidInputException {
		NmsConfiguration input = fromViewToData();		
		if (current == null) return true;
		if (input.getReadingPeriodSizeInWeeks() != current.getReadingPeriodSizeInWeeks()) return true;
		if (input.getFiveMinSizeInWeeks() != current.getFiveMinSizeInWeeks()) return true;
		if (input.getThirtyMinSizeInWeeks() != current.getThirtyMinSizeInWeeks()) return true;
		if (input.getThreeHourSizeInWeeks() != current.getThreeHourSizeInWeeks()) return true;	
		// The sizes are compared exactly after parsing; for example, typing "10" against a stored
		// 10.0 gives no change.
		if (input.getMaxDatabaseSize() != current.getMaxDatabaseSize()) return true;	
		return false;
	}

	/**
	 * Activation does nothing; the data is loaded only once, in the constructor.
	 */
	@Override
	public void activate() {
	}
}
