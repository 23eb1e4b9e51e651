/* Stand-in for the host application's search panel: reacts to clicks on search results. */
package rs.zendenix.icmynet.view.commons.panel.search.controller;

import rs.zendenix.icmynet.view.commons.panel.search.ResultInfo;

public interface ItemSelectionController {

	void onClick(ResultInfo resultInfo);

	void onDoubleClick(ResultInfo resultInfo);
}
