/* Stand-in for the host application's table library: the media table theme. */
package rs.zendenix.icmynet.view.commons.table.css.media;

import com.google.gwt.core.client.GWT;

import rs.zendenix.icmynet.view.commons.table.css.TableBundle;

public interface MediaTableBundle extends TableBundle {

	MediaTableBundle instance = GWT.create(MediaTableBundle.class);

	@Override
	@Source({ "rs/zendenix/icmynet/view/commons/table/css/table.css", "mediaTable.css" })
	TableCss css();
}
