/*
 * Drives the vendor-type settings commands end to end against the server. Each request is built
 * through the set helper at the bottom, and results are read back with the fixture's find. The
 * first test walks one vendor through add, list, a refused duplicate name, rename and removal. The
 * second starts from a vendor stored directly as Unknown(oid) with indSystem false. It checks that
 * naming that OID takes over the same row, and that a device using the row blocks both an OID
 * change and a removal. Each test deletes what it made in a finally block.
 */
package rs.zendenix.icmynet.nms.server.settings;

import static org.junit.jupiter.api.Assertions.*;
import static rs.zendenix.icmynet.nms.server.SettingsFixture.*;

import org.junit.jupiter.api.Test;

import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.typology.VendorType;
import rs.zendenix.icmynet.nms.client.settings.commands.vendors.VendorTypeGetCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.vendors.VendorTypeGetResponse;
import rs.zendenix.icmynet.nms.client.settings.commands.vendors.VendorTypeSetCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.vendors.VendorTypeSetResponse;

/** A vendor is added, listed, refused a second time under its name, edited and removed; the rules on vendors in use and on discovered unknown ones. */
class VendorsTest {

	@Test
	void addListEditAndRemoveAVendor() throws Exception {
		// The OID hangs under the 1.3.6.1.4.1 prefix with a suffix of System.nanoTime modulo 10^9,
		// e.g. 1.3.6.1.4.1.123456789, so repeated runs rarely meet a row left by an earlier one.
		String oid = "1.3.6.1.4.1." + (System.nanoTime() % 1000000000L);
		VendorType vendor = new VendorType();
		vendor.setName(uniq("vendor"));
		vendor.setOid(oid);
		VendorTypeSetResponse added = set(VendorTypeSetCommand.COMMAND_TYPE.NEW_MODIFY, vendor);
		assertTrue(added.isSuccess(), added.getMessage());
		VendorType stored = added.getVendorType();
		try {
			VendorTypeGetResponse listed = run(new VendorTypeGetCommand(session()));
			// The listed vendor must carry the id from the add response and the same OID; from
			// here on the stored copy, not the request object, is edited, since only it holds the
			// id.
			assertTrue(listed.getVendorTypeList().stream().anyMatch(v -> stored.getId().equals(v.getId()) && oid.equals(v.getOid())));

			VendorType twin = new VendorType();
			twin.setName(vendor.getName());
			// Only the name clashes here, because the OID is the original plus .1; the refusal
			// message is compared word for word.
			twin.setOid(oid + ".1");
			VendorTypeSetResponse refused = set(VendorTypeSetCommand.COMMAND_TYPE.NEW_MODIFY, twin);
			assertFalse(refused.isSuccess());
			assertEquals("Name already exists", refused.getMessage());

			stored.setName(stored.getName() + "-edited");
			// The edit reuses NEW_MODIFY with the stored object, and the test expects the row with
			// that id to take the new name rather than a second vendor to be added.
			VendorTypeSetResponse edited = set(VendorTypeSetCommand.COMMAND_TYPE.NEW_MODIFY, stored);
			assertTrue(edited.isSuccess(), edited.getMessage());
			assertEquals(stored.getName(), find(VendorType.class, stored.getId()).getName());

			assertTrue(set(VendorTypeSetCommand.COMMAND_TYPE.REMOVE, stored).isSuccess());
			assertNull(find(VendorType.class, stored.getId()));
		} finally {
			// Runs even when an assertion fails midway; on the normal path the REMOVE above has
			// already deleted this row.
			remove(VendorType.class, stored.getId());
		}
	}

	@Test
	void aVendorInUseKeepsItsOidAndAnUnknownOneIsTakenOver() throws Exception {
		String oid = "1.3.6.1.4.1." + (System.nanoTime() % 1000000000L);
		VendorType unknown = new VendorType();
		// Stored directly, not through the command, in the form the test treats as a discovered
		// vendor: named Unknown(oid) and not a system one.
		unknown.setName("Unknown(" + oid + ")");
		unknown.setOid(oid);
		unknown.setIndSystem(false);
		tx(em -> em.persist(unknown));
		Device device = new Device();
		try {
			VendorType named = new VendorType();
			named.setName(uniq("named"));
			named.setOid(oid);
			VendorTypeSetResponse adopted = set(VendorTypeSetCommand.COMMAND_TYPE.NEW_MODIFY, named);
			assertTrue(adopted.isSuccess(), adopted.getMessage());
			// Adding a vendor with the same OID succeeds but returns the unknown row's id, so that
			// row is renamed in place instead of a second vendor with this OID being created.
			assertEquals(unknown.getId(), adopted.getVendorType().getId());
			assertEquals(named.getName(), find(VendorType.class, unknown.getId()).getName());

			device.setName(uniq("vendor-device"));
			device.setVendorType(adopted.getVendorType());
			tx(em -> {
				// The vendor is fetched inside the transaction so the device refers to the entity
				// managed there, not to the response object set just before.
				device.setVendorType(em.find(VendorType.class, unknown.getId()));
				em.persist(device);
			});
			VendorType changed = adopted.getVendorType();
			changed.setOid(oid + ".9");
			// Changing the OID of a vendor that a device uses must fail with a message naming the
			// device, and the stored OID must stay the original.
			VendorTypeSetResponse refused = set(VendorTypeSetCommand.COMMAND_TYPE.NEW_MODIFY, changed);
			assertFalse(refused.isSuccess());
			assertTrue(refused.getMessage().contains("used in devices: " + device.getName() + "."), refused.getMessage());
			assertEquals(oid, find(VendorType.class, unknown.getId()).getOid());
			// Removal is refused as well while the device still refers to the vendor.
			assertFalse(set(VendorTypeSetCommand.COMMAND_TYPE.REMOVE, changed).isSuccess());
		} finally {
			// The device is removed before the vendor it refers to.
			remove(Device.class, device.getId());
			remove(VendorType.class, unknown.getId());
		}
	}

	/**
	 * Builds a VendorTypeSetCommand in the current session for the given operation, where
	 * NEW_MODIFY adds or updates and REMOVE deletes, and runs it.
	 */
	private static VendorTypeSetResponse set(VendorTypeSetCommand.COMMAND_TYPE type, VendorType vendor) throws Exception {
		VendorTypeSetCommand command = new VendorTypeSetCommand(session(), type);
		command.setVendorType(vendor);
		return run(command);
	}
}
