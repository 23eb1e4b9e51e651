package rs.zendenix.icmynet.nms.server.monitors;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.quartz.JobExecutionContext;

import rs.zendenix.icmynet.jobs.server.utility.ConnectionJob;
import rs.zendenix.icmynet.manager.device.MonitorManager;
import rs.zendenix.icmynet.manager.device.MonitorManagerImpl;
import rs.zendenix.icmynet.manager.device.NativeSqlLoader;
import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.model.typology.MonitorTypePeriod;
import rs.zendenix.icmynet.model.typology.MonitorTypeType;
import rs.zendenix.icmynet.nms.server.monitors.persistance.ExecutorResult;
import rs.zendenix.icmynet.nms.server.monitors.persistance.MonitorAlarm;
import rs.zendenix.icmynet.nms.server.monitors.persistance.MonitorPerformance;

/**
 * Handles one 30-second tick. It loads the enabled monitors that are due, runs SNMP and script
 * monitors in parallel, persists the results and checks alarms.
 */
public class MonitoringPeriodJob extends ConnectionJob {
    public static final String EXECUTION_TIME = "executionTime";

    private static final Logger logger = LogManager.getLogger(MonitoringPeriodJob.class);

    public void executeJob(JobExecutionContext context) {
        try {
            MonitorManager monitorManager = new MonitorManagerImpl();
            monitorManager.setEm(em);

            // Put here by MonitorScheduler.jobToBeExecuted. It is the scheduled fire time, so its
            // seconds are 0 or 30.
            Date executionTime = (Date) context.get(EXECUTION_TIME);

            Calendar cal = Calendar.getInstance();
            cal.setTime(executionTime);

            // Seconds into the current hour, 0 to 3570 in steps of 30. At 12:05:00 this gives 300,
            // so any period that divides 300 is due. At hh:00:00 it gives 0, so every period is
            // due.
            int totalSec = cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.SECOND);

            List<Integer> periods = new ArrayList<Integer>();
            periods.add(MonitorTypePeriod.SEC_30.value());  // Always load 30 sec monitors

            MonitorTypePeriod[] typePeriods = MonitorTypePeriod.values();
            // Starts at 1 because index 0 is expected to be SEC_30, which is already added above.
            for (int i = 1; i < typePeriods.length; i++) {
                int period = typePeriods[i].value();

                if (totalSec % period == 0) {
                    periods.add(period);
                }
            }

            long loadMonitorsTime = System.currentTimeMillis();

            NativeSqlLoader sqlLoader = new NativeSqlLoader();
            sqlLoader.SetEm(em);

            List<Monitor> enabledMonitors = sqlLoader.loadEnabledMonitorByPeriod(periods);
            List<Monitor> snmpMonitors = new ArrayList<>();
            List<Monitor> scriptMonitors = new ArrayList<>();

            for (Monitor monitor : enabledMonitors) {
                // Monitors without resources, and types other than SNMP and SCRIPT, are not
                // executed but still count in monitorCount.
                if (monitor.getResources() != null && !monitor.getResources().isEmpty()) {
                    if (monitor.getMonitorType().getType().equals(MonitorTypeType.SNMP)) {
                        snmpMonitors.add(monitor);
                    }
                    if (monitor.getMonitorType().getType().equals(MonitorTypeType.SCRIPT)) {
                        scriptMonitors.add(monitor);
                    }
                }
            }

            loadMonitorsTime = System.currentTimeMillis() - loadMonitorsTime;

            int monitorCount = enabledMonitors.size();
            if (loadMonitorsTime > 4000) {
                logger.warn("Native load MonitorsByPeriod duration - " + loadMonitorsTime + "ms, enabledMonitors.size() = " + monitorCount);
            }

            ScriptMonitorExecutor scriptMonitorExecutor = new ScriptMonitorExecutor(scriptMonitors, executionTime);
            SnmpMonitorExecutor snmpMonitorExecutor = new SnmpMonitorExecutor(snmpMonitors, executionTime);

            scriptMonitorExecutor.start();
            snmpMonitorExecutor.start();
            // Both threads must finish before their results are read.
            scriptMonitorExecutor.join();
            snmpMonitorExecutor.join();

            ExecutorResult snmpExecutorResult = snmpMonitorExecutor.getResult();
            ExecutorResult scriptExecutorResult = scriptMonitorExecutor.getResult();

            List<Monitor> executedMonitors = snmpExecutorResult.getMonitors();
            // Appends to the SNMP result's own list, which then holds every executed monitor.
            executedMonitors.addAll(scriptExecutorResult.getMonitors());

            MonitorPerformance performance = new MonitorPerformance(executionTime);
            performance.setLoadMonitorsTime(loadMonitorsTime);
            performance.setMonitorCount(monitorCount);
            // The executors ran concurrently, so the longer of the two durations is the elapsed
            // time.
            performance.setExecutorTime(snmpExecutorResult.getDuration() > scriptExecutorResult.getDuration() ? snmpExecutorResult.getDuration() : scriptExecutorResult.getDuration());

            MonitorPersistance.execute(connection, executedMonitors, executionTime, true, performance);

            List<Monitor> disabledMonitors = monitorManager.findMonitorsByState(false);

            MonitorAlarm monitorAlarms = new MonitorAlarm(connection, executedMonitors, disabledMonitors, executionTime);
            monitorAlarms.checkAlarmsAndNotifyUsers();
        } catch (Exception e) {
            logger.error("Monitoring job failed: ", e);
        }
    }
}
