/*
 * Serves requests for monitor types. It picks a query from the command's device types or subdevice
 * type, then touches each result's associations while a per-call entity manager is open. Next it
 * applies optional filters from the table request and strips persistence proxies. The result is
 * sorted by parent breadcrumb and name, and one page is cut out. The response is flagged
 * successful only after the page and the total count are set; exceptions are not caught here, and
 * the entity manager is closed in the finally block either way.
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
import rs.zendenix.icmynet.model.typology.ResourceCompositeType;
import rs.zendenix.icmynet.nms.client.settings.commands.types.GetMonitorTypesCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.types.GetMonitorTypesResponse;
import rs.zendenix.icmynet.view.commons.table.data.Request;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class GetMonitorTypesHandler implements CommandHandler<GetMonitorTypesCommand, GetMonitorTypesResponse> {
	
	/**
	 * Returns the command type this handler is bound to.
	 */
	public Class<GetMonitorTypesCommand> getCommandClass() {
		return GetMonitorTypesCommand.class;
	}

	@Override
	public GetMonitorTypesResponse handle(GetMonitorTypesCommand command) {
		GetMonitorTypesResponse response = new GetMonitorTypesResponse();
		response.setSuccess(false);
		
		// Each call creates and owns its own entity manager, and the type manager runs its queries
		// through it.
		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
		TypeManager typeManager = new TypeManagerImpl();
		typeManager.setEm(em);
		try {
			
			List<MonitorType> list = null;
			// Device types win over the subdevice type. A single device type uses the single-value
			// query and several use the list query; with neither set, every monitor type is
			// returned.
			if (command.getDeviceTypes()!=null && !command.getDeviceTypes().isEmpty()) {
				list = command.getDeviceTypes().size()==1 ? typeManager.findMonitorTypeForDeviceType(command.getDeviceTypes().get(0)) : typeManager.findMonitorTypeForDeviceTypes(command.getDeviceTypes());
			} else if (command.getSubdeviceType()!=null) {
				list = typeManager.findMonitorTypeForSubdeviceType(command.getSubdeviceType());
			} else {
				list = typeManager.findAllMonitorTypes();
			}
			
			// The getters are called so these associations are loaded while the entity manager is
			// still open and stay readable after it closes and proxies are removed.
			for (MonitorType mt : list)  {
				
				mt.getAlarms();
				mt.getResourceTypes();
				
				for (ResourceCompositeType rct : mt.getResourceCompositeTypes()) {
					// toString reaches into the expression itself, so it is loaded as well and not
					// only the composite type.
					rct.getExpression().toString();
				}
				
			}
			
			// filter
			Request request = command.getRequest();
			// Without a request, no filtering or paging happens and the whole sorted list is
			// returned.
			if (request != null) {
				Map<String, String> filterMap = request.getFilterByMap();
				// Each non-empty filter narrows the result of the previous one, so a type must
				// match every given filter.
				if (filterMap.size() > 0) {
			
					String nameFilter = request.getFilterBy("name");
					String parentFilter = request.getFilterBy("definedAt");
					String typeFilter = request.getFilterBy("type");
					String stateFilter = request.getFilterBy("state");
					
					if (nameFilter != null && !nameFilter.isEmpty()) {
						// The filter text is lowercased here and compared with lowercased fields
						// in the filter methods, giving case-insensitive substring matching.
						list = filterByName(nameFilter.toLowerCase(), list);
					}
					
					if (parentFilter != null && !parentFilter.isEmpty()) {
						list = filterByParent(parentFilter.toLowerCase(), list);
					}
					
					if (typeFilter != null && !typeFilter.isEmpty()) {
						list = filterByType(typeFilter.toLowerCase(), list);
					}
					
					if (stateFilter != null && !stateFilter.isEmpty()) {
						list = filterByState(stateFilter.toLowerCase(), list);
					}
					
				}
			}
			
			// Proxies are stripped after filtering and before sorting, while the entity manager is
			// still open.
			list = JpaUtils.removeProxiesFor(list);
			
			Collections.sort(list, new Comparator<MonitorType>() {
				
				public int compare(MonitorType o1, MonitorType o2) {
					// Orders by parent breadcrumb with case-sensitive compareTo, then by name
					// ignoring case.
					int compare = o1.getParentBreadcrumb().compareTo(o2.getParentBreadcrumb());
					if (compare==0) {
						return o1.getName().compareToIgnoreCase(o2.getName());
					}
					return compare;
				}
				
			});
			
			if (request!=null) {
				// Both ends are clamped to the list size. With 25 items, start 20 and page size
				// 10, the page holds items 20 to 24; with start 30 it is empty.
				int offset = Math.min(request.getRange().getStartIndex(), list.size());
				int pageSize = request.getRange().getPageSize();
				List<MonitorType> page = new ArrayList<MonitorType>(list.subList(offset, offset+pageSize>list.size() ? list.size() : offset+pageSize));
				response.setMonitorTypeList(page);
			} else {
				response.setMonitorTypeList(list);
			}
			
			// The total is the size of the filtered list, not of the page.
			response.setTotalCnt(list.size());
			response.setSuccess(true);
		
		} finally {
			em.close();
		}
		return response;
	}
	
	
	private List<MonitorType> filterByName(String name, List<MonitorType> list) {
		List<MonitorType> filteredList = new ArrayList<MonitorType>();
		for (MonitorType st : list) {
			if (st.getName().toLowerCase().contains(name)) {
				filteredList.add(st);
			}
		}
		return filteredList;
	}
	
	private List<MonitorType> filterByParent(String parent, List<MonitorType> list) {
		List<MonitorType> filteredList = new ArrayList<MonitorType>();
		for (MonitorType st : list) {
			// Matches against the owning device type's name; monitor types without a device type
			// are dropped.
			DeviceType parentType = st.getDeviceType();
			if (parentType != null && parentType.getName().toLowerCase().contains(parent)) {
				filteredList.add(st);
			}
		}
		return filteredList;
	}
	
	private List<MonitorType> filterByType(String type, List<MonitorType> list) {
		List<MonitorType> filteredList = new ArrayList<MonitorType>();
		for (MonitorType st : list) {
			String t = st.getType().toString();
			if (t != null && t.toLowerCase().contains(type)) {
				filteredList.add(st);
			}
		}
		return filteredList;
	}
	
	
	private List<MonitorType> filterByState(String state, List<MonitorType> list) 
	{
		List<MonitorType> filteredList = new ArrayList<MonitorType>();
		for (MonitorType st : list) {
			// An enabled value of TRUE maps to "Automatic", and false or null map to "Manual". So
			// "auto" keeps only enabled types, "man" only the others, and "a" keeps both.
			String t = Boolean.TRUE.equals(st.getEnabled()) ? "Automatic" : "Manual";
			if (t.toLowerCase().contains(state)) {
				filteredList.add(st);
			}
		}
		return filteredList;
	}

}
