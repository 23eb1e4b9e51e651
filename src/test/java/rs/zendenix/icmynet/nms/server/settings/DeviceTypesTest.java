/*
 * Runs a device type with one inventory property through the settings commands that the client
 * would send. The first value type returned by ValuesTypeCommand is used for the property, and the
 * type is stored with ManageTypes STORE. The test then checks ids, that the property is not in
 * use, that GetTypes lists it, and that DELETE removes it. The finally block removes the row again
 * in case an assertion fails before the delete.
 */
package rs.zendenix.icmynet.nms.server.settings;

import static org.junit.jupiter.api.Assertions.*;
import static rs.zendenix.icmynet.nms.server.SettingsFixture.*;

import org.junit.jupiter.api.Test;

import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.model.typology.DeviceTypeProperty;
import rs.zendenix.icmynet.model.typology.ValueType;
import rs.zendenix.icmynet.nms.client.settings.commands.IsPropertyInUseCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.types.GetTypesCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.types.GetTypesResponse;
import rs.zendenix.icmynet.nms.client.settings.commands.types.ManageTypesCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.types.ManageTypesResponse;
import rs.zendenix.icmynet.nms.client.settings.commands.types.ValuesTypeCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.types.ValuesTypeResponse;

/** Device types with an inventory property are stored, found, checked and deleted. */
class DeviceTypesTest {

	@Test
	void storeFindAndDeleteADeviceTypeWithAProperty() throws Exception {
		// Any value type will do, so the first one of the returned list is taken; the test fails
		// if the list is empty.
		ValuesTypeResponse values = run(new ValuesTypeCommand(session(), true));
		assertTrue(values.isSuccess());
		ValueType valueType = values.getValueList().get(0);

		String name = uniq("dtype");
		DeviceType dt = new DeviceType();
		dt.setName(name);
		// The property is tied to the type only through setDeviceType; the stored type's property
		// count below shows that the store picked it up.
		DeviceTypeProperty property = new DeviceTypeProperty();
		property.setName("serial");
		property.setValueType(valueType);
		property.setOrdering(1);
		property.setIndSystem(false);
		property.setIndActive(true);
		property.setDeviceType(dt);
		// Called with the device type as second argument and no monitor type, so STORE acts on the
		// device type.
		ManageTypesResponse stored = manage(ManageTypesCommand.COMMAND_TYPE.STORE, dt, null);
		assertTrue(stored.isSuccess(), stored.getErrMessage());
		DeviceType saved = stored.getDeviceType();
		try {
			assertNotNull(saved.getId());
			assertEquals(1, saved.getProperties().size());
			assertNotNull(saved.getProperties().get(0).getId());
			// A property just created has no values on any device, so it must not be reported as
			// in use.
			assertFalse(run(new IsPropertyInUseCommand(session(), saved.getProperties().get(0))).getIsInUse());

			GetTypesResponse all = run(new GetTypesCommand(session()));
			assertTrue(all.isSuccess());
			// The device type list holds every type, so this one is picked out by id.
			DeviceType listed = all.getDeviceTypeList().stream().filter(t -> saved.getId().equals(t.getId())).findFirst().orElseThrow();
			assertEquals("serial", listed.getProperties().get(0).getName());

			ManageTypesResponse deleted = manage(ManageTypesCommand.COMMAND_TYPE.DELETE, saved, null);
			assertTrue(deleted.isSuccess(), deleted.getErrMessage());
			assertNull(find(DeviceType.class, saved.getId()));
		} finally {
			// Runs even after the successful delete, so the type is gone whether or not the
			// command path reached its end.
			remove(DeviceType.class, saved.getId());
		}
	}
}
