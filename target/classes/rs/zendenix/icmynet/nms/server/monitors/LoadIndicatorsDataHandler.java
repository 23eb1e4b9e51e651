package rs.zendenix.icmynet.nms.server.monitors;

import java.util.List;

import javax.persistence.EntityManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.manager.device.MonitorManager;
import rs.zendenix.icmynet.manager.device.MonitorManagerImpl;
import rs.zendenix.icmynet.manager.nms.MonitorLoadManager;
import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.monitors.LoadIndicatorsDataCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.monitors.LoadIndicatorsDataResponse;
import rs.zendenix.icmynet.nms.shared.content.overview.indicators.ResourceIndicatorsData;
import rs.zendenix.icmynet.view.framework.server.rpc.EmCommandHandler;

/**
 * Returns resource indicator datasets for one monitor, limited to the command's start and end.
 */
public class LoadIndicatorsDataHandler extends EmCommandHandler<LoadIndicatorsDataCommand, LoadIndicatorsDataResponse> {

	private static Logger logger = LogManager.getLogger(LoadIndicatorsDataHandler.class);

	public Class<LoadIndicatorsDataCommand> getCommandClass() {
		return LoadIndicatorsDataCommand.class;
	}

	@Override
	public LoadIndicatorsDataResponse handle(EntityManager em, LoadIndicatorsDataCommand cmd) {
		LoadIndicatorsDataResponse response = new LoadIndicatorsDataResponse();

		try {
			MonitorLoadManager loadManager = new MonitorLoadManager(cmd.getMonitorId(), cmd.getStart(), cmd.getEnd(), 0);
			loadManager.setEm(em);

			MonitorManager monitorManager = new MonitorManagerImpl();
			monitorManager.setEm(em);

			// The monitor is looked up by the same id as the load manager and handed to the
			// factory together with the time range.
			Monitor monitor = monitorManager.findMonitorById(cmd.getMonitorId());
			List<ResourceIndicatorsData> resources =
					ResourceIndicatorsDataFactory.get(em).from(monitor, cmd.getStart(), cmd.getEnd());

			response.setIndicatorsDatasets(resources);
			response.setSuccess(true);

		} catch (Exception e) {
			logger.error("Error", e);
			response.setSuccess(false);
			return response;
		}

		return response;
	}
}
