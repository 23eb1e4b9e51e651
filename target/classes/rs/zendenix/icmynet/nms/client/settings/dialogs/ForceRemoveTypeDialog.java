package rs.zendenix.icmynet.nms.client.settings.dialogs;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PasswordTextBox;

import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.model.typology.MonitorType;
import rs.zendenix.icmynet.model.typology.ResourceType;
import rs.zendenix.icmynet.model.typology.SubdeviceType;
import rs.zendenix.icmynet.nms.client.settings.commands.types.ForceDeleteTypeCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.types.ForceDeleteTypeResponse;
import rs.zendenix.icmynet.view.commons.dialog.AdvancedInfoDialog;
import rs.zendenix.icmynet.view.commons.dialog.events.AdvancedDialogClickHandler;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;
import rs.zendenix.icmynet.view.framework.client.service.aa.MD5CustomDigest;

/**
 * Asks for password confirmation before force-deleting a type that is in use. Each constructor
 * sets one of the four type fields and leaves the others null. All four are passed to the command,
 * so the server sees which kind is meant.
 */
public class ForceRemoveTypeDialog {
		
	private AdvancedInfoDialog forceRemoveDialog;
	private DeviceType deviceType;
	private SubdeviceType subdeviceType;
	private MonitorType monitorType;
	private ResourceType resourceType;
	private PasswordTextBox passTextBox;
	private Handler handler;
	
	public ForceRemoveTypeDialog(String type, DeviceType deviceType) {
		this.deviceType = deviceType;
		init(type, deviceType.getName());
	}
	
	public ForceRemoveTypeDialog(String type, SubdeviceType subdeviceType) {
		this.subdeviceType = subdeviceType;
		// Shown by its category name, so the subdevice type must have a category.
		init(type, subdeviceType.getSubdeviceCategory().getName());
	}
	
	public ForceRemoveTypeDialog(String type, MonitorType monitorType) {
		this.monitorType = monitorType;
		init(type, monitorType.getName());
	}
	
	public ForceRemoveTypeDialog(String type, ResourceType resourceType) {
		this.resourceType = resourceType;
		init(type, resourceType.getName());
	}
	
	public void init(String type, String name) {
		String[] mess = new String[] {type + " type \"", name, "\" is currently in use."};
		// For type "Device" and name "Router" the second part reads "Router devices ".
		String[] details = new String[] {"If you continue, this will also remove all existing ", name + " " + type.toLowerCase() + "s ", " in the application.", AdvancedInfoDialog.NewParagraph, "Please note that this action cannot be reverted!"};
		
		forceRemoveDialog = new AdvancedInfoDialog(mess, details, AdvancedInfoDialog.Level.ERR, AdvancedInfoDialog.AdvancedDialogType.OKCANCEL);
		forceRemoveDialog.setText("Warning");
		forceRemoveDialog.setWidth("300px");
		
		// These indexes follow the order of the message and detail arrays above. Reordering those
		// arrays changes which parts are styled.
		forceRemoveDialog.getMessage(1).getElement().getStyle().setFontStyle(Style.FontStyle.ITALIC);
		forceRemoveDialog.getDetails(1).getElement().getStyle().setFontStyle(Style.FontStyle.ITALIC);
		forceRemoveDialog.getDetails(3).getElement().getStyle().setColor("#FF0000");
		
		final FlowPanel fp = new FlowPanel();
		Label l = new Label("Confirm with password: ");
		l.getElement().getStyle().setDisplay(Style.Display.INLINE_BLOCK);
		l.getElement().getStyle().setMarginLeft(15, Style.Unit.PX);
		l.getElement().getStyle().setMarginTop(15, Style.Unit.PX);
		l.getElement().getStyle().setMarginBottom(5, Style.Unit.PX);
		l.getElement().getStyle().setFontSize(11, Style.Unit.PX);
		l.getElement().getStyle().setColor("#696D71");
		
		fp.add(l);
		
		passTextBox = new PasswordTextBox();
		passTextBox.getElement().getStyle().setMarginLeft(5, Style.Unit.PX);
		fp.add(passTextBox);
		
		forceRemoveDialog.addDialogWidget(fp);
		
		forceRemoveDialog.addOkClickHandler(new AdvancedDialogClickHandler() {

			@Override
			public void onClick() {
				ForceDeleteTypeCommand cmd = new ForceDeleteTypeCommand(Framework.getSession("nms"));
				cmd.setDeviceType(deviceType);
				cmd.setSubdeviceType(subdeviceType);
				cmd.setMonitorType(monitorType);
				cmd.setResourceType(resourceType);
				// Only the MD5 digest of the typed password goes into the command.
				cmd.setPassword(MD5CustomDigest.digestPassword(passTextBox.getText()));
				
				Framework.execute(cmd, new ServiceResponse<ForceDeleteTypeResponse>() {

					@Override
					public void onResponse(ForceDeleteTypeResponse result) {
						// The server's error message is passed through as is. Without a handler
						// the response is ignored.
						if(handler != null) {
							handler.onComplete(result.getErrMessage());
						}
					}
				});
			}
		});
	}
	
	/**
	 * Only one handler is kept; a later call replaces the earlier one.
	 */
	public void addCompleteHandler(Handler handler) {
		this.handler = handler;
	}
	
	public void show() {
		forceRemoveDialog.show();
		
		// Deferred so the password box has focus once the dialog is on screen.
		Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
			@Override public void execute() {
				passTextBox.setFocus(true);
			}
		});
	}
	
	public interface Handler {
		
		void onComplete(String errMessage);
		
	}
}
