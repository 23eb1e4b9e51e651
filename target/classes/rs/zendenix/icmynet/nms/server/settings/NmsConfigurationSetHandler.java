package rs.zendenix.icmynet.nms.server.settings;

import javax.persistence.EntityManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.common.SystemPropertiesManager;
import rs.zendenix.icmynet.manager.common.SystemPropertiesManagerImpl;
import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.nms.client.settings.commands.configuration.NmsConfigurationSetCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.configuration.NmsConfigurationSetResponse;
import rs.zendenix.icmynet.nms.shared.NmsConfiguration;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureMethod;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class NmsConfigurationSetHandler implements CommandHandler<NmsConfigurationSetCommand, NmsConfigurationSetResponse> {

    private static Logger logger = LogManager.getLogger(NmsConfigurationSetHandler.class);

    @Override
    public Class<NmsConfigurationSetCommand> getCommandClass() {
        return NmsConfigurationSetCommand.class;
    }

    @Override
    @SecureMethod(SecurityLevel.WRITE)
    public NmsConfigurationSetResponse handle(NmsConfigurationSetCommand command) {
        NmsConfigurationSetResponse response = new NmsConfigurationSetResponse();

        EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
        SystemPropertiesManager sm = new SystemPropertiesManagerImpl();
        sm.setEm(em);

        try {
            NmsConfiguration config = command.getConfiguration();
            em.getTransaction().begin();

            sm.setSystemProperty("nms", "READING_PERIOD_WEEKS", config.getReadingPeriodSizeInWeeks());
            sm.setSystemProperty("nms", "5_MIN_WEEKS", config.getFiveMinSizeInWeeks());
            sm.setSystemProperty("nms", "30_MIN_WEEKS", config.getThirtyMinSizeInWeeks());
            sm.setSystemProperty("nms", "3_HOUR_WEEKS", config.getThreeHourSizeInWeeks());
            sm.setSystemProperty("nms", "DATABASE_SIZE_GB", config.getMaxDatabaseSize());

            em.getTransaction().commit();

            response.setSuccess(true);
            response.setConfiguration(config);
        } catch (Exception e) {
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }

            response.setSuccess(false);
            logger.error("Could not set configuration", e);
        } finally {
            em.close();
        }

        return response;
    }

}
