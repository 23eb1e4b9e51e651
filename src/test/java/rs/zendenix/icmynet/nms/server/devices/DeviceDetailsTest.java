/*
 * Exercises the read-side device commands in the order the UI uses them. The first test goes from
 * the discovered agent device to its component-type tabs, then to the interface component view,
 * then to a single row. Each step's ids are checked against the step before. The search and
 * primary-address tests create their own device with MainFixture and remove it in finally.
 */
package rs.zendenix.icmynet.nms.server.devices;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import rs.zendenix.icmynet.manager.TypeUtils;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.model.typology.SubdeviceType;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.GetDeviceCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.GetSubdeviceCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.GetSubdeviceTabNamesCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.GetSubdeviceViewForTypeCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.SetPrimaryIpAddressCommand;
import rs.zendenix.icmynet.nms.client.ui.search.commands.GetSearchResultsCommand;
import rs.zendenix.icmynet.nms.client.ui.search.commands.GetSearchResultsResponse;
import rs.zendenix.icmynet.nms.server.MainFixture;
import rs.zendenix.icmynet.nms.shared.devices.SubdeviceView;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandDispatcher;

/** Search, device and component details (tabs, component view, row click), primary IP. */
class DeviceDetailsTest {

	@Test
	void detailsTabsViewAndComponent() throws Exception {
		Long agent = MainFixture.agent();
		Device device = MainFixture.run(new GetDeviceCommand(MainFixture.session(), agent)).getDevice();
		assertEquals(agent, device.getId());
		// The agent must offer an interface tab. The list is printed in the failure message.
		List<SubdeviceType> tabs = MainFixture.run(new GetSubdeviceTabNamesCommand(MainFixture.session(), device)).getList();
		assertTrue(tabs.contains(TypeUtils.interfaceSubdeviceType), "tabs " + tabs);
		// Goes straight through the dispatcher so the unsuccessful response can be asserted. The
		// cast selects the Device overload of the constructor.
		assertFalse(CommandDispatcher.execute(new GetSubdeviceTabNamesCommand(MainFixture.session(), (Device) null)).isSuccess(), "tabs of neither a device nor a component");
		SubdeviceView view = MainFixture.run(new GetSubdeviceViewForTypeCommand(MainFixture.session(), device, TypeUtils.interfaceSubdeviceType))
				.getSubdeviceView();
		assertFalse(view.getSubdeviceList().isEmpty());
		// Every row in the view must be of the requested type, not only the first one.
		assertTrue(view.getSubdeviceList().stream().allMatch(s -> TypeUtils.interfaceSubdeviceType.equals(s.getSubdeviceType())));
		Subdevice row = view.getSubdeviceList().get(0);
		// Mimics a row click: fetching the component by the row's id must return the same id and
		// name.
		Subdevice selected = MainFixture.run(new GetSubdeviceCommand(MainFixture.session(), row.getId())).getSubdevice();
		assertEquals(row.getId(), selected.getId());
		assertEquals(row.getName(), selected.getName());
	}

	@Test
	void searchFindsDeviceByNameAndComponentByName() throws Exception {
		String name = MainFixture.unique("search");
		Long id = MainFixture.newDevice(name, "198.51.100.200");
		try {
			GetSearchResultsCommand command = new GetSearchResultsCommand(MainFixture.session());
			// Drops the last two characters and upper-cases the rest, so the device is found only
			// if search matches a fragment of the name regardless of case. For a name abcdef the
			// query is ABCD.
			command.setSearchFor(name.substring(0, name.length() - 2).toUpperCase());
			GetSearchResultsResponse response = MainFixture.run(command);
			assertTrue(response.getDevices().stream().anyMatch(d -> d.getIdDevice().equals(id)), "device not found by name");

			// The command object is reused with new search text. The first component of the agent
			// must come back by its exact name.
			Subdevice component = MainFixture.run(new GetDeviceCommand(MainFixture.session(), MainFixture.agent())).getDevice().getSubdevices().get(0);
			command.setSearchFor(component.getName());
			assertTrue(MainFixture.run(command).getSubdevices().stream().anyMatch(s -> s.getIdSubdevice().equals(component.getId())),
					"component " + component.getName() + " not found");
		} finally {
			MainFixture.removeDevice(id);
		}
	}

	@Test
	void primaryIpTakesTheAddressWithoutPrefix() throws Exception {
		Long id = MainFixture.newDevice(MainFixture.unique("primary"), "198.51.100.201");
		try {
			Device device = MainFixture.run(new SetPrimaryIpAddressCommand(MainFixture.session(), id, "primary", "203.0.113.9/24")).getDevice();
			assertEquals("203.0.113.9", device.getIpAddress().toString());
			assertEquals("203.0.113.9", MainFixture.device(id).getIpAddress().toString());
		} finally {
			MainFixture.removeDevice(id);
		}
	}
}
