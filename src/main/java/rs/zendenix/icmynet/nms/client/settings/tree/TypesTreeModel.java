/*
 * Builds the settings tree's device-type nodes from data fetched asynchronously through the "nms"
 * session. loadChildInfos sends a GetTypesCommand. On response, each device type becomes a node
 * whose subtree is built recursively from its first-order subdevice types, and the finished list
 * goes to the handler for the requested node. On failure, the handler is told instead.
 */
package rs.zendenix.icmynet.nms.client.settings.tree;

import java.util.ArrayList;

import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.model.typology.SubdeviceType;
import rs.zendenix.icmynet.nms.client.settings.commands.types.GetTypesCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.types.GetTypesResponse;
import rs.zendenix.icmynet.nms.client.ui.resource.tree.NmsTreeImageBundle;
import rs.zendenix.icmynet.view.commons.tree.common.TreeModel;
import rs.zendenix.icmynet.view.commons.tree.common.TreeModelHandler;
import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;

public class TypesTreeModel extends TreeModel 
{
	public TypesTreeModel()
	{
	}
	
	public TypesTreeModel(TreeNodeInfo treeNodeInfo)
	{
		super(treeNodeInfo);
	}

	@Override
	public void loadChildInfos(final TreeNodeInfo node, final TreeModelHandler handler) 
	{
		GetTypesCommand cmd = new GetTypesCommand(Framework.getSession("nms"));
		// The requested node is not used in the command, so every call fetches the same full
		// device-type list.
		Framework.execute(cmd, new ServiceResponse<GetTypesResponse>() 
		{
			@Override
			public void onResponse(GetTypesResponse result) 
			{
				ArrayList<TreeNodeInfo> list = new ArrayList<TreeNodeInfo>();
				for (DeviceType dt : result.getDeviceTypeList())
				{
					// The second argument marks the node as a leaf when it has no first-order
					// subdevice types; otherwise its whole subtree is attached right here.
					TreeNodeInfo info = new TreeNodeInfo(dt, dt.getFirstOrderSubdeviceTypes().isEmpty(), NmsTreeImageBundle.instance.deviceIcon());	
					info.setHighlight(dt.getIndSystem());
					for (SubdeviceType sdt : dt.getFirstOrderSubdeviceTypes())
						info.addChild(createSubdeviceTypeNodeInfo(sdt));
					list.add(info);
				}
				
				handler.onResponse(node, list);
			}
			
			@Override
			public void onFailure(Throwable caught) 
			{
				// Default failure handling runs first, then the handler learns that this node
				// failed to load.
				super.onFailure(caught);
				
				handler.onFailure(node);
			}
		});
	}
	
	/**
	 * Recurses depth-first through getChildren, so a chain three levels deep yields three nested
	 * nodes, each a leaf only when its own children list is empty.
	 */
	private TreeNodeInfo createSubdeviceTypeNodeInfo(SubdeviceType sdt)
	{
		TreeNodeInfo node = new TreeNodeInfo(sdt, sdt.getChildren().isEmpty(), 
				NmsTreeImageBundle.instance.interfaceIcon());
		node.setHighlight(sdt.getIndSystem());
		for (SubdeviceType child : sdt.getChildren())
			node.addChild(createSubdeviceTypeNodeInfo(child));
		
		return node;
	}
}
