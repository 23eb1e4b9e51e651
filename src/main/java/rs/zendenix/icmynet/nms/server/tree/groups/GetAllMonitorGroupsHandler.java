/*
 * Lists every monitor group as a light MonitorGroupNode holding only its id and name. The handler
 * loads groups through a MonitorGroupManager bound to the given EntityManager and maps each group
 * to a node. It then passes the node list through JpaUtils.removeProxiesFor before storing it in
 * the response. A failure anywhere is logged and reported as success false instead of being
 * thrown.
 */
package rs.zendenix.icmynet.nms.server.tree.groups;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.manager.JpaUtils;
import rs.zendenix.icmynet.manager.device.MonitorGroupManager;
import rs.zendenix.icmynet.model.device.MonitorGroup;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.groups.GetAllMonitorGroupsCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.groups.GetAllMonitorGroupsResponse;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.nodes.MonitorGroupNode;
import rs.zendenix.icmynet.view.framework.server.rpc.EmCommandHandler;

public class GetAllMonitorGroupsHandler
		extends EmCommandHandler<GetAllMonitorGroupsCommand, GetAllMonitorGroupsResponse> {

	private static final Logger logger = LogManager.getLogger(GetAllMonitorGroupsHandler.class);

	public Class<GetAllMonitorGroupsCommand> getCommandClass() {
		return GetAllMonitorGroupsCommand.class;
	}

	@Override
	public GetAllMonitorGroupsResponse handle(EntityManager em, GetAllMonitorGroupsCommand command) {
		GetAllMonitorGroupsResponse response = new GetAllMonitorGroupsResponse();

		try {
			List<MonitorGroupNode> tagsNodeList = getAllMonitorGroupNodes(em);
			// The raw List cast lets the result of removeProxiesFor be passed to setGroups
			// whatever its declared element type.
			response.setGroups((List) JpaUtils.removeProxiesFor(tagsNodeList));
			response.setSuccess(true);
			return response;
		} catch (Exception e) {
			response.setSuccess(false);
			logger.error(e.getMessage(), e);
			return response;
		}
	}

	private List<MonitorGroupNode> getAllMonitorGroupNodes(EntityManager em) {
		MonitorGroupManager manager = new MonitorGroupManager();
		manager.setEm(em);

		List<MonitorGroup> groups = manager.findAllMonitorGroups();
		List<MonitorGroupNode> groupNodes = new ArrayList<>();
		// Nodes keep the order returned by findAllMonitorGroups, and an empty result gives an
		// empty list, not null.
		for (MonitorGroup group : groups) {
			groupNodes.add(new MonitorGroupNode(group.getId(), group.getName()));
		}
		return groupNodes;
	}

}
