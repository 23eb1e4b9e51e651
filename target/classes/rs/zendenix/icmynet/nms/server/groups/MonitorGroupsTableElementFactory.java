package rs.zendenix.icmynet.nms.server.groups;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.helper.EmHolder;
import rs.zendenix.icmynet.manager.JpaUtils;
import rs.zendenix.icmynet.manager.event.EventManager;
import rs.zendenix.icmynet.manager.event.EventManagerImpl;
import rs.zendenix.icmynet.manager.nms.MonitorUtils;
import rs.zendenix.icmynet.manager.nms.NmsAlarmManager;
import rs.zendenix.icmynet.manager.nms.NmsAlarmManagerImpl;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.model.device.Resource;
import rs.zendenix.icmynet.model.device.ResourceComposite;
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.model.event.Event;
import rs.zendenix.icmynet.model.event.EventSummary;
import rs.zendenix.icmynet.model.nms.NmsAlarm;
import rs.zendenix.icmynet.nms.server.monitors.alarms.AlarmUtils;
import rs.zendenix.icmynet.nms.shared.content.overview.table.ResourceOverviewData;
import rs.zendenix.icmynet.nms.shared.content.overview.table.groups.MonitorGroupsTableElement;

public class MonitorGroupsTableElementFactory extends EmHolder {
	
	public static MonitorGroupsTableElementFactory get(EntityManager em) {
		return new MonitorGroupsTableElementFactory(em);
	}
	
	public MonitorGroupsTableElementFactory(EntityManager em) {
		super(em);
	}
	
	public final List<MonitorGroupsTableElement> from(List<Monitor> monitors) {
		// The output keeps the order of the input monitors. A null entry fails the null check in
		// the single-monitor overload.
		return monitors.stream().map(m -> from(m)).collect(Collectors.toList());
	}
	
	public final MonitorGroupsTableElement from(Monitor monitor) {
		Objects.requireNonNull(monitor, "Device should not be null");
		// Each element is passed through JpaUtils.removeProxiesFor before it is returned.
		return (MonitorGroupsTableElement) JpaUtils.removeProxiesFor(transformMonitorToElement(monitor));
	}

	protected MonitorGroupsTableElement transformMonitorToElement(Monitor monitor) {
		
		MonitorGroupsTableElement element = new MonitorGroupsTableElement();
				
		element.setMonitorId(monitor.getId());
		element.setName(monitor.getMonitorType().getName());
		element.setCharted(monitor.getMonitorType().getCharted());
		element.setParent(MonitorUtils.getParentName(monitor));
		element.setResources(getResourceDataFromMonitor(monitor));
		element.setAlarmSummary(createEventSummaryFromMonitor(monitor));
		
		Subdevice subdeviceParent = monitor.getSubdevice();
		Device deviceParent = monitor.getDevice();
		
		// A subdevice parent takes precedence, and the device id then comes from the subdevice's
		// device. With neither parent set, both ids stay unset.
		if(subdeviceParent != null) {
			
			element.setSubdeviceId(subdeviceParent.getId());
			element.setDeviceId(subdeviceParent.getDevice().getId());
			
		} else if(deviceParent != null) {
			
			element.setDeviceId(deviceParent.getId());
		}
		
		return element;
	}
	
	private List<ResourceOverviewData> getResourceDataFromMonitor(Monitor monitor) {
		
		List<ResourceOverviewData> resourcesData = new ArrayList<>();
		
		for(Resource resource : monitor.getResources()){
			
			ResourceOverviewData data = new ResourceOverviewData();
			
			data.setName(resource.getName());
			data.setUnit(resource.getTypeUnit());
			
			// Resources without a value are left out of the list entirely, not shown with an empty
			// value.
			if (resource.getValue() != null) {
				
				try {
					
					// values older than one monitor period are treated as stale
					Instant startResourceTime = Instant.now().minusSeconds(monitor.getMonitorType().getPeriod().intValue());
					
					// The check is strict. With a period of 60 seconds, a value last changed
					// exactly 60 seconds ago counts as stale and is shown empty.
					if( Date.from(startResourceTime).before(resource.getDateLastChange() )) {
						
						data.setValue(resource.getDisplayValue());
						
					} else {
						
						data.setValue(null);
					}
				} catch (NumberFormatException ex) {
					
					data.setValue(null);
				}
				
				resourcesData.add(data);
			}
		}
		
		// Composites follow plain resources in the list. Their values get no staleness check.
		for(ResourceComposite resourceComposite : monitor.getResourceComposites()) {
			
			ResourceOverviewData data = new ResourceOverviewData();
			
			data.setName(resourceComposite.getName());
			data.setUnit(resourceComposite.getTypeUnit());
			
			if (resourceComposite.getValue() != null) {
				
				try {
					
					data.setValue(resourceComposite.getDisplayValue());
					
				} catch (NumberFormatException ex) {
					
					data.setValue(null);
				}
				
				resourcesData.add(data);
			}
		}
		
		return resourcesData;
	}
	
	private EventSummary createEventSummaryFromMonitor(Monitor monitor) {
		
		// New managers are created for every monitor and share this factory's EntityManager.
		EventManager eventManager = new EventManagerImpl();
		eventManager.setEm(em);
		
		NmsAlarmManager alarmManager = new NmsAlarmManagerImpl();
		alarmManager.setEm(em);
		
		String sourceDescription = AlarmUtils.getAlarmSourceDescriptionForMonitor(monitor);
		List<Event> events = eventManager.findAllActiveEventsDescribedBy(sourceDescription);
		List<NmsAlarm> alarmsDefinedOnMonitor = alarmManager.getAllAlarmsForMonitorType(monitor.getMonitorType());
		
		EventSummary eventSummary = new EventSummary(sourceDescription);
		
		// A null list of alarm definitions is treated the same as an empty one.
		if (alarmsDefinedOnMonitor == null || alarmsDefinedOnMonitor.isEmpty())
			eventSummary.setHasAlarms(false);
		else
			eventSummary.setHasAlarms(true);
		
		if ((events != null) && (!events.isEmpty())) {
			// The condition comes only from the first event. Levels are counted over all events,
			// and one event without an end time marks the summary active.
			eventSummary.setCondition(events.get(0).getActivatorCondition());			
			for (Event event : events){
				eventSummary.countLevel(event.getLevel());
				if (event.getEndTime() == null){
					eventSummary.setActive(true);
				}
			}
		}
		
		return eventSummary;
	}
}
