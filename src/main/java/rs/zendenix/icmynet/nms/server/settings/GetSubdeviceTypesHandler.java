/*
 * Serves requests for subdevice types, either all of them or those of one device type. Their
 * resource types, composite types and monitor types are touched while a per-call entity manager is
 * open. Optional name, parent and description filters from the table request narrow the list, then
 * proxies are removed. The list is sorted by parent breadcrumb and category, and paged. The entity
 * manager is closed in the finally block, and success is set only after the list and the total are
 * in the response.
 */
package rs.zendenix.icmynet.nms.server.settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.JpaUtils;
import rs.zendenix.icmynet.manager.device.TypeManager;
import rs.zendenix.icmynet.manager.device.TypeManagerImpl;
import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.model.typology.MonitorType;
import rs.zendenix.icmynet.model.typology.SubdeviceType;
import rs.zendenix.icmynet.nms.client.settings.commands.types.GetSubdeviceTypesCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.types.GetSubdeviceTypesResponse;
import rs.zendenix.icmynet.view.commons.table.data.Request;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class GetSubdeviceTypesHandler implements CommandHandler<GetSubdeviceTypesCommand, GetSubdeviceTypesResponse> {
	
	public Class<GetSubdeviceTypesCommand> getCommandClass() {
		return GetSubdeviceTypesCommand.class;
	}

	@Override
	public GetSubdeviceTypesResponse handle(GetSubdeviceTypesCommand command) {
		GetSubdeviceTypesResponse response = new GetSubdeviceTypesResponse();
		response.setSuccess(false);
		
		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
		TypeManager typeManager = new TypeManagerImpl();
		typeManager.setEm(em);
		try {
			
			List<SubdeviceType> list;
			// With no device type in the command, all subdevice types are loaded with the flag set
			// to true; otherwise only those of the given device type.
			if (command.getDeviceType() == null) {
				list = typeManager.findAllSubdeviceTypes(true);
			} else {
				list = typeManager.findSubdeviceTypeForDeviceType(command.getDeviceType());
			}
			
			// The getters are called to load the associations, including each monitor type's
			// alarms and resources, before the entity manager closes.
			for (SubdeviceType st : list) {
				
				st.getResourceTypes();
				st.getResourceCompositeTypes();
				
				for (MonitorType mt : st.getMonitorTypes()) {
					mt.getAlarms();
					mt.getResourceTypes();
					mt.getResourceCompositeTypes();
				}
			}
			
			// filter
			Request request = command.getRequest();
			if (request != null) {
				
				Map<String, String> filterMap = request.getFilterByMap();
				// The filters apply in sequence, so a subdevice type must match every non-empty
				// filter; their values are lowercased for case-insensitive matching.
				if (filterMap.size() > 0) {
					
					String nameFilter = request.getFilterBy("name");
					// "definedAt" is matched against the owning device type's name.
					String parentFilter = request.getFilterBy("definedAt");
					String descriptionFilter = request.getFilterBy("description");
					
					if (nameFilter != null && !nameFilter.isEmpty()) {
						list = filterByName(nameFilter.toLowerCase(), list);
					}
					
					if (parentFilter != null && !parentFilter.isEmpty()) {
						list = filterByParent(parentFilter.toLowerCase(), list);
					}
					
					if (descriptionFilter != null && !descriptionFilter.isEmpty()) {
						list = filterByDescription(descriptionFilter.toLowerCase(), list);
					}
				}
			}
			
			// Proxies are stripped after filtering and before sorting.
			list = JpaUtils.removeProxiesFor(list);
			
			Collections.sort(list, new Comparator<SubdeviceType>() {
				
				public int compare(SubdeviceType o1, SubdeviceType o2) {
					// Orders by parent breadcrumb, then by the string form of the subdevice
					// category ignoring case.
					int compare = o1.getParentBreadcrumb().compareTo(o2.getParentBreadcrumb());
					if (compare==0) {
						return o1.getSubdeviceCategory().toString().compareToIgnoreCase(o2.getSubdeviceCategory().toString());
					}
					return compare;
				}
				
			});
			
			if (request!=null) {
				// The offset and end are clamped to the list size. For example, 12 items with
				// start 10 and page size 5 give items 10 and 11.
				int offset = Math.min(request.getRange().getStartIndex(), list.size());
				int pageSize = request.getRange().getPageSize();
				List<SubdeviceType> page = new ArrayList<SubdeviceType>(list.subList(offset, offset+pageSize>list.size() ? list.size() : offset+pageSize));
				response.setSubdeviceTypeList(page);
			} else {
				response.setSubdeviceTypeList(list);
			}
			
			// The total counts the filtered list, not just the returned page.
			response.setTotalCnt(list.size());
			response.setSuccess(true);
		
		} finally {
			em.close();
		}
		return response;
	}
	
	
	private List<SubdeviceType> filterByName(String name, List<SubdeviceType> list) {
		List<SubdeviceType> filteredList = new ArrayList<SubdeviceType>();
		for (SubdeviceType st : list) {
			// A subdevice type's name comes from its subdevice category.
			if (st.getSubdeviceCategory().getName().toLowerCase().contains(name)) {
				filteredList.add(st);
			}
		}
		return filteredList;
	}
	
	private List<SubdeviceType> filterByParent(String parent, List<SubdeviceType> list) {
		List<SubdeviceType> filteredList = new ArrayList<SubdeviceType>();
		for (SubdeviceType st : list) {
			// Subdevice types with no owning device type never match.
			DeviceType parentType = st.getDeviceType();
			if (parentType != null && parentType.getName().toLowerCase().contains(parent)) {
				filteredList.add(st);
			}
		}
		return filteredList;
	}
	
	private List<SubdeviceType> filterByDescription(String description, List<SubdeviceType> list) {
		List<SubdeviceType> filteredList = new ArrayList<SubdeviceType>();
		for (SubdeviceType st : list) {
			String desc = st.getSubdeviceCategory().getDescription();
			// Categories without a description never match.
			if (desc != null && desc.toLowerCase().contains(description)) {
				filteredList.add(st);
			}
		}
		return filteredList;
	}

}
