/* Stand-in for the host application's widget library: a modal message dialog (message, details, optional extra widget) with Yes/No or OK/Cancel buttons. */
package rs.zendenix.icmynet.view.commons.dialog;

import java.util.ArrayList;
import java.util.List;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.InlineLabel;
import com.google.gwt.user.client.ui.Widget;

import rs.zendenix.icmynet.view.commons.dialog.events.AdvancedDialogClickHandler;
import rs.zendenix.icmynet.view.commons.dialog.resource.AdvancedDialogImageBundle;

public class AdvancedInfoDialog extends DialogBox {

	/**
	 * Put between message or details parts to start a new paragraph. It is not a part itself, so
	 * it does not count for getMessage(int) and getDetails(int).
	 */
	public static final String NewParagraph = "\n\n";

	public enum Level {
		WARN("#F5A623", "\u26A0"), ERR("#D0021B", "\u2716");

		private final String color;
		private final String symbol;

		Level(String color, String symbol) {
			this.color = color;
			this.symbol = symbol;
		}
	}

	public enum AdvancedDialogType {
		YESNO, OKCANCEL
	}

	private static AdvancedDialogImageBundle.AdvancedInfoDialogCss css;

	private final List<InlineLabel> messageParts = new ArrayList<InlineLabel>();
	private final List<InlineLabel> detailParts = new ArrayList<InlineLabel>();
	private final List<AdvancedDialogClickHandler> yesHandlers = new ArrayList<AdvancedDialogClickHandler>();
	private final List<AdvancedDialogClickHandler> noHandlers = new ArrayList<AdvancedDialogClickHandler>();
	private final List<AdvancedDialogClickHandler> okHandlers = new ArrayList<AdvancedDialogClickHandler>();
	private final List<AdvancedDialogClickHandler> cancelHandlers = new ArrayList<AdvancedDialogClickHandler>();
	private final FlowPanel extra = new FlowPanel();
	private final Anchor closeButton = new Anchor("\u00D7");
	private boolean centering;

	public AdvancedInfoDialog(String message, Level level, AdvancedDialogType type) {
		this(new String[] {message}, new String[0], level, type);
	}

	public AdvancedInfoDialog(String message, String details, Level level, AdvancedDialogType type) {
		this(new String[] {message}, details == null || details.isEmpty() ? new String[0] : new String[] {details},
				level, type);
	}

	public AdvancedInfoDialog(String[] message, String[] details, Level level, AdvancedDialogType type) {
		super(false, true);
		if (css == null) {
			css = ((AdvancedDialogImageBundle) GWT.create(AdvancedDialogImageBundle.class)).advancedInfoDialogCss();
			css.ensureInjected();
		}
		addStyleName(css.advancedInfoDialog());
		setText(level == Level.ERR ? "Error" : "Warning");

		FlowPanel main = new FlowPanel();

		closeButton.getElement().getStyle().setFloat(Style.Float.RIGHT);
		closeButton.getElement().getStyle().setCursor(Style.Cursor.POINTER);
		closeButton.getElement().getStyle().setMarginRight(5, Style.Unit.PX);
		closeButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				hide();
			}
		});
		main.add(closeButton);

		FlowPanel messagePanel = new FlowPanel();
		messagePanel.setStyleName(css.message());
		InlineLabel icon = new InlineLabel(level.symbol + " ");
		icon.getElement().getStyle().setColor(level.color);
		messagePanel.add(icon);
		fill(messagePanel, message, messageParts);
		main.add(messagePanel);

		if (details != null && details.length > 0) {
			FlowPanel detailsPanel = new FlowPanel();
			detailsPanel.setStyleName(css.details());
			fill(detailsPanel, details, detailParts);
			main.add(detailsPanel);
		}

		main.add(extra);

		FlowPanel buttons = new FlowPanel();
		buttons.setStyleName(css.buttons());
		if (type == AdvancedDialogType.YESNO) {
			buttons.add(button("Yes", yesHandlers));
			buttons.add(button("No", noHandlers));
		} else {
			buttons.add(button("OK", okHandlers));
			buttons.add(button("Cancel", cancelHandlers));
		}
		main.add(buttons);
		setWidget(main);
	}

	private static void fill(FlowPanel panel, String[] parts, List<InlineLabel> labels) {
		if (parts == null) {
			return;
		}
		for (String part : parts) {
			if (NewParagraph.equals(part)) {
				FlowPanel br = new FlowPanel();
				br.setHeight("8px");
				panel.add(br);
			} else {
				InlineLabel label = new InlineLabel(part);
				labels.add(label);
				panel.add(label);
			}
		}
	}

	private Button button(String text, final List<AdvancedDialogClickHandler> handlers) {
		Button button = new Button(text);
		button.getElement().getStyle().setMarginLeft(5, Style.Unit.PX);
		button.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				hide();
				for (AdvancedDialogClickHandler handler : new ArrayList<AdvancedDialogClickHandler>(handlers)) {
					handler.onClick();
				}
			}
		});
		return button;
	}

	public void addYesClickHandler(AdvancedDialogClickHandler handler) {
		yesHandlers.add(handler);
	}

	public void addNoClickHandler(AdvancedDialogClickHandler handler) {
		noHandlers.add(handler);
	}

	public void addOkClickHandler(AdvancedDialogClickHandler handler) {
		okHandlers.add(handler);
	}

	/**
	 * Adds a widget below the details.
	 */
	public void addDialogWidget(Widget widget) {
		extra.add(widget);
	}

	/**
	 * The index-th message part (NewParagraph markers not counted).
	 */
	public Widget getMessage(int index) {
		return messageParts.get(index);
	}

	/**
	 * The index-th details part (NewParagraph markers not counted).
	 */
	public Widget getDetails(int index) {
		return detailParts.get(index);
	}

	public void hideCloseButton() {
		closeButton.setVisible(false);
	}

	/**
	 * The title of a dialog is its caption.
	 */
	@Override
	public void setTitle(String title) {
		setText(title);
	}

	/**
	 * The dialog always opens centred in the window.
	 */
	@Override
	public void show() {
		if (centering) {
			super.show();
			return;
		}
		centering = true;
		try {
			center();
		} finally {
			centering = false;
		}
	}
}
