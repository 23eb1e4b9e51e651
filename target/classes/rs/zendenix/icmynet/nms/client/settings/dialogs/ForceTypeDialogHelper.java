package rs.zendenix.icmynet.nms.client.settings.dialogs;

import com.google.gwt.dom.client.Style;

import rs.zendenix.icmynet.view.commons.dialog.AdvancedInfoDialog;

public class ForceTypeDialogHelper {
		
	/**
	 * Builds the same warning as ForceRemoveTypeDialog, but without the password box or an OK
	 * action. The caller must add handlers and show it.
	 */
	public static AdvancedInfoDialog getForceDialog(String type, String name) {
		String[] mess = new String[] {type + " type \"", name, "\" is currently in use."};
		String[] details = new String[] {"If you continue, this will also remove all existing ", name + " " + type.toLowerCase() + "s ", " in the application.", AdvancedInfoDialog.NewParagraph, "Please note that this action cannot be reverted!"};
		
		AdvancedInfoDialog dialog = new AdvancedInfoDialog(mess, details, AdvancedInfoDialog.Level.ERR, AdvancedInfoDialog.AdvancedDialogType.OKCANCEL);
		dialog.setText("Warning");
		dialog.setWidth("300px");
		
		dialog.getMessage(1).getElement().getStyle().setFontStyle(Style.FontStyle.ITALIC);
		dialog.getDetails(1).getElement().getStyle().setFontStyle(Style.FontStyle.ITALIC);
		// Indexes follow the order of the details array; keep them in step when editing it.
		dialog.getDetails(3).getElement().getStyle().setColor("#FF0000");
		
		return dialog;
	}
	
}
