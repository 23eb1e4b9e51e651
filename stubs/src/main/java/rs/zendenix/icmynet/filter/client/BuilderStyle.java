/* Stand-in for the host application's filter editor: inline styling shared by the builders. */
package rs.zendenix.icmynet.filter.client;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

/**
 * Small helpers that give the builders' widgets a plain look without a style sheet.
 */
class BuilderStyle {

	private BuilderStyle() {
	}

	static void inline(Widget widget) {
		widget.getElement().getStyle().setDisplay(Style.Display.INLINE_BLOCK);
		widget.getElement().getStyle().setMarginRight(4, Style.Unit.PX);
		widget.getElement().getStyle().setVerticalAlign(Style.VerticalAlign.MIDDLE);
	}

	static void group(Widget widget, boolean root) {
		Style style = widget.getElement().getStyle();
		style.setPadding(4, Style.Unit.PX);
		style.setMarginTop(3, Style.Unit.PX);
		if (!root) {
			style.setMarginLeft(16, Style.Unit.PX);
			style.setProperty("borderLeft", "2px solid #c8ccc8");
		}
	}

	static Button button(String text, String title) {
		Button button = new Button(text);
		button.setTitle(title);
		inline(button);
		return button;
	}

	static Label error() {
		Label label = new Label();
		label.getElement().getStyle().setColor("#c0392b");
		label.getElement().getStyle().setFontSize(11, Style.Unit.PX);
		label.setVisible(false);
		return label;
	}

	static void showError(Label label, String message) {
		label.setText(message == null ? "" : message);
		label.setVisible(message != null);
	}
}
