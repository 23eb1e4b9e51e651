package rs.zendenix.icmynet.nms.client.settings.commands.types;

import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class VerifyScriptMonitorResponse extends Response {

	private static final long serialVersionUID = 1L;

	/**
	 * The values the script gave for each resource when it succeeded, or the error text when it
	 * failed.
	 */
	private String result;

	public VerifyScriptMonitorResponse() {
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
