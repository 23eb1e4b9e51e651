/*
 * Checks whether any alarm defined for a monitor type has a criterion that refers to a given
 * resource type. handle opens its own EntityManager, takes the resource type from the command, and
 * falls back to the composite type when that is null. It then loads every alarm for the monitor
 * type and walks each alarm's criterion tree with isCriterionBasedOnResource. Matching alarms are
 * added to the response and inUseError is set; the EntityManager is closed in finally whatever
 * happens.
 */
package rs.zendenix.icmynet.nms.server.settings;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.JpaUtils;
import rs.zendenix.icmynet.manager.device.TypeManager;
import rs.zendenix.icmynet.manager.device.TypeManagerImpl;
import rs.zendenix.icmynet.manager.nms.NmsAlarmManager;
import rs.zendenix.icmynet.manager.nms.NmsAlarmManagerImpl;
import rs.zendenix.icmynet.model.filter.CompositeCriterion;
import rs.zendenix.icmynet.model.filter.Criterion;
import rs.zendenix.icmynet.model.filter.SimpleCriterion;
import rs.zendenix.icmynet.model.nms.NmsAlarm;
import rs.zendenix.icmynet.model.typology.ResourceTypeCommon;
import rs.zendenix.icmynet.nms.client.settings.commands.types.AlarmDefinedOnResourceCheckCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.types.AlarmDefinedOnResourceCheckResponse;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class AlarmDefinedOnResourceCheckHandler implements CommandHandler<AlarmDefinedOnResourceCheckCommand, AlarmDefinedOnResourceCheckResponse> {

	public Class<AlarmDefinedOnResourceCheckCommand> getCommandClass() {
		return AlarmDefinedOnResourceCheckCommand.class;
	}

	@Override
	public AlarmDefinedOnResourceCheckResponse handle(AlarmDefinedOnResourceCheckCommand command) {
		AlarmDefinedOnResourceCheckResponse response = new AlarmDefinedOnResourceCheckResponse();
		// Success and an empty list are the defaults, so a command without a monitor type returns
		// success with no alarms.
		response.setSuccess(true);
		response.setAlarmList(new ArrayList<NmsAlarm>());
		
		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
		try {
		NmsAlarmManager nmsAlarmManager = new NmsAlarmManagerImpl();
		TypeManager typeManager = new TypeManagerImpl();
		nmsAlarmManager.setEm(em);
		typeManager.setEm(em);
		
		// ako tip resursa nije zadat, koristi se kompozitni tip resursa
		ResourceTypeCommon resourceType = command.getResourceType();
		if (resourceType == null) {
			resourceType = command.getResourceCompositeType();
		}
		if (command.getMonitorType() != null) {
			if (resourceType != null) {
				// The list is not null-checked; an empty result simply leaves the response as
				// success with no alarms.
				List<NmsAlarm> listOfAlarmsOnMonitorType = nmsAlarmManager.getAllAlarmsForMonitorType(command.getMonitorType());
				if (!listOfAlarmsOnMonitorType.isEmpty()) {
					for (NmsAlarm alarmType : listOfAlarmsOnMonitorType) {
						// ako je alarm definisan nad datim resursom koji se koristi u monitoru onda se dojavljuje
						if (isCriterionBasedOnResource(alarmType.getCriterion(), resourceType)) {
							// Every matching alarm is added, so two matching alarms give two
							// entries, while inUseError stays true from the first match on.
							response.getAlarmList().add((NmsAlarm) JpaUtils.removeProxiesFor(alarmType));
							response.setInUseError(true);			
						}
					}
				}
			} else {
				// A monitor type with neither a resource type nor a composite type is reported as
				// failure, with the empty list.
				response.setSuccess(false);
			}
		}
		} finally {
			em.close();
		}
		return response;
	}

	/**
	 * Recursive, depth-first, and stops at the first match. A composite matches if any child
	 * matches. A simple criterion matches if its field name contains the resource type name as a
	 * substring, e.g. field "cpu.load" with type name "cpu" gives true. A null or other kind of
	 * criterion, or any exception such as a null field name, gives false.
	 */
	private boolean isCriterionBasedOnResource(Criterion criterion, ResourceTypeCommon resourceTypeCommon) {
		try {
			if (criterion instanceof CompositeCriterion) {
				for (Criterion criterionItem : ((CompositeCriterion)criterion).getCriterions()) {
					if (isCriterionBasedOnResource(criterionItem, resourceTypeCommon)) {
						return true;
					}
				}
			} else {
				if (criterion instanceof SimpleCriterion) {
					if (((SimpleCriterion)criterion).getFieldName().contains(resourceTypeCommon.getName())) {
						return true;
					}
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

}
