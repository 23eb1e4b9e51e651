/* Stand-in for the host application's panel library: covers a widget with a glass while it waits. */
package rs.zendenix.icmynet.view.commons.panel.glass;

import java.util.HashMap;
import java.util.Map;

import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.Style;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Widget;

/**
 * One manager per widget: {@link #block()} lays a translucent glass with a "Loading..." text over
 * the widget, {@link #unblock()} takes it away; a second block of a blocked widget changes nothing.
 */
public class GlassPanelManager {

	private static final Map<Widget, GlassPanelManager> MANAGERS = new HashMap<Widget, GlassPanelManager>();

	private final Widget widget;

	private Element glass;

	private GlassPanelManager(Widget widget) {
		this.widget = widget;
	}

	/**
	 * The manager of the widget (null gives a manager that does nothing visible).
	 */
	public static GlassPanelManager get(IsWidget isWidget) {
		Widget widget = isWidget == null ? null : isWidget.asWidget();
		GlassPanelManager manager = MANAGERS.get(widget);
		if (manager == null) {
			manager = new GlassPanelManager(widget);
			MANAGERS.put(widget, manager);
		}
		return manager;
	}

	public void block() {
		if (glass == null && widget != null) {
			Element element = widget.getElement();
			if (element.getStyle().getPosition() == null || element.getStyle().getPosition().isEmpty()) {
				element.getStyle().setPosition(Style.Position.RELATIVE);
			}
			glass = Document.get().createDivElement();
			Style style = glass.getStyle();
			style.setPosition(Style.Position.ABSOLUTE);
			style.setLeft(0, Unit.PX);
			style.setTop(0, Unit.PX);
			style.setRight(0, Unit.PX);
			style.setBottom(0, Unit.PX);
			style.setZIndex(1);
			style.setBackgroundColor("rgba(255,255,255,0.6)");
			style.setTextAlign(Style.TextAlign.CENTER);
			style.setPaddingTop(20, Unit.PX);
			style.setCursor(Style.Cursor.WAIT);
			glass.setInnerText("Loading...");
			element.appendChild(glass);
		}
	}

	public void unblock() {
		if (glass != null) {
			glass.removeFromParent();
			glass = null;
		}
	}
}
