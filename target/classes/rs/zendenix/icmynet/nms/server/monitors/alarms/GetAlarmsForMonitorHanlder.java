package rs.zendenix.icmynet.nms.server.monitors.alarms;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.manager.JpaUtils;
import rs.zendenix.icmynet.manager.event.EventManager;
import rs.zendenix.icmynet.manager.event.EventManagerImpl;
import rs.zendenix.icmynet.manager.nms.NmsAlarmManager;
import rs.zendenix.icmynet.manager.nms.NmsAlarmManagerImpl;
import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.model.event.Event;
import rs.zendenix.icmynet.model.nms.NmsAlarm;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.monitors.GetAlarmsForMonitorCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.monitors.GetAlarmsForMonitorResponse;
import rs.zendenix.icmynet.view.framework.server.rpc.EmCommandHandler;

/**
 * Returns the monitor's active alarm events and whether any alarm is defined for its monitor type.
 */
public class GetAlarmsForMonitorHanlder extends EmCommandHandler<GetAlarmsForMonitorCommand, GetAlarmsForMonitorResponse>{
    public Class<GetAlarmsForMonitorCommand> getCommandClass() {
        return GetAlarmsForMonitorCommand.class;
    }

    @Override
    public GetAlarmsForMonitorResponse handle(EntityManager em,
            GetAlarmsForMonitorCommand command) {
        GetAlarmsForMonitorResponse response = new GetAlarmsForMonitorResponse();
        // Any failure reaches the client as success=false with the exception message instead of
        // being thrown. Events set before the failure stay in the response.
        try {
            EventManager eventManager = new EventManagerImpl();
            eventManager.setEm(em);
            NmsAlarmManager alarmManager = new NmsAlarmManagerImpl();
            alarmManager.setEm(em);
            response.setEvents(getEventsFromMonitor(eventManager, alarmManager, command.getMonitor()));
            response.setHasDefinedAlarms(getHasDefinedAlarms(alarmManager, command.getMonitor()));
            response.setSuccess(true);
        } catch (Exception ex) {
            ex.printStackTrace();
            response.setSuccess(false);
            response.setMessage(ex.getMessage());
        }
        return response;
    }
    
    private List<Event> getEventsFromMonitor(EventManager eventManager, NmsAlarmManager alarmMenager, 
            Monitor monitor) {
        String sourceDescription = AlarmUtils.getAlarmSourceDescriptionForMonitor(monitor);
        // Uses the same source description the trigger stores, so only events of this monitor in
        // its current device or component scope come back.
        List<Event> events = eventManager.findAllActiveEventsDescribedBy(sourceDescription);
        List<Event> eventWithoutProxiesList = new ArrayList<Event>();
        for (Event e : events) {
            Event eventWithoutProxies = (Event) JpaUtils.removeProxiesFor(e);
            eventWithoutProxiesList.add(eventWithoutProxies);
        }
            return eventWithoutProxiesList;
    }
    
    /**
     * Checks monitor type only, unlike NmsAlarmTrigger.getMatchingAlarms. Alarms scoped to other
     * devices therefore also count.
     */
    private boolean getHasDefinedAlarms(NmsAlarmManager alarmManager, Monitor monitor) {
        List<NmsAlarm> definedAlarms = alarmManager.getAllAlarmsForMonitorType(monitor.getMonitorType());
        return !definedAlarms.isEmpty();
    }
}
