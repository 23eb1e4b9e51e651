/* Stand-in for the host application's widget library: the button images (blank placeholders). */
package rs.zendenix.icmynet.view.commons.button.resource;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;

public interface ButtonClientBundle extends ClientBundle {

	ButtonClientBundle instance = GWT.create(ButtonClientBundle.class);

	@Source("active.png")
	ImageResource active();

	@Source("back.png")
	ImageResource back();

	@Source("backDisabled.png")
	ImageResource backDisabled();

	@Source("cancel.png")
	ImageResource cancel();

	@Source("cancelDisabled.png")
	ImageResource cancelDisabled();

	@Source("delete.png")
	ImageResource delete();

	@Source("deleteDisabled.png")
	ImageResource deleteDisabled();

	@Source("down.png")
	ImageResource down();

	@Source("edit.png")
	ImageResource edit();

	@Source("editDisabled.png")
	ImageResource editDisabled();

	@Source("etc.png")
	ImageResource etc();

	@Source("helpButton.png")
	ImageResource helpButton();

	@Source("inactive.png")
	ImageResource inactive();

	@Source("moveDown.png")
	ImageResource moveDown();

	@Source("moveDownDisabled.png")
	ImageResource moveDownDisabled();

	@Source("moveUp.png")
	ImageResource moveUp();

	@Source("moveUpDisabled.png")
	ImageResource moveUpDisabled();

	@Source("newButton.png")
	ImageResource newButton();

	@Source("newDisabled.png")
	ImageResource newDisabled();

	@Source("ok.png")
	ImageResource ok();

	@Source("okDisabled.png")
	ImageResource okDisabled();

	@Source("pdf.png")
	ImageResource pdf();

	@Source("refresh.png")
	ImageResource refresh();

	@Source("refreshDisabled.png")
	ImageResource refreshDisabled();

	@Source("saveDisabled.png")
	ImageResource saveDisabled();

	@Source("settings.png")
	ImageResource settings();

	@Source("settingsDisabled.png")
	ImageResource settingsDisabled();

	@Source("trashCan.png")
	ImageResource trashCan();
}
