/*
 * Adds one ignored subnet through EditIgnoredAddressesCommand, finds it in the returned list by
 * its text form, then removes it and checks that the returned list no longer holds it. The finally
 * block removes the stored row by id whatever the outcome.
 */
package rs.zendenix.icmynet.nms.server.settings;

import static org.junit.jupiter.api.Assertions.*;
import static rs.zendenix.icmynet.nms.server.SettingsFixture.*;

import org.junit.jupiter.api.Test;

import rs.zendenix.icmynet.common.address.IPAddressFactory;
import rs.zendenix.icmynet.model.device.IgnoredSubnet;
import rs.zendenix.icmynet.nms.client.settings.commands.EditIgnoredAddressesCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.EditIgnoredAddressesResponse;

/** An ignored subnet is added, listed and removed. */
class IgnoredAddressesTest {

	@Test
	void addListAndRemoveAnIgnoredSubnet() throws Exception {
		String subnet = "198.18." + (System.nanoTime() % 250) + ".0/24";
		EditIgnoredAddressesResponse added = edit("ADD", new IgnoredSubnet(IPAddressFactory.createAddress(subnet)));
		assertTrue(added.isSuccess());
		// Matching on toString relies on the stored address printing in the same CIDR form the
		// test wrote.
		IgnoredSubnet stored = added.getList().stream().filter(s -> subnet.equals(s.getIpAddress().toString())).findFirst().orElseThrow();
		try {
			EditIgnoredAddressesResponse removed = edit("REMOVE", stored);
			assertTrue(removed.isSuccess());
			assertTrue(removed.getList().stream().noneMatch(s -> subnet.equals(s.getIpAddress().toString())));
		} finally {
			remove(IgnoredSubnet.class, stored.getId());
		}
	}

	/**
	 * Sends the given command word, "ADD" or "REMOVE", with the subnet and returns the response
	 * that lists the ignored subnets.
	 */
	private static EditIgnoredAddressesResponse edit(String what, IgnoredSubnet subnet) throws Exception {
		EditIgnoredAddressesCommand command = new EditIgnoredAddressesCommand(session());
		command.setCommand(what);
		command.setIgnoredSubnet(subnet);
		return run(command);
	}
}
