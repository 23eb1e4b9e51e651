/* Stand-in for the host application's client framework: a module the host page shows and switches between. */
package rs.zendenix.icmynet.view.framework.client.module;

import java.util.Map;

public interface Module {

	String getTag();

	void setActive();

	void setInactive();

	/** Called when the user comes to this module from module moduleFrom, with what that module passed along. */
	void onModuleSwitch(String moduleFrom, Map<String, String> parameters);
}
