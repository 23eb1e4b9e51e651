/* Stand-in for the host application's widget library: a button that opens a drop-down menu of image items, each running a command. */
package rs.zendenix.icmynet.view.commons.button.dropdown;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.MenuBar;
import com.google.gwt.user.client.ui.MenuItem;
import com.google.gwt.user.client.ui.PopupPanel;

import rs.zendenix.icmynet.view.commons.button.ImageButton;

public class DropdownButtonMenu extends Composite {

	private final ImageButton button;
	private final PopupPanel popup = new PopupPanel(true);
	private final MenuBar menu = new MenuBar(true);
	private double popupLeftMargin;

	public DropdownButtonMenu(ImageResource image, String text) {
		button = new ImageButton(text, image);
		initWidget(button);
		popup.setWidget(menu);
		popup.addAutoHidePartner(button.getElement());
		button.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				if (popup.isShowing()) {
					popup.hide();
				} else {
					popup.setPopupPosition(button.getAbsoluteLeft() + (int) Math.round(popupLeftMargin),
							button.getAbsoluteTop() + button.getOffsetHeight());
					popup.show();
				}
			}
		});
	}

	/**
	 * Horizontal offset in pixels of the menu from the button's left edge.
	 */
	public void setPopupLeftMargin(double popupLeftMargin) {
		this.popupLeftMargin = popupLeftMargin;
	}

	public void addMenuItem(ImageResource image, String text, final Scheduler.ScheduledCommand command) {
		SafeHtmlBuilder html = new SafeHtmlBuilder();
		if (image != null) {
			html.append(AbstractImagePrototype.create(image).getSafeHtml());
			html.append(SafeHtmlUtils.fromSafeConstant("&nbsp;"));
		}
		html.appendEscaped(text);
		MenuItem item = new MenuItem(html.toSafeHtml(), new Scheduler.ScheduledCommand() {
			@Override
			public void execute() {
				popup.hide();
				command.execute();
			}
		});
		item.getElement().getStyle().setWhiteSpace(Style.WhiteSpace.NOWRAP);
		menu.addItem(item);
	}
}
