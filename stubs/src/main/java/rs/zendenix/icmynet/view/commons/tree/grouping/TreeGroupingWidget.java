/* Stand-in for the host application's tree widget library: a tree with a grouping drop-down above it. */
package rs.zendenix.icmynet.view.commons.tree.grouping;

import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.InlineLabel;
import com.google.gwt.user.client.ui.ListBox;

import rs.zendenix.icmynet.view.commons.tree.ProvidesTree;
import rs.zendenix.icmynet.view.commons.tree.SearchFriendlyTree;

/**
 * Shows a "Group by" drop-down listing the constants of a {@link TreeGrouping} enum (the first one
 * selected) above the tree.
 */
public class TreeGroupingWidget extends Composite implements ProvidesTree {

	private final SearchFriendlyTree tree;

	private final ListBox groupBy = new ListBox();

	private final TreeGrouping[] groupings;

	public <G extends Enum<G> & TreeGrouping> TreeGroupingWidget(SearchFriendlyTree tree, Class<G> groupingClass) {
		this.tree = tree;
		this.groupings = groupingClass.getEnumConstants();
		for (TreeGrouping grouping : groupings) {
			groupBy.addItem(grouping.getDisplayName());
		}
		if (groupings.length > 0) {
			groupBy.setSelectedIndex(0);
		}

		HorizontalPanel header = new HorizontalPanel();
		header.setSpacing(4);
		header.add(new InlineLabel("Group by:"));
		header.add(groupBy);

		FlowPanel panel = new FlowPanel();
		panel.add(header);
		panel.add(tree);
		panel.setSize("100%", "100%");
		tree.getElement().getStyle().setPaddingTop(2, Unit.PX);
		initWidget(panel);
	}

	@Override
	public SearchFriendlyTree getTree() {
		return tree;
	}

	public HandlerRegistration addChangeHandler(ChangeHandler changeHandler) {
		return groupBy.addChangeHandler(changeHandler);
	}

	/**
	 * @return the grouping chosen in the drop-down, or null when none is
	 */
	public TreeGrouping getSelectedGrouping() {
		int index = groupBy.getSelectedIndex();
		return index < 0 ? null : groupings[index];
	}
}
