package rs.zendenix.icmynet.nms.server.settings;

import java.util.Date;
import java.util.List;
import java.util.stream.Stream;

import javax.persistence.EntityManager;

import org.apache.openjpa.persistence.PersistenceException;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.JpaUtils;
import rs.zendenix.icmynet.manager.core.IAbstractManager;
import rs.zendenix.icmynet.manager.device.DeviceManager;
import rs.zendenix.icmynet.manager.device.DeviceManagerImpl;
import rs.zendenix.icmynet.manager.device.MonitorManager;
import rs.zendenix.icmynet.manager.device.MonitorManagerImpl;
import rs.zendenix.icmynet.manager.device.TypeManager;
import rs.zendenix.icmynet.manager.device.TypeManagerImpl;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.model.device.Resource;
import rs.zendenix.icmynet.model.device.ResourceComposite;
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.model.exception.EntityInUseException;
import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.model.typology.MonitorType;
import rs.zendenix.icmynet.model.typology.MonitorTypeType;
import rs.zendenix.icmynet.model.typology.ResourceCompositeType;
import rs.zendenix.icmynet.model.typology.ResourceType;
import rs.zendenix.icmynet.model.typology.SubdeviceType;
import rs.zendenix.icmynet.nms.client.settings.commands.types.ManageTypesCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.types.ManageTypesResponse;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureMethod;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

/**
 * Stores and deletes device, component and monitor types
 */
public class ManageTypesHandler implements CommandHandler<ManageTypesCommand, ManageTypesResponse> {

    public Class<ManageTypesCommand> getCommandClass() {

        return ManageTypesCommand.class;
    }

    /**
     * Only one type is handled per command, with precedence device type, then component, then
     * monitor type. APPLY does extra work only for monitor types. For device and component types
     * it behaves like STORE.
     */
    @Override
    @SecureMethod(SecurityLevel.WRITE)
    public ManageTypesResponse handle(ManageTypesCommand command) {
        ManageTypesResponse response = new ManageTypesResponse();
        response.setSuccess(false);

        EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
        TypeManager typeManager = new TypeManagerImpl();
        typeManager.setEm(em);

        // Starts empty so the error message can still be built if the failure happens before a
        // type is recognised.
        String objectType = "";

        try {

            // Every store, delete and monitor update below runs in this one transaction, so a
            // failure leaves none of them applied.
            em.getTransaction().begin();

            if (command.getCommandType() == ManageTypesCommand.COMMAND_TYPE.STORE ||
                    command.getCommandType() == ManageTypesCommand.COMMAND_TYPE.APPLY) {
                DeviceType deviceType = null;
                SubdeviceType subdeviceType = null;
                MonitorType monitorType = null;

                if (command.getDeviceType() != null) {
                    objectType = "device type \"" + command.getDeviceType().getName() + "\"";

                    deviceType = (DeviceType) typeManager.storeEntity(command.getDeviceType());
                    // The response carries the stored entity after JpaUtils.removeProxiesFor, not
                    // the object sent by the client.
                    response.setDeviceType((DeviceType) JpaUtils.removeProxiesFor(deviceType));
                } else if (command.getSubdeviceType() != null) {
                    objectType = "component \"" + command.getSubdeviceType().getSubdeviceCategory() + "\"";

                    subdeviceType = (SubdeviceType) typeManager.storeEntity(command.getSubdeviceType());
                    response.setSubdeviceType((SubdeviceType) JpaUtils.removeProxiesFor(subdeviceType));
                } else if (command.getMonitorType() != null) {
                    objectType = "monitor type \"" + command.getMonitorType().getName() + "\"";


                    monitorType = (MonitorType) typeManager.storeEntity(command.getMonitorType());
                    response.setMonitorType((MonitorType) JpaUtils.removeProxiesFor(monitorType));

                    // An enabled monitor type is pushed to every matching device and component. A
                    // disabled one only refreshes monitors that already exist for it.
                    if (command.getCommandType() == ManageTypesCommand.COMMAND_TYPE.APPLY) {
                        // Check whether monitorType is automatically or manually set.
                        if (monitorType.getEnabled()) {
                            applyAutomaticMonitorTypeToDeviceTypes(monitorType, em);
                        }
                        else {
                            updateManualMonitorInstances(monitorType, em);
                        }
                    }

                }
            } else if (command.getCommandType() == ManageTypesCommand.COMMAND_TYPE.DELETE) {
                if (command.getDeviceType() != null) {
                    objectType = "device type \"" + command.getDeviceType().getName() + "\"";
                    typeManager.removeDeviceType(command.getDeviceType());
                } else if (command.getSubdeviceType() != null) {
                    objectType = "component \"" + command.getSubdeviceType().getSubdeviceCategory() + "\"";
                    typeManager.removeSubdeviceType(command.getSubdeviceType());
                } else if (command.getMonitorType() != null) {
                    objectType = "monitor type \"" + command.getMonitorType().getName() + "\"";
                    typeManager.removeMonitorType(command.getMonitorType());
                }
            }

            em.getTransaction().commit();

            response.setSuccess(true);
        } catch (PersistenceException e) {
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }

            String failedObject = "";
            String ownerObject = "";

            if (e.getFailedObject() instanceof SubdeviceType) {
                SubdeviceType subdeviceType = (SubdeviceType)e.getFailedObject();

                failedObject += "component \"" + subdeviceType.getSubdeviceCategory() + "\"";
            }
            else if (e.getFailedObject() instanceof ResourceType) {
                ResourceType resourceType = (ResourceType)e.getFailedObject();

                // A resource type without an owner gives a message without an "of ..." part.
                if (resourceType.getOwner() != null) {
                    if (resourceType.getOwner() instanceof SubdeviceType) {
                        ownerObject = "component \"" + ((SubdeviceType)resourceType.getOwner()).getSubdeviceCategory() + "\"";
                    }
                    else if (resourceType.getOwner() instanceof MonitorType) {
                        ownerObject = "monitor type \"" + resourceType.getMonitorType().getName() + "\"";
                    }

                }


                failedObject += "resource type \"" + ((ResourceType) e.getFailedObject()).getName() + "\"";
            }
            else if (e.getFailedObject() instanceof ResourceCompositeType) {
                ResourceCompositeType resourceCompositeType = (ResourceCompositeType)e.getFailedObject();

                ownerObject = "monitor type \"" + resourceCompositeType.getMonitorType().getName() + "\"";
                failedObject += "resource composite type \"" + resourceCompositeType.getName() + "\"";
            }
            else if (e.getFailedObject() instanceof MonitorType) {
                MonitorType monitorType = (MonitorType)e.getFailedObject();

                if (monitorType.getSubdeviceType() != null) {
                    ownerObject = "component \"" + monitorType.getSubdeviceType().getSubdeviceCategory() + "\"";
                }

                failedObject += "monitor type \"" + monitorType.getName() + "\"";
            }
            else {
                failedObject += "unknown";
            }

            // Example: "Can not save device type "D", because monitor type "M" of component "C" is
            // already in use." The owner part is dropped when it is empty or equals the object
            // being saved.
            String message = "Can not save " + objectType +
                             ", because " + failedObject +
                             (ownerObject.isEmpty() || objectType.equals(ownerObject) ?
                              "" :
                              " of " + ownerObject) +
                              " is already in use.";

            response.setErrMessage(message);

            return response;
        } catch (Exception ex) {
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }

            if ((Object) ex instanceof EntityInUseException) {
                response.setInUseError(true);
            }

            response.setErrMessage(ex.getMessage());

            return response;
        } finally {
            em.close();
        }

        return response;
    }

    /**
     * Adds or refreshes a monitor of this type on every device whose device types include the
     * monitor type's device type. It does the same on every component whose type equals the
     * monitor type's component type.
     */
    private void applyAutomaticMonitorTypeToDeviceTypes(MonitorType monitorType, EntityManager em) {
        DeviceManager deviceManager = new DeviceManagerImpl();
        deviceManager.setEm(em);

        List<Device> listOfAllDevices = deviceManager.findAllDevicesOnNetwork();

        for (Device device : listOfAllDevices) {
            // If device has requested device type then add monitor
            if (device.getDeviceTypes().contains(monitorType.getDeviceType())) {
                updateMonitorOnDevice(monitorType, device);

                deviceManager.storeEntity(device);
            }

            // If subdevice on device has requested subdevice type then add monitor
            List<Subdevice> listOfSubdevices = device.getSubdevices();
            for (Subdevice subdevice : listOfSubdevices) {
                if (subdevice.getSubdeviceType().equals(monitorType.getSubdeviceType())) {
                    Monitor monitor = createMonitor(monitorType, null, subdevice);
                    subdevice.addMonitor(monitor);

                    deviceManager.storeEntity(subdevice);
                }
            }

        }
    }

    /**
     * Only devices and components that already hold a monitor of this type are touched.
     * createMonitor finds the existing monitor, so it is updated rather than duplicated.
     */
    private void updateManualMonitorInstances(MonitorType monitorType, EntityManager em) {
        DeviceManager deviceManager = new DeviceManagerImpl();
        MonitorManager monitorManager = new MonitorManagerImpl();

        deviceManager.setEm(em);
        monitorManager.setEm(em);

        // Update device and subdevices
        List<Monitor> monitorsForMonitorType = monitorManager.findMonitorForMonitorType(monitorType);

        // Update all devices
        monitorsForMonitorType.stream()
                .filter(monitor -> monitor.getDevice() != null)
                .map(Monitor::getDevice)
                .peek(device -> updateMonitorOnDevice(monitorType, device))
                .forEach(((IAbstractManager) deviceManager)::storeEntity);

        // Update all subdevices
        monitorsForMonitorType.stream()
                .filter(monitor -> monitor.getSubdevice() != null)
                .map(Monitor::getSubdevice)
                .peek(subdevice -> subdevice.addMonitor(createMonitor(monitorType, null, subdevice)))
                .forEach(((IAbstractManager) deviceManager)::storeEntity);

    }

    protected void updateMonitorOnDevice(MonitorType monitorType, Device device) {
        Monitor monitor = createMonitor(monitorType, device, null);
        device.addMonitor(monitor);

    }

    /**
     * Compares by id, not by equals, so detached copies of the same type still match.
     */
    protected boolean monitorHasType(final MonitorType monitorType, Monitor monitor) {
        return monitor.getMonitorType().getId().equals(monitorType.getId());
    }

    protected Stream<Monitor> getAllMonitors(Device device) {
        return device.getMonitors().stream();
    }

    /**
     * Reuses an existing monitor of this type when there is one. Only a new monitor takes enabled
     * and creation date from the type. Charted, resource OIDs and hidden flags are refreshed every
     * time. Resources and composites are matched by type and added only when missing.
     */
    private Monitor createMonitor(MonitorType monitorType, Device device, Subdevice subdevice) {
        // Check whether monitor of type monitorType already exists on device
        Monitor monitor = getExistingMonitorTypeOnDevice(monitorType, device, subdevice);
        if (monitor == null) {
            monitor = new Monitor();

            monitor.setMonitorType(monitorType);
            monitor.setEnabled(monitorType.getEnabled());
            monitor.setDateCreated(new Date());
        }

        monitor.setCharted(monitorType.getCharted());

        if (monitorType.getResourceTypes() != null) {
            for (ResourceType resourceType : monitorType.getResourceTypes()) {
                Resource resource = getExistingResourceTypeOnMonitor(resourceType, monitor);

                if (resource == null) {
                    resource = new Resource();

                    resource.setResourceType(resourceType);

                    monitor.addResource(resource);
                }

                // The OID is recomputed even for existing resources, so prefix changes reach all
                // instances.
                resource.setOid(getOid(monitorType, resourceType, subdevice));

                resource.setHidden(resourceType.isHidden());
            }
        }

        // Set Resource Composite Types
        if (monitorType.getResourceCompositeTypes() != null) {
            for (ResourceCompositeType resCompositeType : monitorType.getResourceCompositeTypes()) {
                ResourceComposite rc = getExistingCompositeResourceTypeOnMonitor(resCompositeType, monitor);

                if (rc == null) {
                    rc = new ResourceComposite();

                    rc.setResourceCompositeType(resCompositeType);

                    monitor.addResourceComposite(rc);
                }

                // Set again for existing composites as well as new ones.
                rc.setResourceCompositeType(resCompositeType);

                rc.setHidden(resCompositeType.isHidden());
            }
        }

        return monitor;
    }

    /**
     * Generate oid from oid prefix and sub device index
     */
    private String getOid(MonitorType monitorType, ResourceType resourceType, Subdevice subdevice) {
        // Non-SNMP monitor types always get an empty OID.
        String retValue = "";

        if (monitorType.getType().equals(MonitorTypeType.SNMP)) {
            String oid = resourceType.getOidPrefix();

            if (subdevice != null) {
                oid += "." + subdevice.getIndex();
            }
            else {
                // If this is not monitor type on subdevice then use standard oid for non table oids
                if (!oid.endsWith(".0")) {
                    oid += ".0";
                }
            }

            retValue = oid;
        }

        return retValue;
    }

    /**
     * Get monitor of type monitorType from monitor list present on device/subdevice
     */
    private Monitor getExistingMonitorTypeOnDevice(MonitorType monitorType, Device device, Subdevice subdevice) {
        // When both device and component are given, the component's monitors are searched. If
        // neither has a monitor list, the result is null.
        List<Monitor> listOfMonitors = null;

        if (device != null && device.getMonitors() != null) {
            listOfMonitors = device.getMonitors();
        }
        if (subdevice != null && subdevice.getMonitors() != null) {
            listOfMonitors = subdevice.getMonitors();
        }

        if (listOfMonitors != null) {
            for (Monitor m : listOfMonitors) {
                // Returns the first match, using MonitorType.equals.
                if (m.getMonitorType().equals(monitorType)) {
                    return m;
                }
            }
        }

        return null;
    }

    /**
     * Get resource of type resourceType already present on monitor
     */
    private Resource getExistingResourceTypeOnMonitor(ResourceType resourceType, Monitor monitor) {
        if (monitor != null && monitor.getResources() != null) {
            for (Resource resource : monitor.getResources()) {
                if (resource.getResourceType().equals(resourceType)) {
                    return resource;
                }
            }
        }

        return null;
    }

    private ResourceComposite getExistingCompositeResourceTypeOnMonitor(ResourceCompositeType resourceCompositeType,
                                                                        Monitor monitor) {
        if (monitor != null && monitor.getResourceComposites() != null) {
            for (ResourceComposite resourceComposite : monitor.getResourceComposites()) {
                if (resourceComposite.getResourceCompositeType().equals(resourceCompositeType)) {
                    return resourceComposite;
                }
            }
        }

        return null;
    }
}
