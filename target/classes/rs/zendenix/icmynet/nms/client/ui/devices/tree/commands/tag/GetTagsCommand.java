package rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.tag;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Declares no parameters of its own; the reply type is GetTagsResponse.
 */
public class GetTagsCommand  extends Command<GetTagsResponse>
{

	private static final long serialVersionUID = 1L;
	
	public GetTagsCommand()
	{		
	}

	public GetTagsCommand(SecureSession session)
	{
		super(session);
	}

}
