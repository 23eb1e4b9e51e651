/* Stand-in for the host application's table library: a paged, sortable, filterable table widget. */
package rs.zendenix.icmynet.view.commons.table;

import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.dom.client.TableCellElement;
import com.google.gwt.dom.client.TableRowElement;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.DoubleClickEvent;
import com.google.gwt.event.dom.client.DoubleClickHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTMLTable.CellFormatter;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

import rs.zendenix.icmynet.view.commons.panel.RequiresActivate;
import rs.zendenix.icmynet.view.commons.table.cells.CellRenderer;
import rs.zendenix.icmynet.view.commons.table.css.TableBundle;
import rs.zendenix.icmynet.view.commons.table.css.media.MediaTableBundle;
import rs.zendenix.icmynet.view.commons.table.data.SortDirection;
import rs.zendenix.icmynet.view.commons.table.event.LayoutUpdateEvent;
import rs.zendenix.icmynet.view.commons.table.event.TableEvent;
import rs.zendenix.icmynet.view.commons.table.model.TableModel;
import rs.zendenix.icmynet.view.commons.table.rows.RowRenderer;
import rs.zendenix.icmynet.view.commons.table.widgets.simplepaginator.SimplePaginator;

/**
 * Draws the current rows of a {@link TableModel} with its {@link RowRenderer}'s columns. A header
 * click on a sortable column sorts through the model's data provider, a filterable column gets a
 * filter box; clicks select a row and reach the cell and row renderers. Each redraw fires a
 * {@link LayoutUpdateEvent}.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class Table extends Composite implements RequiresActivate {

	private final FlowPanel outer = new FlowPanel();

	private final ScrollPanel scroll = new ScrollPanel();

	private final FlowPanel content = new FlowPanel();

	private final FlexTable grid = new FlexTable();

	private final SimplePanel footer = new SimplePanel();

	private TableModel model;

	private TableBundle theme = MediaTableBundle.instance;

	private final TableModel.Listener modelListener = new TableModel.Listener() {

		@Override
		public void onRowsChanged() {
			render();
		}
	};

	public Table() {
		content.add(grid);
		scroll.setWidget(content);
		scroll.setSize("100%", "100%");
		outer.add(scroll);
		outer.add(footer);
		initWidget(outer);
		applyTheme();

		grid.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				handleClick(event.getNativeEvent(), false);
			}
		});
		grid.addDoubleClickHandler(new DoubleClickHandler() {

			@Override
			public void onDoubleClick(DoubleClickEvent event) {
				handleClick(event.getNativeEvent(), true);
			}
		});
	}

	public Table(TableModel<?> model) {
		this();
		setTableModel(model);
	}

	public void setTableModel(TableModel<?> model) {
		this.model = model;
		if (model != null) {
			model.addListener(modelListener);
		}
		render();
	}

	public <T> TableModel<T> getTableModel() {
		return model;
	}

	public void setTheme(TableBundle theme) {
		this.theme = theme;
		applyTheme();
		render();
	}

	private void applyTheme() {
		theme.css().ensureInjected();
		outer.setStyleName(theme.css().themeStyleName());
		grid.setStyleName(theme.css().table());
	}

	/**
	 * Asks the model's data provider for the first page.
	 */
	public void firstPage() {
		if (model != null) {
			model.firstPage();
		}
	}

	/**
	 * Draws the model's rows again.
	 */
	public void render() {
		grid.removeAllRows();
		if (model == null) {
			fireLayoutUpdate();
			return;
		}
		RowRenderer renderer = model.getRowRenderer();
		CellFormatter formatter = grid.getCellFormatter();
		int column = 0;
		for (int c = 0; c < renderer.getCellRendererCount(); c++) {
			CellRenderer cell = renderer.getCellRenderer(c);
			if (cell.isHidden()) {
				continue;
			}
			grid.setWidget(0, column, createHeader(cell));
			formatter.setStyleName(0, column, theme.css().header());
			column++;
		}
		if (model.getRowCount() == 0) {
			Label noData = new Label(model.getNoDataPlaceholderLabel());
			noData.setStyleName(theme.css().noData());
			grid.setWidget(1, 0, noData);
			if (column > 1) {
				grid.getFlexCellFormatter().setColSpan(1, 0, column);
			}
		}
		for (int r = 0; r < model.getRowCount(); r++) {
			Object object = model.get(r);
			int row = r + 1;
			column = 0;
			for (int c = 0; c < renderer.getCellRendererCount(); c++) {
				CellRenderer cell = renderer.getCellRenderer(c);
				if (cell.isHidden()) {
					continue;
				}
				setContent(row, column, cell, object);
				column++;
			}
			grid.getRowFormatter().setStyleName(row, theme.css().row());
			if (object != null && object.equals(model.getSelected())) {
				grid.getRowFormatter().addStyleName(row, theme.css().selectedRow());
			}
		}
		fireLayoutUpdate();
	}

	private Widget createHeader(final CellRenderer cell) {
		FlowPanel header = new FlowPanel();
		String title = cell.getHeaderTitle() == null ? "" : cell.getHeaderTitle();
		if (cell.isSortable() && cell.getKey() != null) {
			SortDirection direction = model.getSort(cell.getKey());
			String arrow = direction == SortDirection.ASCENDING ? " \u25B2"
					: direction == SortDirection.DESCENDING ? " \u25BC" : "";
			Label label = new Label(title + arrow);
			label.addStyleName(theme.css().sortable());
			label.addClickHandler(new ClickHandler() {

				@Override
				public void onClick(ClickEvent event) {
					model.toggleSort(cell.getKey());
				}
			});
			header.add(label);
		} else {
			header.add(new Label(title));
		}
		if (cell.isFilterable() && cell.getKey() != null) {
			final TextBox filter = new TextBox();
			filter.setStyleName(theme.css().filterBox());
			String current = model.getFilter(cell.getKey());
			filter.setText(current == null ? "" : current);
			filter.addChangeHandler(new ChangeHandler() {

				@Override
				public void onChange(ChangeEvent event) {
					model.setFilter(cell.getKey(), filter.getText().trim());
				}
			});
			header.add(filter);
		}
		return header;
	}

	private void setContent(int row, int column, CellRenderer cell, Object object) {
		Object content = cell.getContent(object);
		if (content == null) {
			grid.setText(row, column, "");
		} else if (content instanceof IsWidget) {
			grid.setWidget(row, column, ((IsWidget) content).asWidget());
		} else if (content instanceof SafeHtml) {
			grid.setHTML(row, column, (SafeHtml) content);
		} else if (cell.isUsingSafeHtml()) {
			grid.setHTML(row, column, SafeHtmlUtils.fromTrustedString(String.valueOf(content)));
		} else {
			grid.setText(row, column, String.valueOf(content));
		}
		CellFormatter formatter = grid.getCellFormatter();
		formatter.setStyleName(row, column, theme.css().cell());
		String cssClass = cell.getCssClass(object);
		if (cssClass != null && !cssClass.isEmpty()) {
			formatter.addStyleName(row, column, cssClass);
		}
		Element td = formatter.getElement(row, column);
		String inlineCss = cell.getInlineCss(object);
		if (inlineCss != null && !inlineCss.isEmpty()) {
			td.setAttribute("style", inlineCss);
		}
		String toolTip = cell.getToolTip(object);
		if (toolTip != null && !toolTip.isEmpty()) {
			td.setTitle(toolTip);
		}
	}

	private void handleClick(NativeEvent nativeEvent, boolean doubleClick) {
		if (model == null) {
			return;
		}
		Element target = Element.as(nativeEvent.getEventTarget());
		Element td = target;
		while (td != null && td != grid.getElement() && !"td".equalsIgnoreCase(td.getTagName())) {
			td = td.getParentElement();
		}
		if (td == null || td == grid.getElement()) {
			return;
		}
		// only cells of this table, not of tables nested in its cells
		Element tr = td.getParentElement();
		Element body = tr == null ? null : tr.getParentElement();
		if (body == null || body.getParentElement() != grid.getElement()) {
			return;
		}
		int row = TableRowElement.as(tr).getRowIndex();
		int column = TableCellElement.as(td).getCellIndex();
		int index = row - 1;
		if (index < 0 || index >= model.getRowCount()) {
			return;
		}
		Object object = model.get(index);
		RowRenderer renderer = model.getRowRenderer();
		TableEvent event = new TableEvent(object, nativeEvent);
		if (doubleClick) {
			renderer.fireDoubleClick(event);
			return;
		}
		setSelected(object);
		CellRenderer cell = visibleCellRenderer(renderer, column);
		if (cell != null) {
			cell.fireClick(event);
		}
		renderer.fireClick(event);
	}

	private static CellRenderer visibleCellRenderer(RowRenderer renderer, int column) {
		int visible = 0;
		for (int c = 0; c < renderer.getCellRendererCount(); c++) {
			CellRenderer cell = renderer.getCellRenderer(c);
			if (cell.isHidden()) {
				continue;
			}
			if (visible == column) {
				return cell;
			}
			visible++;
		}
		return null;
	}

	/**
	 * Marks the row showing the object as selected.
	 */
	public void setSelected(Object object) {
		if (model == null) {
			return;
		}
		model.setSelected(object);
		for (int r = 0; r < model.getRowCount(); r++) {
			Object rowObject = model.get(r);
			if (rowObject != null && rowObject.equals(object)) {
				grid.getRowFormatter().addStyleName(r + 1, theme.css().selectedRow());
			} else {
				grid.getRowFormatter().removeStyleName(r + 1, theme.css().selectedRow());
			}
		}
	}

	/**
	 * Shows a widget (e.g. a {@link SimplePaginator}) under the table.
	 */
	public void setScrollerFooterWidget(Widget widget, int height) {
		footer.setWidget(widget);
		footer.setHeight(height + "px");
		if (widget instanceof SimplePaginator) {
			((SimplePaginator) widget).bind(this);
		}
	}

	/**
	 * The table and its footer without the scroll panel, for placing inside another scrolling
	 * panel.
	 */
	public FlowPanel getWidgetNoScroll() {
		scroll.clear();
		outer.remove(scroll);
		content.removeFromParent();
		FlowPanel noScroll = new FlowPanel();
		noScroll.setStyleName(theme.css().themeStyleName());
		noScroll.add(content);
		noScroll.add(footer);
		return noScroll;
	}

	public HandlerRegistration addLayoutUpdateEventHandler(LayoutUpdateEvent.Handler handler) {
		return addHandler(handler, LayoutUpdateEvent.TYPE);
	}

	private void fireLayoutUpdate() {
		fireEvent(new LayoutUpdateEvent());
	}

	/**
	 * Called when the table is shown: draws it again.
	 */
	@Override
	public void activate() {
		render();
	}

}
