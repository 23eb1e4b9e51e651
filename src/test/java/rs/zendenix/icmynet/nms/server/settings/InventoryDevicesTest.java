/*
 * Walks an inventory device through insert, update, listing and delete with
 * InventoryDevicesSetCommand and InventoryDevicesCommand, using the stored type named "Network
 * Device". A second test shows that a device with no type is refused with a fixed message. The
 * first test removes the device again by id in its finally block; the refused insert stores
 * nothing, so it needs no clean-up.
 */
package rs.zendenix.icmynet.nms.server.settings;

import static org.junit.jupiter.api.Assertions.*;
import static rs.zendenix.icmynet.nms.server.SettingsFixture.*;

import org.junit.jupiter.api.Test;

import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.nms.client.settings.commands.types.GetTypesCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.types.GetTypesResponse;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.inventories.InventoryDevicesCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.inventories.InventoryDevicesResponse;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.inventories.InventoryDevicesSetCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.inventories.InventoryDevicesSetResponse;

/** Inventory devices are added, listed, edited and removed. */
class InventoryDevicesTest {

	@Test
	void addEditListAndRemoveAnInventoryDevice() throws Exception {
		GetTypesResponse types = run(new GetTypesCommand(session()));
		assertTrue(types.isSuccess());
		// Needs a device type of exactly this name in the database; orElseThrow fails the test if
		// it is absent.
		DeviceType type = types.getDeviceTypeList().stream().filter(t -> "Network Device".equals(t.getName())).findFirst().orElseThrow();

		Device device = new Device();
		device.setName(uniq("inventory"));
		// The type is added to the device's own type list, which the insert needs; the second test
		// shows the refusal without it.
		device.getDeviceTypes().add(type);
		InventoryDevicesSetCommand insert = new InventoryDevicesSetCommand(session(), InventoryDevicesSetCommand.COMMAND_TYPE.INSERT);
		insert.setDevice(device);
		InventoryDevicesSetResponse inserted = run(insert);
		assertTrue(inserted.isSuccess(), inserted.getMessage());
		// The stored device carries the new id and is reused for the update and delete, which find
		// the row by that id.
		Device stored = inserted.getDevice();
		try {
			assertNotNull(stored.getId());
			// Renaming to the old name plus "-edited" lets the listing below prove that the update
			// was saved.
			stored.setName(stored.getName() + "-edited");
			InventoryDevicesSetCommand update = new InventoryDevicesSetCommand(session(), InventoryDevicesSetCommand.COMMAND_TYPE.UPDATE);
			update.setDevice(stored);
			InventoryDevicesSetResponse updated = run(update);
			assertTrue(updated.isSuccess(), updated.getMessage());

			InventoryDevicesResponse list = run(new InventoryDevicesCommand(session(), InventoryDevicesCommand.COMMAND_TYPE.GET));
			assertTrue(list.isSuccess(), list.getMessage());
			Device listed = list.getDeviceList().stream().filter(d -> stored.getId().equals(d.getId())).findFirst().orElseThrow();
			assertEquals(stored.getName(), listed.getName());
			// The update keeps the single type the device was inserted with.
			assertEquals(1, listed.getDeviceTypes().size());

			InventoryDevicesSetCommand delete = new InventoryDevicesSetCommand(session(), InventoryDevicesSetCommand.COMMAND_TYPE.DELETE);
			delete.setDevice(stored);
			assertTrue(run(delete).isSuccess());
			assertNull(find(Device.class, stored.getId()));
		} finally {
			// Runs after the delete as well, so the row is gone even if an assertion fails first.
			remove(Device.class, stored.getId());
		}
	}

	@Test
	void aDeviceWithoutTypeIsRefused() throws Exception {
		Device device = new Device();
		device.setName(uniq("inventory"));
		InventoryDevicesSetCommand insert = new InventoryDevicesSetCommand(session(), InventoryDevicesSetCommand.COMMAND_TYPE.INSERT);
		insert.setDevice(device);
		InventoryDevicesSetResponse response = run(insert);
		// The response carries the refusal as a message, not as an exception.
		assertFalse(response.isSuccess());
		assertEquals("Device type is not selected", response.getMessage());
	}
}
