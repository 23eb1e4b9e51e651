/*
 * Builds the table rows for one group's monitors. The group is loaded by id, its monitors are
 * fetched through the group manager, and a factory bound to the same entity manager turns them
 * into table elements.
 */
package rs.zendenix.icmynet.nms.server.groups;

import java.util.List;

import javax.persistence.EntityManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.manager.device.MonitorGroupManager;
import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.model.device.MonitorGroup;
import rs.zendenix.icmynet.nms.client.ui.content.group.table.command.GetMonitorGroupsTableDataCommand;
import rs.zendenix.icmynet.nms.client.ui.content.group.table.command.GetMonitorGroupsTableDataResponse;
import rs.zendenix.icmynet.nms.shared.content.overview.table.groups.MonitorGroupsTableElement;
import rs.zendenix.icmynet.view.framework.server.rpc.EmCommandHandler;

public class GetMonitorGroupsTableDataHandler extends EmCommandHandler<GetMonitorGroupsTableDataCommand, GetMonitorGroupsTableDataResponse> {

    private static final Logger logger = LogManager.getLogger(GetMonitorGroupsTableDataHandler.class);

    public Class<GetMonitorGroupsTableDataCommand> getCommandClass() {
        return GetMonitorGroupsTableDataCommand.class;
    }

    @Override
    public GetMonitorGroupsTableDataResponse handle(EntityManager em, GetMonitorGroupsTableDataCommand command) {
        GetMonitorGroupsTableDataResponse response = new GetMonitorGroupsTableDataResponse();

        try {
            MonitorGroupManager manager = new MonitorGroupManager();
            manager.setEm(em);

            // em.find returns null for an unknown id, and that null is passed to the manager
            // unchanged; any exception that follows ends in the catch below.
            MonitorGroup group = em.find(MonitorGroup.class, command.getMonitorGroupId());

            List<Monitor> monitors = manager.findMonitorsForGroup(group);

            List<MonitorGroupsTableElement> data = MonitorGroupsTableElementFactory.get(em).from(monitors);

            response.setElements(data);
            // The total row count equals the rows returned, so the whole group arrives in one
            // response without paging.
            response.setTotalRowCount(data.size());
            response.setSuccess(true);
        } catch (Exception e) {
            // On failure only the flag is set, and elements and count stay unset.
            logger.error(e.getMessage(), e);
            response.setSuccess(false);
        }

        return response;
    }
}
