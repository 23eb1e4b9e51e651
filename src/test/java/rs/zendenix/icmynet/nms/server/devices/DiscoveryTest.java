/*
 * Checks the three kinds of discovery that MainFixture runs against the snmpd agent. Range
 * discovery is judged by its message. Device discovery is checked by reloading the agent with its
 * types and component addresses loaded. Neighbour discovery is checked by its exact message, and
 * by a failure for a device id that does not exist.
 */
package rs.zendenix.icmynet.nms.server.devices;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import rs.zendenix.icmynet.manager.TypeUtils;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DepthDiscoveryCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DepthDiscoveryResponse;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DeviceDiscoveryResponse;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandDispatcher;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DiscoveryResponse;
import rs.zendenix.icmynet.nms.server.MainFixture;

/** Range discovery stores the snmpd agent, device discovery fills its types, interfaces and addresses, neighbour discovery scans from it. */
class DiscoveryTest {

	@Test
	void discoveryOfWhiteListFindsAgent() throws Exception {
		DiscoveryResponse response = MainFixture.discovery();
		assertTrue(response.getMessage().startsWith("Discovery in range has been completed."), response.getMessage());
		// A message without "No device found" means the range scan stored at least one device.
		assertFalse(response.getMessage().contains("No device found"), response.getMessage());
	}

	@Test
	void deviceDiscoveryFindsTypeInterfacesAndAddresses() throws Exception {
		DeviceDiscoveryResponse response = MainFixture.deviceDiscovery();
		assertNotNull(response.getDeviceNode());
		Long id = MainFixture.agent();
		Device device = MainFixture.inEm(em -> {
			Device d = em.find(Device.class, id);
			// The size() calls load the lazy collections while the entity manager is open, so the
			// returned device can still be read after inEm ends.
			d.getDeviceTypes().size();
			d.getSubdevices().forEach(s -> s.getIpAddressStringMap().size());
			return d;
		});
		assertTrue(device.getDeviceTypes().contains(TypeUtils.networkDeviceType), "types " + device.getDeviceTypes());
		List<Subdevice> interfaces = (List) device.getMapSubdeviceType().get(TypeUtils.interfaceSubdeviceType);
		assertNotNull(interfaces, "no interfaces");
		// Keys are compared with startsWith, so a key that holds more after the agent address
		// still matches.
		assertTrue(interfaces.stream().anyMatch(s -> s.getIpAddressStringMap().keySet().stream().anyMatch(a -> a.startsWith(MainFixture.AGENT))),
				"no interface holds " + MainFixture.AGENT);
	}

	@Test
	void neighbourDiscoveryScansFromTheAgentAndFailsForAnUnknownDevice() throws Exception {
		// only loopback neighbours are allowed, and loopback addresses are never neighbours
		DepthDiscoveryResponse response = MainFixture.run(new DepthDiscoveryCommand(MainFixture.session(), MainFixture.agent(), 2, "127.0.0.0/8", null));
		assertEquals("Neighbour device discovery has been completed. No device found.", response.getMessage());

		// Device id -1 with depth 1 cannot be resolved. The raw response is cast and checked for
		// failure and for its error prefix.
		DepthDiscoveryResponse unknown = (DepthDiscoveryResponse) CommandDispatcher.execute(new DepthDiscoveryCommand(MainFixture.session(), -1L, 1));
		assertFalse(unknown.isSuccess());
		assertTrue(unknown.getMessage().startsWith("Error performing neighbour device discovery job"), unknown.getMessage());
	}
}
