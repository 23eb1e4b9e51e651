package rs.zendenix.icmynet.nms.server.devices;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import rs.zendenix.icmynet.manager.TypeUtils;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DeviceDiscoveryResponse;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DiscoveryResponse;
import rs.zendenix.icmynet.nms.server.MainFixture;

/** Jobs 7 and 8: range discovery stores the snmpd agent, device discovery fills its types, interfaces and addresses. */
class DiscoveryTest {

	@Test
	void discoveryOfWhiteListFindsAgent() throws Exception {
		DiscoveryResponse response = MainFixture.discovery();
		assertTrue(response.getMessage().startsWith("Discovery in range has been completed."), response.getMessage());
		assertFalse(response.getMessage().contains("No device found"), response.getMessage());
	}

	@Test
	void deviceDiscoveryFindsTypeInterfacesAndAddresses() throws Exception {
		DeviceDiscoveryResponse response = MainFixture.deviceDiscovery();
		assertNotNull(response.getDeviceNode());
		Long id = MainFixture.agent();
		Device device = MainFixture.inEm(em -> {
			Device d = em.find(Device.class, id);
			d.getDeviceTypes().size();
			d.getSubdevices().forEach(s -> s.getIpAddressStringMap().size());
			return d;
		});
		assertTrue(device.getDeviceTypes().contains(TypeUtils.networkDeviceType), "types " + device.getDeviceTypes());
		List<Subdevice> interfaces = (List) device.getMapSubdeviceType().get(TypeUtils.interfaceSubdeviceType);
		assertNotNull(interfaces, "no interfaces");
		assertTrue(interfaces.stream().anyMatch(s -> s.getIpAddressStringMap().keySet().stream().anyMatch(a -> a.startsWith(MainFixture.AGENT))),
				"no interface holds " + MainFixture.AGENT);
	}
}
