package rs.zendenix.icmynet.nms.server.groups;

import java.util.Optional;

import javax.persistence.EntityManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.manager.device.MonitorGroupManager;
import rs.zendenix.icmynet.model.device.MonitorGroup;
import rs.zendenix.icmynet.nms.client.ui.content.group.table.command.EditMonitorGroupCommand;
import rs.zendenix.icmynet.nms.client.ui.content.group.table.command.EditMonitorGroupResponse;
import rs.zendenix.icmynet.view.framework.server.rpc.EmCommandHandler;

/**
 * Saves an edited monitor group. It first checks by id that the group exists, then checks by name
 * that no stored group already holds the new name.
 */
public class EditMonitorGroupHandler extends EmCommandHandler<EditMonitorGroupCommand, EditMonitorGroupResponse> {
    private static final Logger logger = LogManager.getLogger(EditMonitorGroupHandler.class);

    public Class<EditMonitorGroupCommand> getCommandClass() {
        return EditMonitorGroupCommand.class;
    }

    @Override
    public EditMonitorGroupResponse handle(EntityManager em, EditMonitorGroupCommand command) {
        EditMonitorGroupResponse response = new EditMonitorGroupResponse();

        MonitorGroupManager monitorGroupManager = new MonitorGroupManager();
        monitorGroupManager.setEm(em);

        try {
            Long    groupId = command.getMonitorGroup().getId();
            String   name   = command.getMonitorGroup().getName();

            Optional<MonitorGroup> monitorGroup = monitorGroupManager.findMonitorGroupById(groupId);
            Optional<MonitorGroup> groupWithName = monitorGroupManager.findMonitorGroupByName(name);

            if (!monitorGroup.isPresent()) {
                response.setSuccess(false);
                return response;
            }

            // Any stored group with this name stops the save. Success stays true and the stored
            // copy is returned unchanged. The error message is set only when the name belongs to a
            // group with a different id.
            if (groupWithName.isPresent()){
                response.setSuccess(true);
                response.setMonitorGroup(monitorGroup.get());

                if(!groupWithName.get().getId().equals(groupId)){
                    response.setErrorMessage("Other group with given name already exists");
                }

                return response;
            }

            // Reached only when the id exists and no group holds the name.
            em.getTransaction().begin();
            MonitorGroup group = (MonitorGroup) monitorGroupManager.storeEntity(command.getMonitorGroup());
            em.getTransaction().commit();

            response.setMonitorGroup(group);
            response.setSuccess(true);
            return response;
        } catch (Exception e) {
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            logger.error(e.getMessage(), e);
            response.setSuccess(false);
            response.setErrorMessage(e.getLocalizedMessage());
            return response;
        }
    }
}
