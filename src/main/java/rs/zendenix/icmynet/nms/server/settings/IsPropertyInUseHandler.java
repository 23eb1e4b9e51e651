/*
 * Answers whether a device type property is already in use by asking a TypeManager bound to an
 * EntityManager created for this call, and returns the answer in a response.
 */
package rs.zendenix.icmynet.nms.server.settings;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.device.TypeManager;
import rs.zendenix.icmynet.manager.device.TypeManagerImpl;
import rs.zendenix.icmynet.nms.client.settings.commands.IsPropertyInUseCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.IsPropertyInUseResponse;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class IsPropertyInUseHandler implements CommandHandler<IsPropertyInUseCommand, IsPropertyInUseResponse> {
    private TypeManager typeManager;

    public Class<IsPropertyInUseCommand> getCommandClass() {
        return IsPropertyInUseCommand.class;
    }

    @Override
    public IsPropertyInUseResponse handle(IsPropertyInUseCommand command) {
        IsPropertyInUseResponse response = new IsPropertyInUseResponse();
        // There is no catch, so if the lookup throws, the exception goes to the caller after the
        // finally block closes the EntityManager; success turns true only once the lookup returns.
        response.setSuccess(false);

        EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
        typeManager = new TypeManagerImpl();
        typeManager.setEm(em);

        try {

            response.setIsInUse(typeManager.isDeviceTypePropertyUsed(command.getDeviceTypeProperty()));
            response.setSuccess(true);

        } finally {
            em.close();
        }

        return response;
    }
}
