/*
 * Serves requests for device types. It loads every device type, with an option to leave out
 * internal ones. While a per-call entity manager is open, it walks the whole type tree to load it:
 * resources, properties, subdevice types at any depth, and their monitor types. Optional name,
 * parent and component filters then narrow the list. Proxies are removed and the list is sorted by
 * breadcrumb and name. One page is cut out when a table request is present. The entity manager is
 * always closed in the finally block.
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
import rs.zendenix.icmynet.nms.client.settings.commands.types.GetTypesCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.types.GetTypesResponse;
import rs.zendenix.icmynet.view.commons.table.data.Request;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

/**
 * Settings handler.
 */
public class GetTypesHandler implements CommandHandler<GetTypesCommand, GetTypesResponse> {

    /**
     * Returns the command type this handler is bound to.
     */
    public Class<GetTypesCommand> getCommandClass() {
        return GetTypesCommand.class;
    }

    @Override
    public GetTypesResponse handle(GetTypesCommand command) {
        GetTypesResponse response = new GetTypesResponse();
        response.setSuccess(false);

        // load where necessary
        EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
        // The type manager runs its queries through this call's entity manager.
        TypeManager tm = new TypeManagerImpl();
        tm.setEm(em);
        
        try {
            
            // The command's without-internal flag is passed straight to the query.
            List<DeviceType> list = tm.getAllDeviceTypes(command.isWithoutInternal());
            for (DeviceType dt : list) {
                
                // Getter calls load each association while the entity manager is open, so the
                // proxy-free copies built later can be read by the client.
                dt.getTest();
                dt.getResourceTypes();
                dt.getResourceCompositeTypes();
                dt.getParentResourceTypes();
                dt.getProperties();
                dt.getParentProperties();
                dt.getProperties();
                
                // Subdevice types are loaded with their monitor types, and fetchAllSubdeviceTypes
                // reaches their nested children to any depth.
                for (SubdeviceType sdt : dt.getSubdeviceTypes()) {
                    sdt.getResourceTypes();
                    sdt.getResourceCompositeTypes();
                    sdt.getParentResourceTypes();
                    
                    for (MonitorType mt : sdt.getMonitorTypes()) {
                        mt.getAlarms();
                        mt.getResourceTypes();
                        mt.getResourceCompositeTypes();
                    }
                    
                    // get all the children also
                    fetchAllSubdeviceTypes(sdt);
                }
                
                for (MonitorType mt : dt.getMonitorTypes()) {
                    mt.getAlarms();
                    mt.getResourceTypes();
                    mt.getResourceCompositeTypes();
                }
            }
            
            // filter
            Request request = command.getRequest();
            // Without a request, no filtering or paging happens.
            if (request != null) {
                
                Map<String, String> filterMap = request.getFilterByMap();
                if (filterMap.size() > 0) {
                    
                    // Non-empty filters apply in sequence, so a device type must match all of
                    // them; values are lowercased for case-insensitive matching.
                    String nameFilter = request.getFilterBy("name");
                    // "parent" is matched against the parent breadcrumb, not a single parent name.
                    String parentFilter = request.getFilterBy("parent");
                    // "components" keeps device types that have at least one subdevice type whose
                    // category name matches.
                    String componentFilter = request.getFilterBy("components");
                    
                    if (nameFilter != null && !nameFilter.isEmpty()) {
                        list = filterByName(nameFilter.toLowerCase(), list);
                    }
                    
                    if (parentFilter != null && !parentFilter.isEmpty()) {
                        list = filterByParent(parentFilter.toLowerCase(), list);
                    }
                    
                    if (componentFilter != null && !componentFilter.isEmpty()) {
                        list = filterByComponent(componentFilter.toLowerCase(), list);
                    }
                }
            }
            
            // remove proxies
            list = JpaUtils.removeProxiesFor(list);
            
            // Orders by parent breadcrumb with case-sensitive compareTo, then by name ignoring
            // case.
            Collections.sort(list, new Comparator<DeviceType>() {
                
                public int compare(DeviceType o1, DeviceType o2) {
                    int compare = o1.getParentBreadcrumb().compareTo(o2.getParentBreadcrumb());
                    if (compare==0) {
                        return o1.getName().compareToIgnoreCase(o2.getName());
                    }
                    return compare;
                }
                
            });
            
            if (request!=null) {
                // The offset and end are clamped to the list size. With 7 types, start 5 and page
                // size 10, the page holds types 5 and 6.
                int offset = Math.min(request.getRange().getStartIndex(), list.size());
                int pageSize = request.getRange().getPageSize();
                List<DeviceType> page = new ArrayList<DeviceType>(list.subList(offset, offset+pageSize>list.size() ? list.size() : offset+pageSize));
                response.setDeviceTypeList(page);
            } else {
                response.setDeviceTypeList(list);
            }
        
        // The total is the size of the filtered list, so the client can count pages.
        response.setTotalCnt(list.size());
        response.setSuccess(true);
        } finally {
        	em.close();
        }
        
        return response;
    }

    /**
     * Only direct subdevice types are checked, not their children. The break adds each device type
     * at most once, even when several subdevice types match.
     */
    private List<DeviceType> filterByComponent(String component, List<DeviceType> list) {
        List<DeviceType> filteredList = new ArrayList<DeviceType>();
        for (DeviceType dt : list) {
            for (SubdeviceType st : dt.getSubdeviceTypes()) {
                if (st.getSubdeviceCategory().getName().toLowerCase().contains(component)) {
                    filteredList.add(dt);
                    break;
                }
            }
        }
        return filteredList;
    }
    
    private List<DeviceType> filterByParent(String parent, List<DeviceType> list) {
        List<DeviceType> filteredList = new ArrayList<DeviceType>();
        for (DeviceType dt : list) {
            // Matches any part of the breadcrumb text, lowercased.
            if (dt.getParentBreadcrumb().toLowerCase().contains(parent)) {
                filteredList.add(dt);
            }
        }
        return filteredList;
    }
    
    private List<DeviceType> filterByName(String name, List<DeviceType> list) {
        List<DeviceType> filteredList = new ArrayList<DeviceType>();
        for (DeviceType dt : list) {
            if (dt.getName().toLowerCase().contains(name)) {
                filteredList.add(dt);
            }
        }
        return filteredList;
    }
    
    /**
     * Recurses depth-first through the children, loading resource types, composite types and
     * parent resource types for each one. For their monitor types it loads only resource types and
     * composite types, not alarms.
     */
    private void fetchAllSubdeviceTypes(SubdeviceType sdt) {
        for (SubdeviceType child : sdt.getChildren()) {
            child.getResourceTypes();
            child.getResourceCompositeTypes();
            child.getParentResourceTypes();
            for (MonitorType mt : child.getMonitorTypes()) {
                mt.getResourceTypes();
                mt.getResourceCompositeTypes();
            }
            fetchAllSubdeviceTypes(child);
        }
    }

}
