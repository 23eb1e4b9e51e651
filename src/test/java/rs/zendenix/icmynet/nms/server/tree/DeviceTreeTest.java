/*
 * Checks the device tree commands against one plain device, which create adds before all tests and
 * clean removes after them. It also uses MainFixture's agent device, which the assertions expect
 * discovery to have given a vendor and subdevices. The type branch must put the plain device under
 * the network device type, and the vendor branch must keep the agent under its vendor and the
 * plain device among unknown vendors. Saving a tag must move the plain device out of the untagged
 * list, and subdevices without an index must follow those with one. All tests share the static
 * plain and name fields; the tag and subdevice tests change the plain device, and neither change
 * is undone before clean.
 */
package rs.zendenix.icmynet.nms.server.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import rs.zendenix.icmynet.manager.TypeUtils;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.nms.client.settings.tree.DeviceNode;
import rs.zendenix.icmynet.nms.client.settings.tree.SubdeviceNode;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DeviceSavePropertiesCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.DeviceSavePropertiesResponse;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.device.GetDeviceWithSubdevicesCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.tag.GetDevicesForTagCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.tag.GetTagsCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.tag.GetTagsForDeviceCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.tag.GetUntaggedDevicesCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.type.GetTypesAndDevicesCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.type.GetTypesForDeviceCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.vendor.GetDevicesForUnknownVendorCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.vendor.GetDevicesForVendorCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.vendor.GetVendorForDeviceCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.vendor.GetVendorsCommand;
import rs.zendenix.icmynet.nms.server.MainFixture;
import rs.zendenix.icmynet.view.commons.tree.TagNode;

/** The device tree by type, vendor and tag, the device with its subdevices, the lookups, and saving tags. */
class DeviceTreeTest {

	/**
	 * Id of the device made in create, shared by every test.
	 */
	private static Long plain;
	/**
	 * Unique name of that device, also used as the tag text.
	 */
	private static String name;

	@BeforeAll
	static void create() {
		name = MainFixture.unique("tree");
		plain = MainFixture.newDevice(name, "198.51.100." + (1 + (System.nanoTime() % 250)));
	}

	@AfterAll
	static void clean() {
		MainFixture.removeDevice(plain);
	}

	/**
	 * A response without a device list counts as empty, so the contains checks fail as assertions
	 * instead of throwing a NullPointerException.
	 */
	private static List<Long> ids(List<DeviceNode> nodes) {
		return nodes == null ? Collections.emptyList() : nodes.stream().map(DeviceNode::getIdDevice).collect(Collectors.toList());
	}

	@Test
	void typeBranchListsTypesAndDevices() throws Exception {
		GetTypesAndDevicesCommand roots = new GetTypesAndDevicesCommand(MainFixture.session());
		// Without a type id the command returns the root types, which must include the network
		// device type.
		assertTrue(MainFixture.run(roots).getTypes().stream().anyMatch(t -> t.getIdDeviceType().equals(TypeUtils.networkDeviceType.getId())));
		GetTypesAndDevicesCommand network = new GetTypesAndDevicesCommand(MainFixture.session());
		// With a type id set, the same command returns that type's devices.
		network.setDeviceTypeId(TypeUtils.networkDeviceType.getId());
		assertTrue(ids(MainFixture.run(network).getDevices()).contains(plain));
		GetTypesForDeviceCommand types = new GetTypesForDeviceCommand(MainFixture.session());
		types.setDeviceId(plain);
		// The plain device must belong to exactly one type, the network device type.
		assertEquals(Collections.singletonList(TypeUtils.networkDeviceType.getId()), MainFixture.run(types).getTypeIds());
	}

	@Test
	void vendorBranchSeparatesKnownAndUnknownVendors() throws Exception {
		// The agent is expected to have a vendor from discovery, while the plain device was only
		// created and so has none.
		Long agent = MainFixture.agent();
		GetVendorForDeviceCommand vendorOf = new GetVendorForDeviceCommand(MainFixture.session());
		vendorOf.setDeviceId(agent);
		Long vendor = MainFixture.run(vendorOf).getIdVendor();
		assertNotNull(vendor, "discovery set no vendor");
		assertTrue(MainFixture.run(new GetVendorsCommand(MainFixture.session())).getVendors().stream().anyMatch(v -> v.getIdVendor().equals(vendor)));
		GetDevicesForVendorCommand byVendor = new GetDevicesForVendorCommand(MainFixture.session());
		byVendor.setVendorTypeId(vendor);
		List<Long> vendorDevices = ids(MainFixture.run(byVendor).getDevices());
		assertTrue(vendorDevices.contains(agent));
		// The plain device must be absent from the agent's vendor and listed under unknown
		// vendors, and the agent must be the reverse.
		assertFalse(vendorDevices.contains(plain));
		List<Long> unknown = ids(MainFixture.run(new GetDevicesForUnknownVendorCommand(MainFixture.session())).getDevices());
		assertTrue(unknown.contains(plain));
		assertFalse(unknown.contains(agent));
	}

	@Test
	void savedTagMovesDeviceFromUntaggedToTag() throws Exception {
		// Precondition: before the save the plain device has no tag.
		assertTrue(ids(MainFixture.run(new GetUntaggedDevicesCommand(MainFixture.session())).getDevices()).contains(plain));
		Device device = MainFixture.device(plain);
		// The device's properties are saved with an empty second list and one tag added to the
		// command's tag list, given in the case of name.
		DeviceSavePropertiesCommand save = new DeviceSavePropertiesCommand(MainFixture.session(), device, Collections.emptyList());
		// The tag is looked up in lower case, which is how the tree and the device's tag list are
		// expected to return it.
		String tag = name.toLowerCase();
		save.getTags().add(name);
		DeviceSavePropertiesResponse saved = MainFixture.run(save);
		// The save must answer with exactly one tag for the device.
		assertEquals(1, saved.getTags().size());

		TagNode node = MainFixture.run(new GetTagsCommand(MainFixture.session())).getTags().stream()
				.filter(t -> t.getName().equals(tag)).findFirst().orElse(null);
		assertNotNull(node, "tag " + tag + " not in the tree");
		GetDevicesForTagCommand byTag = new GetDevicesForTagCommand(MainFixture.session());
		byTag.setTagId(node.getIdTag());
		// The tag is new and unique, so the plain device must be its only member.
		assertEquals(Collections.singletonList(plain), ids(MainFixture.run(byTag).getDevices()));
		GetTagsForDeviceCommand tagsOf = new GetTagsForDeviceCommand(MainFixture.session());
		tagsOf.setDeviceId(plain);
		assertEquals(Collections.singletonList(tag), MainFixture.run(tagsOf).getTags());
		// Once tagged, the device must no longer be among the untagged devices.
		assertFalse(ids(MainFixture.run(new GetUntaggedDevicesCommand(MainFixture.session())).getDevices()).contains(plain));
	}

	@Test
	void deviceWithSubdevicesHoldsInterfaces() throws Exception {
		GetDeviceWithSubdevicesCommand command = new GetDeviceWithSubdevicesCommand(MainFixture.session());
		// Uses the agent, whose subdevices come from discovery; at least one of its subdevice
		// types must hold subdevices.
		command.setDeviceId(MainFixture.agent());
		DeviceNode node = MainFixture.run(command).getDevice();
		assertEquals(MainFixture.agent(), node.getIdDevice());
		assertTrue(node.getSubdeviceTypes().stream().anyMatch(t -> !t.getSubdevices().isEmpty()), "no subdevices in the node");
	}

	@Test
	void subdevicesWithoutIndexAreListedLast() throws Exception {
		// Adds 32 interface subdevices, if0 to if31, to the plain device. Even numbers get a null
		// index and odd ones their number as text, so 16 have an index and 16 do not.
		MainFixture.inEm(em -> {
			for (int i = 0; i < 32; i++) {
				Subdevice subdevice = new Subdevice();
				subdevice.setName("if" + i);
				subdevice.setIndex(i % 2 == 0 ? null : Integer.toString(i));
				subdevice.setDevice(em.find(Device.class, plain));
				// The interface type is fetched by its class and id so the subdevice refers to an
				// entity of this entity manager.
				subdevice.setSubdeviceType(em.find(TypeUtils.interfaceSubdeviceType.getClass(), TypeUtils.interfaceSubdeviceType.getId()));
				em.persist(subdevice);
			}
			return null;
		});
		GetDeviceWithSubdevicesCommand command = new GetDeviceWithSubdevicesCommand(MainFixture.session());
		command.setDeviceId(plain);
		// The test expects the interface type to come first among the plain device's subdevice
		// types.
		List<SubdeviceNode> interfaces = MainFixture.run(command).getDevice().getSubdeviceTypes().get(0).getSubdevices();
		assertEquals(32, interfaces.size());
		// With 16 indexed and 16 unindexed interfaces, positions 0 to 15 must hold indexed ones
		// and 16 to 31 the rest; checking 15 and 16 tests the boundary.
		assertNotNull(interfaces.get(15).getIndex());
		assertNull(interfaces.get(16).getIndex());
	}
}
