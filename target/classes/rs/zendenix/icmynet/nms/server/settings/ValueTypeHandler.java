package rs.zendenix.icmynet.nms.server.settings;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.JpaUtils;
import rs.zendenix.icmynet.manager.device.TypeManager;
import rs.zendenix.icmynet.manager.device.TypeManagerImpl;
import rs.zendenix.icmynet.nms.client.settings.commands.types.ValuesTypeCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.types.ValuesTypeResponse;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

/**
 * Gets all {@link ValueType}
 */
public class ValueTypeHandler implements CommandHandler<ValuesTypeCommand, ValuesTypeResponse> {

    public Class<ValuesTypeCommand> getCommandClass() {
        return ValuesTypeCommand.class;
    }

    /**
     * Handles command for getting {@link ValueType} data.
     */
    @Override
    public ValuesTypeResponse handle(ValuesTypeCommand cmd) {
        ValuesTypeResponse response = new ValuesTypeResponse();
        response.setSuccess(false);

        EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();

        try {

            TypeManager typeManager = new TypeManagerImpl();
            typeManager.setEm(em);

            if (cmd.isIndProperty())
                response.setValueList(JpaUtils.removeProxiesFor(typeManager.findValueTypesForProperties()));
            else
                response.setValueList(JpaUtils.removeProxiesFor(typeManager.findValueTypesForResources()));

            response.setSuccess(true);

        } finally {
            // release resources
            em.close();
        }

        return response;
    }

}
