/* Stand-in for the host application's settings: actions a settings location (#settings:module:tab:action) can ask for. */
package rs.zendenix.icmynet.view.framework.client.ui.settings.action;

public enum UrlAction {

	ADD("add");

	private final String token;

	private UrlAction(String token) {
		this.token = token;
	}

	/** The action as it appears in a settings location. */
	public String getToken() {
		return token;
	}
}
