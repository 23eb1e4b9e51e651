package rs.zendenix.icmynet.nms.client.ui.search.commands;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Carries the search text to the server; the matching devices and subdevices come back in a
 * GetSearchResultsResponse.
 */
public class GetSearchResultsCommand extends Command<GetSearchResultsResponse> {

	private static final long serialVersionUID = 1L;
	private String searchFor;

	public GetSearchResultsCommand() {

	}

	public GetSearchResultsCommand(SecureSession secureSession) {
		super(secureSession);
	}

	public String getSearchFor() {
		return searchFor;
	}

	public void setSearchFor(String searchFor) {
		this.searchFor = searchFor;
	}

}
