/* Stand-in for the host application's DeviceComponentSearchManager: devices and subdevices whose name, description or IP address contains a text (case-insensitive). */
package rs.zendenix.icmynet.manager.device;

import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.manager.core.AbstractManager;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Subdevice;

public class DeviceComponentSearchManager extends AbstractManager {

	public List<Device> deviceSearch(String text) {
		List<Device> devices = new ArrayList<>();
		for (Object id : em.createNativeQuery("SELECT id_device FROM device.device WHERE lower(name) LIKE ?1"
				+ " OR lower(description) LIKE ?2 OR lower(ip_address) LIKE ?3 ORDER BY name, id_device")
				.setParameter(1, pattern(text)).setParameter(2, pattern(text)).setParameter(3, pattern(text))
				.getResultList()) {
			Device device = em.find(Device.class, ((Number) id).longValue());
			if (device != null) {
				devices.add(device);
			}
		}
		return devices;
	}

	public List<Subdevice> subdeviceSearch(String text) {
		List<Subdevice> subdevices = new ArrayList<>();
		for (Object id : em.createNativeQuery("SELECT s.id_subdevice FROM device.subdevice s WHERE lower(s.name) LIKE ?1"
				+ " OR lower(s.description) LIKE ?2 OR EXISTS (SELECT 1 FROM device.subdevice_ip_address a"
				+ " WHERE a.id_subdevice = s.id_subdevice AND lower(a.ip_address) LIKE ?3) ORDER BY s.name, s.id_subdevice")
				.setParameter(1, pattern(text)).setParameter(2, pattern(text)).setParameter(3, pattern(text))
				.getResultList()) {
			Subdevice subdevice = em.find(Subdevice.class, ((Number) id).longValue());
			if (subdevice != null) {
				subdevices.add(subdevice);
			}
		}
		return subdevices;
	}

	private static String pattern(String text) {
		String escaped = (text == null ? "" : text.trim().toLowerCase()).replace("\\", "\\\\").replace("%", "\\%")
				.replace("_", "\\_");
		return "%" + escaped + "%";
	}
}
