/* Stand-in for the host application's TypeUtils: the system types discovery relies on, read once from the database (detached). */
package rs.zendenix.icmynet.manager;

import java.util.List;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.model.typology.SubdeviceType;

public class TypeUtils {

	/** The root device type "Network Device" (id DeviceType.NETWORK_DEVICE_TYPE). */
	public static DeviceType networkDeviceType;

	/** The network device's subdevice type of the category "Interface". */
	public static SubdeviceType interfaceSubdeviceType;

	static {
		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
		try {
			networkDeviceType = em.find(DeviceType.class, DeviceType.NETWORK_DEVICE_TYPE);
			List<SubdeviceType> interfaces = em.createQuery(
					"SELECT s FROM SubdeviceType s WHERE s.subdeviceCategory.name = :category ORDER BY s.id",
					SubdeviceType.class).setParameter("category", SubdeviceType.INTERFACE_CATEGORY).getResultList();
			interfaceSubdeviceType = interfaces.isEmpty() ? null : interfaces.get(0);
			// the network device's own interface type first
			for (SubdeviceType type : interfaces) {
				if (type.getDeviceType() != null && DeviceType.NETWORK_DEVICE_TYPE.equals(type.getDeviceType().getId())) {
					interfaceSubdeviceType = type;
					break;
				}
			}
		} finally {
			em.close();
		}
	}

	private TypeUtils() {
	}
}
