package rs.zendenix.icmynet.nms.server.groups;

import java.util.Optional;

import javax.persistence.EntityManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.manager.device.MonitorGroupManager;
import rs.zendenix.icmynet.model.device.MonitorGroup;
import rs.zendenix.icmynet.nms.client.ui.content.group.table.command.GetMonitorGroupCommand;
import rs.zendenix.icmynet.nms.client.ui.content.group.table.command.GetMonitorGroupResponse;
import rs.zendenix.icmynet.view.framework.server.rpc.EmCommandHandler;

/**
 * Read-only lookup of one monitor group by id, so no transaction is opened.
 */
public class GetMonitorGroupHandler extends EmCommandHandler<GetMonitorGroupCommand, GetMonitorGroupResponse> {
    private static final Logger logger = LogManager.getLogger(GetMonitorGroupHandler.class);

    public Class<GetMonitorGroupCommand> getCommandClass() {
        return GetMonitorGroupCommand.class;
    }

    @Override
    public GetMonitorGroupResponse handle(EntityManager em, GetMonitorGroupCommand command) {
        GetMonitorGroupResponse response = new GetMonitorGroupResponse();


        MonitorGroupManager monitorGroupManager = new MonitorGroupManager();
        monitorGroupManager.setEm(em);

        try {
            Optional<MonitorGroup> monitorGroup = monitorGroupManager.findMonitorGroupById(command.getMonitorGroupId());

            // A missing id is reported as a failure, with the id in both the log and the error
            // message so the client can tell which lookup failed.
            if (!monitorGroup.isPresent()) {
                response.setSuccess(false);
                logger.error("Error while fetching monitor group with id: " + command.getMonitorGroupId());
                response.setErrorMessage("Error while fetching monitor group with id: " + command.getMonitorGroupId());
                return response;
            }

            response.setMonitorGroup(monitorGroup.get());

            response.setSuccess(true);
            return response;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            response.setSuccess(false);
            response.setErrorMessage(e.getLocalizedMessage());
            return response;
        }
    }
}
