package rs.zendenix.icmynet.nms.server.settings;

import javax.persistence.EntityManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.common.SystemPropertiesManager;
import rs.zendenix.icmynet.manager.common.SystemPropertiesManagerImpl;
import rs.zendenix.icmynet.nms.client.settings.commands.configuration.NmsConfigurationGetCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.configuration.NmsConfigurationGetResponse;
import rs.zendenix.icmynet.nms.shared.NmsConfiguration;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class NmsConfigurationGetHandler implements CommandHandler<NmsConfigurationGetCommand, NmsConfigurationGetResponse> {

    private Logger logger = LogManager.getLogger(NmsConfigurationGetHandler.class);

    @Override
    public Class<NmsConfigurationGetCommand> getCommandClass() {
        return NmsConfigurationGetCommand.class;
    }

    @Override
    public NmsConfigurationGetResponse handle(NmsConfigurationGetCommand command) {
        NmsConfigurationGetResponse response = new NmsConfigurationGetResponse();


        EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
        SystemPropertiesManager sm = new SystemPropertiesManagerImpl();
        sm.setEm(em);

        try {
            NmsConfiguration config = new NmsConfiguration();

            Integer intProperty = sm.getIntegerProperty("nms", "READING_PERIOD_WEEKS");
            config.setReadingPeriodSizeInWeeks(intProperty);

            intProperty = sm.getIntegerProperty("nms", "5_MIN_WEEKS");
            config.setFiveMinSizeInWeeks(intProperty);

            intProperty = sm.getIntegerProperty("nms", "30_MIN_WEEKS");
            config.setThirtyMinSizeInWeeks(intProperty);

            intProperty = sm.getIntegerProperty("nms", "3_HOUR_WEEKS");
            config.setThreeHourSizeInWeeks(intProperty);

            Double intPropertyDouble = sm.getDoubleProperty("nms", "DATABASE_SIZE_GB");
            config.setMaxDatabaseSize(intPropertyDouble);

            response.setSuccess(true);
            response.setConfiguration(config);

        } catch (Exception e) {
            response.setSuccess(false);
            logger.error("Could not get configuration", e);

        } finally {
            em.close();
        }

        return response;
    }

}
