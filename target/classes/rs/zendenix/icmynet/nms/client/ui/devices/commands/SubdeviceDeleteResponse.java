package rs.zendenix.icmynet.nms.client.ui.devices.commands;

import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * Adds no fields, so only what Response itself holds is returned.
 */
public class SubdeviceDeleteResponse extends Response {

	private static final long serialVersionUID = 1L;
}
