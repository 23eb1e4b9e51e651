package rs.zendenix.icmynet.nms.client.settings.commands;

import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class IsPropertyInUseResponse extends Response {
	private static final long serialVersionUID = 1L;
	/**
	 * Boxed, so it may be null. Unboxing an unset value throws.
	 */
	private Boolean isInUse;

	public Boolean getIsInUse() {
		return isInUse;
	}

	public void setIsInUse(Boolean isInUse) {
		this.isInUse = isInUse;
	}
	
}
