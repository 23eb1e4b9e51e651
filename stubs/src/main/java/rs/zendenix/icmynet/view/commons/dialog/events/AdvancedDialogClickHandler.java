/* Stand-in for the host application's widget library: reacts to one button of an AdvancedInfoDialog. */
package rs.zendenix.icmynet.view.commons.dialog.events;

public interface AdvancedDialogClickHandler {

	void onClick();
}
