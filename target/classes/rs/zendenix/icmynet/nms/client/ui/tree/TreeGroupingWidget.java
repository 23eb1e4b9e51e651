package rs.zendenix.icmynet.nms.client.ui.tree;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.LayoutPanel;
import com.google.gwt.user.client.ui.Widget;

import rs.zendenix.icmynet.nms.client.ui.devices.tree.TreeGrouping;
import rs.zendenix.icmynet.view.commons.input.CustomListBox;
import rs.zendenix.icmynet.view.commons.tree.ProvidesTree;
import rs.zendenix.icmynet.view.commons.tree.SearchFriendlyTree;

public class TreeGroupingWidget extends Composite implements ProvidesTree {

    interface TreeWidgetUiBinder extends UiBinder<Widget, TreeGroupingWidget> {

    }

    /**
     * This grouping is preselected in the dropdown when the widget is built.
     */
    private final static TreeGrouping DEFAULT_GROUPING = TreeGrouping.TYPE;

    private static TreeWidgetUiBinder uiBinder = GWT.create(TreeWidgetUiBinder.class);

    @UiField
    LayoutPanel treePanel;

    @UiField
    CustomListBox groupBy;

    @UiField
    DockLayoutPanel layout;

    private SearchFriendlyTree tree;

    public TreeGroupingWidget(SearchFriendlyTree tree) {
        this.tree = tree;
        // createAndBindUi fills the @UiField members, so it must run before treePanel, groupBy or
        // layout are touched; calling them earlier would throw a NullPointerException.
        initWidget(uiBinder.createAndBindUi(this));
        treePanel.add(tree);
        initGroupingDropdownBox();

        layout.setSize("100%", "100%");
    }

    private void initGroupingDropdownBox() {
        for (TreeGrouping grouping : TreeGrouping.values()) {
            groupBy.addItem(grouping.getDisplayName(), grouping);
            if (DEFAULT_GROUPING.equals(grouping)) {
                // The item just added is always the last one, so its index is the count minus one.
                groupBy.setSelectedIndex(groupBy.getItemCount() - 1, false);
            }
        }
    }

    @Override
    public SearchFriendlyTree getTree() {
        return tree;
    }

    public void addChangeHandler(ChangeHandler changeHandler) {
        groupBy.addChangeHandler(changeHandler);
    }

    public TreeGrouping getSelectedGrouping() {
        // The cast holds because every item's value was added as a TreeGrouping in
        // initGroupingDropdownBox.
        return (TreeGrouping) groupBy.getSelectedValue();
    }
}
