/* Stand-in for the host application's NmsAlarmManager: the NMS alarm definitions (nms.nms_alarm). */
package rs.zendenix.icmynet.manager.nms;

import java.util.List;

import rs.zendenix.icmynet.manager.core.IAbstractManager;
import rs.zendenix.icmynet.manager.event.EventManager;
import rs.zendenix.icmynet.model.nms.NmsAlarm;
import rs.zendenix.icmynet.model.nms.NmsAlarmScopeType;
import rs.zendenix.icmynet.model.typology.MonitorType;

public interface NmsAlarmManager extends IAbstractManager {

	List<NmsAlarm> getAllAlarms();

	List<NmsAlarm> getAllAlarmsForMonitorType(MonitorType monitorType);

	List<NmsAlarm> getAlarmsForScope(NmsAlarmScopeType scopeType, String scopeId);

	List<NmsAlarm> getAllAlarmsForScope(NmsAlarmScopeType scopeType);

	NmsAlarm getAlarmForNameAndMessage(String name, String message);

	void removeAlarm(Long id);

	void closeAllActiveEventsForAlarmName(String name, EventManager eventManager);

	NmsAlarm persistAlarmAndOptionallyTerminateEvents(NmsAlarm alarm, EventManager eventManager);
}
