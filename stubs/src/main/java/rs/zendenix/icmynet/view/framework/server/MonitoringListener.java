/* Stand-in for the host application: starts the module's MonitorScheduler with the web application and stops it with it. */
package rs.zendenix.icmynet.view.framework.server;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.quartz.SchedulerException;

import rs.zendenix.icmynet.nms.server.monitors.MonitorScheduler;

public class MonitoringListener implements ServletContextListener {

	private MonitorScheduler scheduler;

	@Override
	public void contextInitialized(ServletContextEvent event) {
		try {
			scheduler = new MonitorScheduler();
		} catch (SchedulerException e) {
			throw new IllegalStateException("monitoring did not start", e);
		}
	}

	@Override
	public void contextDestroyed(ServletContextEvent event) {
		try {
			scheduler.destroy();
		} catch (SchedulerException e) {
			event.getServletContext().log("monitoring did not stop", e);
		}
	}
}
