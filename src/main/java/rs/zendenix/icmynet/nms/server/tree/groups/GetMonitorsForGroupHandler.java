/*
 * Returns the monitors of one group as MonitorNodes for the tree. The group is looked up by id
 * with em.find, and its monitors are fetched through MonitorGroupManager. Each monitor becomes a
 * node carrying its id and the name of its monitor type. The node list goes through
 * JpaUtils.removeProxiesFor before reaching the response, and any exception is logged and reported
 * as success false.
 */
package rs.zendenix.icmynet.nms.server.tree.groups;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.manager.JpaUtils;
import rs.zendenix.icmynet.manager.device.MonitorGroupManager;
import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.model.device.MonitorGroup;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.groups.GetMonitorsForGroupCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.groups.GetMonitorsForGroupResponse;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.nodes.MonitorNode;
import rs.zendenix.icmynet.view.framework.server.rpc.EmCommandHandler;

public class GetMonitorsForGroupHandler
		extends EmCommandHandler<GetMonitorsForGroupCommand, GetMonitorsForGroupResponse> {

	private static final Logger logger = LogManager.getLogger(GetMonitorsForGroupHandler.class);

	public Class<GetMonitorsForGroupCommand> getCommandClass() {
		return GetMonitorsForGroupCommand.class;
	}

	@Override
	public GetMonitorsForGroupResponse handle(EntityManager em, GetMonitorsForGroupCommand command) {
		GetMonitorsForGroupResponse response = new GetMonitorsForGroupResponse();

		try {
			List<MonitorNode> monitorNodesForGroup = getMonitorsForGroupNodes(em, command.getGroupId());
			// As in the all-groups handler, the raw List cast lets the result of removeProxiesFor
			// go to setMonitorNodes whatever its declared type.
			response.setMonitorNodes((List) JpaUtils.removeProxiesFor(monitorNodesForGroup));
			response.setSuccess(true);
			return response;
		} catch (Exception e) {
			response.setSuccess(false);
			logger.error(e.getMessage(), e);
			return response;
		}
	}

	private List<MonitorNode> getMonitorsForGroupNodes(EntityManager em, Long groupId) {
		MonitorGroupManager manager = new MonitorGroupManager();
		manager.setEm(em);

		List<MonitorNode> monitorNodes = new ArrayList<>();

		// Under JPA, find returns null for an id with no row and throws IllegalArgumentException
		// for a null id; that exception is caught in handle and gives success false.
		MonitorGroup group = em.find(MonitorGroup.class, groupId);
		List<Monitor> monitors = manager.findMonitorsForGroup(group);

		for (Monitor monitor : monitors) {
			// The label is the monitor type's name, so two monitors of the same type in one group
			// get the same label and differ only by id. A monitor with no type throws here and
			// fails the whole request.
			monitorNodes.add(new MonitorNode(monitor.getId(), monitor.getMonitorType().getName()));
		}
		return monitorNodes;
	}

}
