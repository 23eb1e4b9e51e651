/* Stand-in for the host application's command framework: a command the client sends to the command service. */
package rs.zendenix.icmynet.view.framework.client.service.command;

import java.io.Serializable;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;

public abstract class Command<R extends Response> implements Serializable {

	private static final long serialVersionUID = 1L;

	public enum ActionType { READ, WRITE }

	public enum LogLevel { INFO, WARN }

	private SecureSession session;
	private ActionType actionType = ActionType.READ;
	private LogLevel logLevel = LogLevel.INFO;

	protected Command() { }

	protected Command(SecureSession session) {
		this.session = session;
	}

	public SecureSession getSession() { return session; }

	public void setSession(SecureSession session) { this.session = session; }

	public ActionType getActionType() { return actionType; }

	public void setActionType(ActionType actionType) { this.actionType = actionType; }

	public LogLevel getLogLevel() { return logLevel; }

	public void setLogLevel(LogLevel logLevel) { this.logLevel = logLevel; }
}
