package rs.zendenix.icmynet.nms.client.ui.groups;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Widget;

import rs.zendenix.icmynet.model.device.MonitorGroup;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.groups.CreateMonitorGroupCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.groups.CreateMonitorGroupResponse;
import rs.zendenix.icmynet.nms.client.ui.groups.events.JumpToMonitorGroupEvent;
import rs.zendenix.icmynet.view.commons.button.ImageButton;
import rs.zendenix.icmynet.view.commons.button.resource.ButtonClientBundle;
import rs.zendenix.icmynet.view.commons.dialog.resource.AdvancedDialogImageBundle;
import rs.zendenix.icmynet.view.commons.input.InvalidInputException;
import rs.zendenix.icmynet.view.commons.input.SmartTextBox;
import rs.zendenix.icmynet.view.commons.input.resource.DefaultInputBundle;
import rs.zendenix.icmynet.view.commons.input.validator.NotEmptyValidator;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.message.MessageType;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;

/**
 * Dialog used to create a new monitor group
 * 
 */
public class CreateMonitorGroupDialog extends DialogBox {
    private static AdvancedDialogImageBundle styleInstance = (AdvancedDialogImageBundle) GWT
	    .create(AdvancedDialogImageBundle.class);

    static {
	styleInstance.advancedInfoDialogCss().ensureInjected();
    }

    interface CreateMonitorGroupDialogUiBinder extends UiBinder<Widget, CreateMonitorGroupDialog> {
    }

    private static CreateMonitorGroupDialogUiBinder uiBinder = GWT.create(CreateMonitorGroupDialogUiBinder.class);

    @UiField
    SmartTextBox nameTextBox;
    @UiField
    ImageButton saveBtn;
    @UiField
    ImageButton cancelBtn;
    @UiField
    Image nameError;
    private MonitorGroup monitorGroup;

    public CreateMonitorGroupDialog() {
	// ensureInjected adds the stylesheet only once, so repeating it for each dialog has no further
	// effect.
	AdvancedDialogImageBundle styleInstance = (AdvancedDialogImageBundle) GWT
		.create(AdvancedDialogImageBundle.class);

	styleInstance.advancedInfoDialogCss().ensureInjected();
	setModal(true);
	// createAndBindUi fills the @UiField widgets, so it must run before nameError and nameTextBox
	// are touched below.
	setWidget(uiBinder.createAndBindUi(this));
	setStylePrimaryName("defaultAdvancedInfoDialog");
	setGlassEnabled(true);
	nameError.setResource(DefaultInputBundle.instance.invalid());
	nameError.setVisible(false);
	nameTextBox.addValidator(new NotEmptyValidator());
	// Any keystroke hides the duplicate-name marker left by the last save attempt.
	nameTextBox.addKeyDownHandler(new KeyDownHandler() {
	    @Override
	    public void onKeyDown(KeyDownEvent event) {
		clearNameError();
	    }
	});
	// Deferred because the dialog is not yet shown when the constructor runs; focus is set once it
	// is on the page.
	Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
	    @Override
	    public void execute() {
		nameTextBox.setFocus(true);
	    }
	});
	setText("Create New Monitor Group");
	// 320 pixels wide, 100 pixels high.
	setPixelSize(320, 100);
	prepareSaveButton();
	prepareCancelButton();
    }

    private void prepareSaveButton() {
	saveBtn.setImageResource(ButtonClientBundle.instance.ok(), ButtonClientBundle.instance.okDisabled());
	saveBtn.addClickHandler(new ClickHandler() {

	    @Override
	    public void onClick(ClickEvent event) {
		clearNameError();
		// A fresh MonitorGroup per click, so a rejected attempt leaves nothing behind for the next
		// one.
		monitorGroup = new MonitorGroup();
		// If setName throws InvalidInputException, the user gets a critical message and no command
		// is sent.
		try {
		    monitorGroup.setName(nameTextBox.getText());
		} catch (InvalidInputException ex) {
		    Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, "Value cannot be empty"));
		    return;
		}
		// Runs under the "nms" session.
		CreateMonitorGroupCommand command = new CreateMonitorGroupCommand(
			Framework.getSession("nms"), monitorGroup);

		Framework.execute(command, new ServiceResponse<CreateMonitorGroupResponse>() {

		    @Override
		    public void onResponse(CreateMonitorGroupResponse result) {

			// A successful response can still carry a duplicate-name error. In that case the
			// dialog stays open and the name field is marked, with the server text as its tooltip.
			if (result.isSuccess()) {

			    if (result.isDuplicateMonitorGroupNameError()) {
				nameError.setVisible(true);
				nameError.setTitle(result.getResponseText());
				Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, result.getResponseText()));
			    } else {
				// Announces the group as returned by the server, so GroupsDeckPanel refreshes and
				// selects it by name.
				JumpToMonitorGroupEvent event = new JumpToMonitorGroupEvent();
				event.setGroupToJump(result.getMonitorGroup());
				Framework.fireEvent(event);
				hide();

			    }
			} else {
			    // On failure the dialog stays open so the user can retry.
			    Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, result.getResponseText()));
			}

		    }

		});

	    }
	});
    }

    private void prepareCancelButton() {
	cancelBtn.setImageResource(ButtonClientBundle.instance.cancel(), ButtonClientBundle.instance.cancelDisabled());
	cancelBtn.addClickHandler(new ClickHandler() {

	    @Override
	    public void onClick(ClickEvent event) {
		hide();
	    }
	});
    }

    /**
     * Clears both the tooltip and the visibility, so an old server message does not show up again.
     */
    private void clearNameError() {
	nameError.setTitle("");
	nameError.setVisible(false);
    }

}
