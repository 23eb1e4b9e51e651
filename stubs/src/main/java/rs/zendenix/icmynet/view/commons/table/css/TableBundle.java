/* Stand-in for the host application's table library: a table theme. */
package rs.zendenix.icmynet.view.commons.table.css;

import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.CssResource;

/**
 * The styles a {@link rs.zendenix.icmynet.view.commons.table.Table} is drawn with.
 */
public interface TableBundle extends ClientBundle {

	interface TableCss extends CssResource {

		String themeStyleName();

		String table();

		String header();

		String sortable();

		String filterBox();

		String row();

		String selectedRow();

		String cell();

		String noData();

		String paginator();
	}

	TableCss css();
}
