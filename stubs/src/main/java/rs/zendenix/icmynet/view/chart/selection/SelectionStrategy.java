/* Stand-in for the host application's chart library: how a series looks while the pointer is on it. */
package rs.zendenix.icmynet.view.chart.selection;

import org.vaadin.gwtgraphics.client.Shape;

public interface SelectionStrategy {

	void select(Shape shape);

	void unselect(Shape shape);
}
