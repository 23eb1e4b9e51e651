/* Stand-in for the host application's model: a type that owns resource types (device, subdevice and monitor types). */
package rs.zendenix.icmynet.model.typology;

import java.util.List;

public interface ResourceTypeInterface {

	List<ResourceType> getResourceTypes();

	List<ResourceCompositeType> getResourceCompositeTypes();

	List<ResourceType> getParentResourceTypes();
}
