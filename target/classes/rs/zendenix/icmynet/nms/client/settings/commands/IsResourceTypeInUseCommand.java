package rs.zendenix.icmynet.nms.client.settings.commands;

import rs.zendenix.icmynet.model.typology.ResourceTypeCommon;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Asks whether a resource type is in use. The answer comes back in IsResourceTypeInUseResponse.
 */
public class IsResourceTypeInUseCommand extends Command<IsResourceTypeInUseResponse> {
	private static final long serialVersionUID = 1L;
	private ResourceTypeCommon resourceTypeCommon;

	/**
	 * Empty constructor kept for serialization.
	 */
	public IsResourceTypeInUseCommand() {}

	public IsResourceTypeInUseCommand(SecureSession session, ResourceTypeCommon resourceTypeCommon) {
		super(session);
		setResourceTypeCommon(resourceTypeCommon);
	}

	public ResourceTypeCommon getResourceTypeCommon() {
		return resourceTypeCommon;
	}

	public void setResourceTypeCommon(ResourceTypeCommon resourceTypeCommon) {
		this.resourceTypeCommon = resourceTypeCommon;
	}
}
