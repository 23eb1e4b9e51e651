package rs.zendenix.icmynet.nms.server.settings;

import javax.persistence.EntityManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.device.TypeManager;
import rs.zendenix.icmynet.manager.device.TypeManagerImpl;
import rs.zendenix.icmynet.model.typology.ResourceCompositeType;
import rs.zendenix.icmynet.model.typology.ResourceType;
import rs.zendenix.icmynet.nms.client.settings.commands.IsResourceTypeInUseCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.IsResourceTypeInUseResponse;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class IsResourceTypeInUseHandler implements CommandHandler<IsResourceTypeInUseCommand, IsResourceTypeInUseResponse>{

    private static Logger logger = LogManager.getLogger(IsResourceTypeInUseHandler.class);

    @Override
    public Class<IsResourceTypeInUseCommand> getCommandClass() { return IsResourceTypeInUseCommand.class; }

    @Override
    public IsResourceTypeInUseResponse handle(IsResourceTypeInUseCommand command) {
        IsResourceTypeInUseResponse response = new IsResourceTypeInUseResponse();
        response.setSuccess(false);

        EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();

        TypeManager typeManager = new TypeManagerImpl();

        typeManager.setEm(em);

        try {
            boolean resourceTypeUsed = false;
            if (command.getResourceTypeCommon() instanceof ResourceType) {
                ResourceType resourceType = (ResourceType)command.getResourceTypeCommon();
                resourceTypeUsed = typeManager.isResourceTypeUsed(resourceType);
            } else if (command.getResourceTypeCommon() instanceof ResourceCompositeType){
                ResourceCompositeType resourceCompositeType = (ResourceCompositeType)command.getResourceTypeCommon();
                resourceTypeUsed = typeManager.isResourceCompositeTypeUsed(resourceCompositeType);
            }

            response.setInUse(resourceTypeUsed);
            response.setSuccess(true);
        }catch (Exception e) {
            response.setSuccess(false);
            logger.error("Error: ", e);
        } finally {
            em.close();
        }

        return response;
    }

}
