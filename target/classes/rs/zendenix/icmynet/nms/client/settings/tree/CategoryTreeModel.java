package rs.zendenix.icmynet.nms.client.settings.tree;

import java.util.ArrayList;

import rs.zendenix.icmynet.model.typology.SubdeviceCategory;
import rs.zendenix.icmynet.nms.client.settings.commands.categories.CategoriesCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.categories.CategoriesResponse;
import rs.zendenix.icmynet.nms.client.ui.resource.tree.NmsTreeImageBundle;
import rs.zendenix.icmynet.view.commons.tree.common.TreeModel;
import rs.zendenix.icmynet.view.commons.tree.common.TreeModelHandler;
import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;

/**
 * Tree model whose children are the subdevice categories from the "nms" session.
 */
public class CategoryTreeModel extends TreeModel {

	public CategoryTreeModel() {

	}

	public CategoryTreeModel(TreeNodeInfo treeNodeInfo) {
		super(treeNodeInfo);
	}

	@Override
	public void loadChildInfos(final TreeNodeInfo node, final TreeModelHandler handler) {

		// Every expansion sends a new request and the node type is not checked. The handler is
		// called only when the response arrives.
		CategoriesCommand cmd = new CategoriesCommand(Framework.getSession("nms"),
				CategoriesCommand.COMMAND_TYPE.GET_SC);
		Framework.execute(cmd, new ServiceResponse<CategoriesResponse>() {
			@Override
			public void onResponse(CategoriesResponse result) {
				ArrayList<TreeNodeInfo> list = new ArrayList<TreeNodeInfo>();

				for (SubdeviceCategory subdeviceCategory : result.getSubdeviceCategoryList()) {
					TreeNodeInfo categoryNodeInfo = new TreeNodeInfo(subdeviceCategory, true, NmsTreeImageBundle.instance.deviceIcon());
					// A null system flag counts as not a system category, so the node is not
					// highlighted.
					if (Boolean.TRUE.equals(subdeviceCategory.getIndSystem()))
						categoryNodeInfo.setHighlight(true);
					categoryNodeInfo.setTooltip(subdeviceCategory.getDescription());
					list.add(categoryNodeInfo);
				}
				handler.onResponse(node, list);
			}
		});

	}
}
