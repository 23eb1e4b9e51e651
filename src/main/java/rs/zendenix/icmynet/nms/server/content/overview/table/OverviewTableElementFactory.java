/*
 * Turns Device entities into OverviewTableElement rows for the overview table. The public from
 * methods pass each device through transformDeviceToElement, which gathers type, tag and vendor
 * names, builds monitor data through MonitorOverviewDataFactory and adds an EventSummary built
 * from the device's active events and alarms. Every database lookup uses the EntityManager held by
 * the EmHolder base, so that manager must stay open for the whole call. Each built element goes
 * through JpaUtils.removeProxiesFor before it is returned.
 */
package rs.zendenix.icmynet.nms.server.content.overview.table;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.helper.EmHolder;
import rs.zendenix.icmynet.manager.DeviceUtils;
import rs.zendenix.icmynet.manager.JpaUtils;
import rs.zendenix.icmynet.manager.event.EventManager;
import rs.zendenix.icmynet.manager.event.EventManagerImpl;
import rs.zendenix.icmynet.manager.nms.NmsAlarmManager;
import rs.zendenix.icmynet.manager.nms.NmsAlarmManagerImpl;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.model.device.Tag;
import rs.zendenix.icmynet.model.event.Event;
import rs.zendenix.icmynet.model.event.EventSummary;
import rs.zendenix.icmynet.model.nms.NmsAlarm;
import rs.zendenix.icmynet.model.nms.NmsAlarmScopeType;
import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.model.typology.VendorType;
import rs.zendenix.icmynet.nms.server.monitors.alarms.AlarmUtils;
import rs.zendenix.icmynet.nms.shared.content.overview.table.MonitorOverviewData;
import rs.zendenix.icmynet.nms.shared.content.overview.table.OverviewTableElement;

public class OverviewTableElementFactory extends EmHolder {

    public static OverviewTableElementFactory get(EntityManager em) {
        return new OverviewTableElementFactory(em);
    }

    public OverviewTableElementFactory(EntityManager em) {
        super(em);
    }

    /**
     * Keeps the input order and yields one element per device; a null list throws
     * NullPointerException from stream(), and a null entry fails the check in the single-device
     * method.
     */
    public final List<OverviewTableElement> from(List<Device> devices) {
        return devices.stream()
            .map(this::from)
            .collect(Collectors.toList());
    }

    public final OverviewTableElement from(Device device) {
        Objects.requireNonNull(device, "Device should not be null");

        return JpaUtils.removeProxiesFor(transformDeviceToElement(device));
    }

    /**
     * Protected and not final, so a subclass can change how a device becomes an element while the
     * public from methods still apply the null check and JpaUtils.removeProxiesFor.
     */
    protected OverviewTableElement transformDeviceToElement(Device device) {
        List<String> deviceTypes = DeviceUtils.getMostSpecificDeviceTypes(device).stream()
            .map(DeviceType::getName)
            .collect(Collectors.toList());

        List<String> tags = device.getTags().stream()
            .map(Tag::getName)
            .collect(Collectors.toList());

        String vendorName = Optional.ofNullable(device.getVendorType())
            .map(VendorType::getName)
            .orElse(null);

        List<Monitor> monitors = device.getMonitors();
        // A null monitor list yields this empty list instead of being handed to
        // MonitorOverviewDataFactory.
        List<MonitorOverviewData> monitorsData = Collections.emptyList();

        if (monitors != null) {
            monitorsData = MonitorOverviewDataFactory.get(em).from(monitors);
        }

        EventSummary eventSummary = createEventSummaryFromDevice(device);

        // toString is called on the IP address directly, so a device without one ends in
        // NullPointerException.
        return new OverviewTableElement(device.getId(), device.getName(), device.getIpAddress().toString(),
            deviceTypes, vendorName, tags, monitorsData, eventSummary);
    }

    private EventSummary createEventSummaryFromDevice(Device device) {
        // New managers are built on every call and given this factory's EntityManager, so
        // converting a list of N devices creates 2N managers.
        EventManager eventManager = new EventManagerImpl();
        eventManager.setEm(em);
        NmsAlarmManager alarmManager = new NmsAlarmManagerImpl();
        alarmManager.setEm(em);

        String sourceDescription = AlarmUtils.getAlarmSourceDescriptionForDevice(device);

        List<Event> events = eventManager.findAllActiveEventsDescribedBy(sourceDescription);
        // The first lookup gets alarms scoped to this device's id as a string; the second gets
        // every DEVICE-scope alarm, whose null scope ids are checked below.
        List<NmsAlarm> allAlarms = alarmManager.getAlarmsForScope(NmsAlarmScopeType.DEVICE, Long.toString(device.getId()));
        List<NmsAlarm> allDeviceAlarms = alarmManager.getAllAlarmsForScope(NmsAlarmScopeType.DEVICE);

        EventSummary eventSummary = new EventSummary(sourceDescription);
        // hasAlarms ends up false only when the device has no alarm of its own and no DEVICE-scope
        // alarm is set for any device (null scope id).
        eventSummary.setHasAlarms(true);

        if ((allAlarms == null || allAlarms.isEmpty())
                && (allDeviceAlarms == null || allDeviceAlarms.stream().noneMatch(alarm -> alarm.getScopeId() == null))) {
            eventSummary.setHasAlarms(false);
        }

        if (events != null && !events.isEmpty()) {
            // The condition comes from the first event in the order the manager returned them,
            // while levels are counted from all of them.
            eventSummary.setCondition(events.get(0).getActivatorCondition());

            for (Event event : events) {
                eventSummary.countLevel(event.getLevel());
                if (event.getEndTime() == null) { // If at least one of the events is active, then this means event summary is actually active.
                    eventSummary.setActive(true);
                }
            }
        }

        return eventSummary;
    }

}
