package rs.zendenix.icmynet.nms.server.monitors;

import javax.persistence.EntityManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.JpaUtils;
import rs.zendenix.icmynet.manager.device.MonitorManager;
import rs.zendenix.icmynet.manager.device.MonitorManagerImpl;
import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.model.device.ResourceComposite;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.monitors.GetMonitorCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.monitors.GetMonitorResponse;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

/**
 * Loads one monitor by id and returns it with JPA proxies removed.
 */
public class GetMonitorHandler implements
		CommandHandler<GetMonitorCommand, GetMonitorResponse> {

	private static final Log log = LogFactory.getLog(GetMonitorHandler.class);

	public Class<GetMonitorCommand> getCommandClass() {
		return GetMonitorCommand.class;
	}

	@Override
	public GetMonitorResponse handle(GetMonitorCommand command) {
		GetMonitorResponse response = new GetMonitorResponse();
		// The response starts as a failure. Only reaching the end of the try flips it, so any
		// exception yields success false and no monitor.
		response.setSuccess(false);
		EntityManager em = EntityManagerProvider.empInstance.getEmf()
				.createEntityManager();
		try {
            MonitorManager monitorManager = new MonitorManagerImpl();
            monitorManager.setEm(em);
			// A null id is turned into an exception so it takes the same failure path as any other
			// error.
			if (command.getMonitorId() == null) {
				throw new Exception("No monitors found for requested id!");
			}

			Long monitorId = command.getMonitorId();
			Monitor monitor = monitorManager.findMonitorById(monitorId);

			long time2 = System.currentTimeMillis();
			log.info("fetch: " + (monitor != null ? "1" : "0") + " monitor(s) in "
					+ (System.currentTimeMillis() - time2) + "ms ");

			// touch lazy composite type expressions before proxies are removed
			for (ResourceComposite resource : monitor.getResourceComposites()) {
				resource.getResourceCompositeType().getExpression().toString();
			}

			time2 = System.currentTimeMillis();
			// This must run after the loop above and before the finally block closes em.
			monitor = (Monitor) JpaUtils.removeProxiesFor(monitor);
			log.info("remove proxies: "
					+ (monitor != null ? 1 : "0") + " monitor(s) in "
					+ (System.currentTimeMillis() - time2) + "ms ");

			response.setMonitor(monitor);
			response.setSuccess(true);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The EntityManager is closed on every path, whether the call succeeds or fails.
			em.close();
		}

		return response;
	}
}
