/* Stand-in for the host application's client framework: the one event bus of the application, the command service,
 * the signed-in user's sessions and the application state. The host page calls init() once, before it creates modules. */
package rs.zendenix.icmynet.view.framework.client;

import java.util.HashMap;
import java.util.Map;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.event.shared.SimpleEventBus;
import com.google.gwt.user.client.rpc.AsyncCallback;

import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.message.MessageType;
import rs.zendenix.icmynet.view.framework.client.service.CommandService;
import rs.zendenix.icmynet.view.framework.client.service.CommandServiceAsync;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;
import rs.zendenix.icmynet.view.framework.client.state.State;
import rs.zendenix.icmynet.view.framework.client.state.TimeSelectionEvent;

public final class Framework {

	/** The modules whose sessions init() loads: those the nms module asks for. */
	private static final String[] MODULES = { "nms", "controlpanel", "misc" };

	private static final SimpleEventBus EVENT_BUS = new SimpleEventBus();
	private static final Map<String, SecureSession> SESSIONS = new HashMap<String, SecureSession>();
	private static final State STATE = new State();
	private static CommandServiceAsync service;

	private Framework() { }

	/** Loads the signed-in user's sessions, then runs onReady (also when a session could not be loaded). */
	public static void init(final Runnable onReady) {
		final int[] pending = { MODULES.length };
		for (final String module : MODULES) {
			getService().getSession(module, new AsyncCallback<SecureSession>() {
				@Override
				public void onSuccess(SecureSession session) {
					SESSIONS.put(module, session);
					done();
				}

				@Override
				public void onFailure(Throwable caught) {
					fireEvent(new MessageEvent(MessageType.CRITICAL, "Cannot load the session of module " + module + ": "
							+ caught.getMessage()));
					done();
				}

				private void done() {
					if (--pending[0] == 0 && onReady != null) {
						onReady.run();
					}
				}
			});
		}
	}

	/** The signed-in user's session for a module (without a level where it was not loaded by init). */
	public static SecureSession getSession(String module) {
		SecureSession session = SESSIONS.get(module);
		if (session == null) {
			SecureSession any = SESSIONS.isEmpty() ? null : SESSIONS.values().iterator().next();
			session = new SecureSession(any == null ? null : any.getUserName(), module, null);
		}
		return session;
	}

	/** Sends the command to the command service and hands its response to the callback. */
	public static <R extends Response> void execute(Command<R> command, final ServiceResponse<R> callback) {
		getService().execute(command, new AsyncCallback<Response>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Response result) {
				callback.onSuccess((R) result);
			}

			@Override
			public void onFailure(Throwable caught) {
				callback.onFailure(caught);
			}
		});
	}

	public static void fireEvent(GwtEvent<?> event) {
		if (event instanceof TimeSelectionEvent) {
			STATE.onTimeSelection((TimeSelectionEvent) event);
		}
		EVENT_BUS.fireEvent(event);
	}

	public static <H extends com.google.gwt.event.shared.EventHandler> HandlerRegistration addEventHandler(GwtEvent.Type<H> type, H handler) {
		return EVENT_BUS.addHandler(type, handler);
	}

	public static State getState() {
		return STATE;
	}

	/** The command service, for the password dialogs that send confirmed commands. */
	public static CommandServiceAsync getService() {
		if (service == null) {
			service = GWT.create(CommandService.class);
		}
		return service;
	}
}
