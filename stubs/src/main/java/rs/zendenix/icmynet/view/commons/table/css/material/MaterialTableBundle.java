/* Stand-in for the host application's table library: the material table theme. */
package rs.zendenix.icmynet.view.commons.table.css.material;

import com.google.gwt.core.client.GWT;

import rs.zendenix.icmynet.view.commons.table.css.TableBundle;

public interface MaterialTableBundle extends TableBundle {

	MaterialTableBundle instance = GWT.create(MaterialTableBundle.class);

	@Override
	@Source({ "rs/zendenix/icmynet/view/commons/table/css/table.css", "materialTable.css" })
	TableCss css();
}
