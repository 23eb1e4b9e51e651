/* Stand-in for the host application's client framework: asks the host page to switch from one module to another,
 * passing parameters along. */
package rs.zendenix.icmynet.view.framework.client.event;

import java.util.HashMap;
import java.util.Map;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class SwitchModuleEvent extends GwtEvent<SwitchModuleEvent.Handler> {

	public static final Type<Handler> TYPE = new Type<Handler>();

	private final String moduleFrom;
	private final String moduleTo;
	private final Map<String, String> switchParameters = new HashMap<String, String>();

	public SwitchModuleEvent(String moduleFrom, String moduleTo) {
		this.moduleFrom = moduleFrom;
		this.moduleTo = moduleTo;
	}

	public void putSwitchParameter(String name, String value) {
		switchParameters.put(name, value);
	}

	public String getModuleFrom() {
		return moduleFrom;
	}

	public String getModuleTo() {
		return moduleTo;
	}

	public Map<String, String> getSwitchParameters() {
		return switchParameters;
	}

	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(Handler handler) {
		handler.onSwitchModule(this);
	}

	public interface Handler extends EventHandler {
		void onSwitchModule(SwitchModuleEvent event);
	}
}
