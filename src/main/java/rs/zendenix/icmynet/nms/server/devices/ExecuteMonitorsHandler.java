/*
 * Runs the given monitors on demand and returns them with their event summaries. SNMP and script
 * monitors are split into two executors that are started together and joined before their results
 * are read. The combined results are persisted through the JDBC connection unwrapped from the
 * EntityManager. A per-monitor EventSummary is then built from active events and configured NMS
 * alarms, the monitors are sorted by type name, and alarm checks and notifications run before the
 * response is filled.
 */
package rs.zendenix.icmynet.nms.server.devices;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.event.EventManager;
import rs.zendenix.icmynet.manager.event.EventManagerImpl;
import rs.zendenix.icmynet.manager.nms.NmsAlarmManager;
import rs.zendenix.icmynet.manager.nms.NmsAlarmManagerImpl;
import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.model.device.ResourceComposite;
import rs.zendenix.icmynet.model.event.Event;
import rs.zendenix.icmynet.model.event.EventSummary;
import rs.zendenix.icmynet.model.nms.NmsAlarm;
import rs.zendenix.icmynet.model.typology.MonitorTypeType;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.ExecuteMonitorsCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.ExecuteMonitorsResponse;
import rs.zendenix.icmynet.nms.server.monitors.MonitorPersistance;
import rs.zendenix.icmynet.nms.server.monitors.ScriptMonitorExecutor;
import rs.zendenix.icmynet.nms.server.monitors.SnmpMonitorExecutor;
import rs.zendenix.icmynet.nms.server.monitors.alarms.AlarmUtils;
import rs.zendenix.icmynet.nms.server.monitors.persistance.ExecutorResult;
import rs.zendenix.icmynet.nms.server.monitors.persistance.MonitorAlarm;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class ExecuteMonitorsHandler implements CommandHandler<ExecuteMonitorsCommand, ExecuteMonitorsResponse> {

    private static Logger logger = LogManager.getLogger(ExecuteMonitorsHandler.class);

    /**
     * Identifies the command type this handler accepts under the CommandHandler contract.
     */
    public Class<ExecuteMonitorsCommand> getCommandClass() {
        return ExecuteMonitorsCommand.class;
    }

    @Override
    public ExecuteMonitorsResponse handle(ExecuteMonitorsCommand command) {
        ExecuteMonitorsResponse response = new ExecuteMonitorsResponse();
        response.setSuccess(false);

        EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
        // The same connection is used to persist results and to check alarms, and it is closed in
        // the finally block before the EntityManager.
        Connection connection = em.unwrap(Connection.class);
        try {
            Date executionTime = new Date();

            List<Monitor> snmpMonitors = new ArrayList();
            List<Monitor> scriptMonitors = new ArrayList();
            // Monitors whose type is neither SNMP nor SCRIPT go to neither executor and are not
            // part of the result.
            for(Monitor m: command.getMonitors()){
                if (m.getMonitorType().getType()
                        .equals(MonitorTypeType.SNMP)) {
                    snmpMonitors.add(m);
                }
                if (m.getMonitorType().getType()
                        .equals(MonitorTypeType.SCRIPT)) {
                    scriptMonitors.add(m);
                }
            }

            ScriptMonitorExecutor scriptMonitorExecutor = new ScriptMonitorExecutor(scriptMonitors, executionTime);
            SnmpMonitorExecutor snmpMonitorExecutor = new SnmpMonitorExecutor(snmpMonitors, executionTime);

            // Both executors run at the same time; each join must finish before getResult is read,
            // or the results could be incomplete.
            scriptMonitorExecutor.start();
            snmpMonitorExecutor.start();

            scriptMonitorExecutor.join();
            snmpMonitorExecutor.join();

            ExecutorResult scriptExecutorResult = scriptMonitorExecutor.getResult();
            ExecutorResult snmpExecutorResult = snmpMonitorExecutor.getResult();

            // The script results are appended to the list taken from the SNMP result, and that
            // combined list is used for everything that follows.
            List<Monitor> monitors = snmpExecutorResult.getMonitors();
            monitors.addAll(scriptExecutorResult.getMonitors());

            // All monitors share one execution time, which is also passed to both executors and to
            // the alarm check.
            MonitorPersistance.execute(connection, monitors, executionTime);


            // Check alarms
            EventManager eventManager = new EventManagerImpl();
            eventManager.setEm(em);
            NmsAlarmManager nmsAlarmManager = new NmsAlarmManagerImpl();
            nmsAlarmManager.setEm(em);

            // Keyed by monitor id. A monitor gets an entry only if its type has NMS alarms or it
            // has at least one event with no end time.
            Map<Long, EventSummary> eventMap = new HashMap();
            for (Monitor monitor : monitors) {
                for(ResourceComposite resource: monitor.getResourceComposites()){
                    resource.getResourceCompositeType().getExpression().toString();
                }
                String sourceDescription = AlarmUtils.getAlarmSourceDescriptionForMonitor(monitor);
                List<Event> events = eventManager.findAllActiveEventsDescribedBy(sourceDescription);
                List<NmsAlarm> listOfNmsAlarmsFromMonitor = nmsAlarmManager.getAllAlarmsForMonitorType(monitor.getMonitorType());
                EventSummary eventSummary = new EventSummary(sourceDescription);
                if (listOfNmsAlarmsFromMonitor!= null && !listOfNmsAlarmsFromMonitor.isEmpty()) {
                    // A level of -1 is counted once when the monitor's type has configured NMS
                    // alarms.
                    eventSummary.countLevel(-1);
                    eventMap.put(monitor.getId(), eventSummary);
                }
                if (events != null && !events.isEmpty()) {
                    // The condition is taken from the first returned event, even if that event has
                    // an end time.
                    eventSummary.setCondition(events.get(0).getActivatorCondition());
                    for (Event event : events) {
                        // Only events without an end time add their level and mark the summary
                        // active.
                        if (event.getEndTime() == null) {
                            eventSummary.countLevel(event.getLevel());
                            eventSummary.setActive(true);
                            eventMap.put(monitor.getId(), eventSummary);
                        }
                    }
                }
            }
            if (monitors != null) {
                // Case-insensitive order by monitor type name, so "cpu" sorts before "Disk". This
                // happens after the event map is built, so the map keys are unaffected.
                monitors.sort((o1, o2) -> o1.getMonitorType().getName().compareToIgnoreCase(o2.getMonitorType().getName()));
            }

            // An empty list is passed to the alarm check, and nothing here reads it afterwards.
            List<Monitor> disabledMonitors = new LinkedList<>();

            MonitorAlarm monitorAlarms = new MonitorAlarm(connection, monitors, disabledMonitors, executionTime);
            monitorAlarms.checkAlarmsAndNotifyUsers();
            response.setList(monitors);
            response.setEventMap(eventMap);

            response.setSuccess(true);
        } catch (Exception e) {
            // Any failure leaves success false and sets no message for the client.
            logger.error("", e);
        } finally {
            try {
                connection.close();
            } catch (SQLException e) {
                logger.error("Could not close connection", e);
            }
            em.close();
        }

        return response;

    }


}
