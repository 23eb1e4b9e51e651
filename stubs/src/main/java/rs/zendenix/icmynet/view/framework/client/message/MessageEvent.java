/* Stand-in for the host application's client framework: a message for the user, which the host page shows. */
package rs.zendenix.icmynet.view.framework.client.message;

import java.util.ArrayList;
import java.util.List;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

public class MessageEvent extends GwtEvent<MessageEvent.Handler> {

	public static final Type<Handler> TYPE = new Type<Handler>();

	private final MessageType messageType;
	private final String message;
	private final List<String> details;

	public MessageEvent(MessageType messageType, String message, List<String> details) {
		this.messageType = messageType;
		this.message = message;
		this.details = details == null ? new ArrayList<String>() : details;
	}

	public MessageEvent(MessageType messageType, String message) {
		this(messageType, message, null);
	}

	/** An INFO message. */
	public MessageEvent(String message) {
		this(MessageType.INFO, message);
	}

	/** A CRITICAL message telling what went wrong. */
	public MessageEvent(Throwable caught) {
		this(MessageType.CRITICAL, describe(caught));
	}

	private static String describe(Throwable caught) {
		if (caught == null) {
			return "Unknown error";
		}
		String text = caught.getMessage();
		return text == null || text.isEmpty() ? caught.toString() : text;
	}

	public MessageType getMessageType() {
		return messageType;
	}

	public String getMessage() {
		return message;
	}

	public List<String> getDetails() {
		return details;
	}

	@Override
	public Type<Handler> getAssociatedType() {
		return TYPE;
	}

	@Override
	protected void dispatch(Handler handler) {
		handler.onMessage(this);
	}

	public interface Handler extends EventHandler {
		void onMessage(MessageEvent event);
	}
}
