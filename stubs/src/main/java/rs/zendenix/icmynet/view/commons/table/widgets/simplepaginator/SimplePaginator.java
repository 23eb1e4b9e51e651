/* Stand-in for the host application's table library: previous/next page buttons for a table. */
package rs.zendenix.icmynet.view.commons.table.widgets.simplepaginator;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;

import rs.zendenix.icmynet.view.commons.table.Table;
import rs.zendenix.icmynet.view.commons.table.model.TableModel;

/**
 * First / previous / next / last buttons and "rows x-y of n" for a table model; turns the model
 * into one that asks its data provider for one page at a time.
 */
public class SimplePaginator extends Composite {

	private TableModel<?> model;

	private final Button first = new Button("\u00AB");

	private final Button previous = new Button("\u2039");

	private final Button next = new Button("\u203A");

	private final Button last = new Button("\u00BB");

	private final Label info = new Label();

	private final TableModel.Listener listener = new TableModel.Listener() {

		@Override
		public void onRowsChanged() {
			update();
		}
	};

	public SimplePaginator(Table table) {
		this(table.getTableModel());
	}

	public SimplePaginator(TableModel<?> model) {
		HorizontalPanel panel = new HorizontalPanel();
		panel.setSpacing(2);
		panel.add(first);
		panel.add(previous);
		panel.add(info);
		panel.add(next);
		panel.add(last);
		initWidget(panel);

		first.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				if (SimplePaginator.this.model != null) {
					SimplePaginator.this.model.firstPage();
				}
			}
		});
		previous.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				TableModel<?> m = SimplePaginator.this.model;
				if (m != null) {
					m.load(Math.max(0, m.getStartIndex() - m.getPageSize()));
				}
			}
		});
		next.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				TableModel<?> m = SimplePaginator.this.model;
				if (m != null && m.getStartIndex() + m.getPageSize() < m.getTotalSize()) {
					m.load(m.getStartIndex() + m.getPageSize());
				}
			}
		});
		last.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				TableModel<?> m = SimplePaginator.this.model;
				if (m != null && m.getTotalSize() > 0) {
					int pageSize = Math.max(1, m.getPageSize());
					m.load(((m.getTotalSize() - 1) / pageSize) * pageSize);
				}
			}
		});
		setModel(model);
	}

	/**
	 * Follows the model of the table (which may get its model after the paginator was made).
	 */
	public void bind(Table table) {
		if (table.getTableModel() != model) {
			setModel(table.getTableModel());
		}
	}

	private void setModel(TableModel<?> model) {
		this.model = model;
		if (model != null) {
			model.setPaged(true);
			model.addListener(listener);
		}
		update();
	}

	private void update() {
		if (model == null || model.getTotalSize() == 0) {
			info.setText("0 rows");
			first.setEnabled(false);
			previous.setEnabled(false);
			next.setEnabled(false);
			last.setEnabled(false);
			return;
		}
		int from = model.getStartIndex() + 1;
		int to = model.getStartIndex() + model.getRowCount();
		info.setText(from + "-" + to + " of " + model.getTotalSize());
		boolean hasPrevious = model.getStartIndex() > 0;
		boolean hasNext = model.getStartIndex() + model.getPageSize() < model.getTotalSize();
		first.setEnabled(hasPrevious);
		previous.setEnabled(hasPrevious);
		next.setEnabled(hasNext);
		last.setEnabled(hasNext);
	}
}
