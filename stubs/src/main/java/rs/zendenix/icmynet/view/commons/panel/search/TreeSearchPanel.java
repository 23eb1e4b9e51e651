/* Stand-in for the host application's search panel: a tree with a search box above it. */
package rs.zendenix.icmynet.view.commons.panel.search;

import java.util.Map;

import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.DoubleClickEvent;
import com.google.gwt.event.dom.client.DoubleClickHandler;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DeckPanel;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.TextBox;

import rs.zendenix.icmynet.view.commons.panel.search.controller.ItemSelectionController;
import rs.zendenix.icmynet.view.commons.panel.search.controller.SearchInputController;
import rs.zendenix.icmynet.view.commons.tree.ProvidesTree;
import rs.zendenix.icmynet.view.commons.tree.SearchFriendlyTree;
import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;

/**
 * Shows the tree (the default widget) under a search box. A search runs through the tree's
 * {@link SearchDataProvider} when the input controller says so; its results replace the tree
 * until the box is emptied or {@link #showDefaultWidget()} is called. Clicks on a result go to
 * the item selection controller.
 */
public class TreeSearchPanel extends Composite {

	private final ProvidesTree treeProvider;

	private final ItemSelectionController selectionController;

	private final TextBox searchBox = new TextBox();

	private final DeckPanel deck = new DeckPanel();

	private final FlowPanel results = new FlowPanel();

	private boolean treeSyncEnabled = true;

	private int searchCount;

	public TreeSearchPanel(ProvidesTree treeProvider, SearchInputController inputController,
			ItemSelectionController selectionController) {
		this.treeProvider = treeProvider;
		this.selectionController = selectionController;

		SearchFriendlyTree tree = treeProvider.getTree();
		tree.setPanel(this);
		SearchDataProvider<?, ?> provider = tree.getSearchProvider();
		if (provider != null && provider.getPlaceholder() != null) {
			searchBox.getElement().setAttribute("placeholder", provider.getPlaceholder());
		}
		searchBox.setWidth("95%");
		searchBox.getElement().getStyle().setMargin(2, Unit.PX);

		ScrollPanel resultScroll = new ScrollPanel(results);
		deck.add(treeProvider.asWidget());
		deck.add(resultScroll);
		deck.setSize("100%", "100%");
		deck.showWidget(0);

		FlowPanel panel = new FlowPanel();
		panel.add(searchBox);
		panel.add(deck);
		panel.setSize("100%", "100%");
		initWidget(panel);

		inputController.bind(searchBox, new Command() {

			@Override
			public void execute() {
				search(searchBox.getText());
			}
		});
	}

	/**
	 * Shows the tree again instead of the results.
	 */
	public void showDefaultWidget() {
		deck.showWidget(0);
	}

	/**
	 * When enabled, clicking a result also selects its node in the tree.
	 */
	public void setTreeSyncEnabled(boolean treeSyncEnabled) {
		this.treeSyncEnabled = treeSyncEnabled;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void search(String text) {
		if (text == null || text.trim().isEmpty()) {
			results.clear();
			showDefaultWidget();
			return;
		}
		SearchDataProvider provider = treeProvider.getTree().getSearchProvider();
		if (provider == null) {
			return;
		}
		final int thisSearch = ++searchCount;
		provider.doSearch(text.trim(), new SearchDataProvider.SearchCompleteHandler() {

			@Override
			public void onComplete(Map found) {
				// only the answer to the latest search is shown
				if (thisSearch == searchCount) {
					showResults(found);
				}
			}
		});
	}

	private void showResults(Map<Object, Object> found) {
		results.clear();
		String imageUri = treeProvider.getTree().getSearchProvider().getResultImageSafeUri();
		if (found == null || found.isEmpty()) {
			results.add(new Label("No results."));
		} else {
			for (Map.Entry<Object, Object> entry : found.entrySet()) {
				String text = String.valueOf(entry.getKey());
				TreeNodeInfo node = entry.getValue() instanceof TreeNodeInfo ? (TreeNodeInfo) entry.getValue() : null;
				results.add(createResult(new ResultInfo(text, node), imageUri));
			}
		}
		deck.showWidget(1);
	}

	private HTML createResult(final ResultInfo resultInfo, String imageUri) {
		SafeHtmlBuilder sb = new SafeHtmlBuilder();
		if (imageUri != null) {
			sb.appendHtmlConstant("<img style=\"vertical-align:middle;margin-right:4px\" src=\"");
			// the address of an image resource (often a data: URI), which sanitizing would replace
			sb.appendEscaped(imageUri);
			sb.appendHtmlConstant("\"/>");
		}
		sb.appendEscaped(resultInfo.getText());
		HTML item = new HTML(sb.toSafeHtml());
		item.getElement().getStyle().setCursor(com.google.gwt.dom.client.Style.Cursor.POINTER);
		item.getElement().getStyle().setPadding(2, Unit.PX);
		item.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				if (treeSyncEnabled && resultInfo.getNode() != null) {
					treeProvider.getTree().setSelected(resultInfo.getNode());
				}
				selectionController.onClick(resultInfo);
			}
		});
		item.addDoubleClickHandler(new DoubleClickHandler() {

			@Override
			public void onDoubleClick(DoubleClickEvent event) {
				selectionController.onDoubleClick(resultInfo);
			}
		});
		return item;
	}
}
