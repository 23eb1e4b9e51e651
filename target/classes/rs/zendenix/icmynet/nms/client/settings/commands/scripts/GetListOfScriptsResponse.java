package rs.zendenix.icmynet.nms.client.settings.commands.scripts;

import java.util.List;

import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class GetListOfScriptsResponse extends Response{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Stays null until setListOfScripts is called. The list is stored and returned as given, not
	 * copied.
	 */
	private List<String> listOfScripts;

	public List<String> getListOfScripts() {
		return listOfScripts;
	}

	public void setListOfScripts(List<String> listOfScripts) {
		this.listOfScripts = listOfScripts;
	}
}
