/* Stand-in for the host application's panel library: a scroll panel holding several widgets. */
package rs.zendenix.icmynet.view.commons.panel;

import java.util.Iterator;

import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasWidgets;
import com.google.gwt.user.client.ui.RequiresResize;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.Widget;

/**
 * A {@link ScrollPanel} around a {@link FlowPanel} container, so widgets can be added one after
 * another (also from UiBinder templates).
 */
public class CustomScrollPanel extends Composite implements HasWidgets, RequiresResize, RequiresActivate {

	private final ScrollPanel scrollPanel = new ScrollPanel();

	private final FlowPanel container = new FlowPanel();

	public CustomScrollPanel() {
		scrollPanel.setWidget(container);
		initWidget(scrollPanel);
	}

	/**
	 * The panel holding the added widgets.
	 */
	public FlowPanel getContainer() {
		return container;
	}

	@Override
	public void add(Widget w) {
		container.add(w);
	}

	@Override
	public void clear() {
		container.clear();
	}

	@Override
	public Iterator<Widget> iterator() {
		return container.iterator();
	}

	@Override
	public boolean remove(Widget w) {
		return container.remove(w);
	}

	/**
	 * Lays the panel out again after its content changed size, keeping the scroll position where
	 * the content still reaches.
	 */
	public void refresh() {
		int top = scrollPanel.getVerticalScrollPosition();
		scrollPanel.onResize();
		int max = scrollPanel.getMaximumVerticalScrollPosition();
		scrollPanel.setVerticalScrollPosition(top > max ? max : top);
	}

	/**
	 * Called when the panel is shown.
	 */
	@Override
	public void activate() {
		refresh();
	}

	@Override
	public void onResize() {
		refresh();
	}
}
