package rs.zendenix.icmynet.nms.client.settings.commands.types;

import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class GetScriptHelpResponse extends Response {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until setHelpString is called. The response has no other content of its own.
	 */
	private String helpString;

	public String getHelpString() {
		return helpString;
	}

	public void setHelpString(String helpString) {
		this.helpString = helpString;
	}
}
