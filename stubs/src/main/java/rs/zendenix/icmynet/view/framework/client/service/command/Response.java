/* Stand-in for the host application's command framework: what the command service hands back. */
package rs.zendenix.icmynet.view.framework.client.service.command;

import java.io.Serializable;

public class Response implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean success;
	private String message;

	public Response() { }

	public boolean isSuccess() { return success; }

	public void setSuccess(boolean success) { this.success = success; }

	public String getMessage() { return message; }

	public void setMessage(String message) { this.message = message; }
}
