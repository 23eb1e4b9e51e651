package rs.zendenix.icmynet.nms.client.settings.commands;

import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class IsResourceTypeInUseResponse extends Response {
	private static final long serialVersionUID = 1L;
	/**
	 * Boxed, so it may be null when unset. Unboxing throws.
	 */
	private Boolean inUse;

	public Boolean isInUse() {
		return inUse;
	}

	public void setInUse(Boolean isInUse) {
		this.inUse = isInUse;
	}
	
}
