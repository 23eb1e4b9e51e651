/*
 * Runs commands while the NMS level system property is set to READ and checks that writes and a
 * script verification are refused. The test saves the property's earlier value and restores it in
 * finally, clearing it if it was absent, so later tests in the same JVM keep their access level.
 */
package rs.zendenix.icmynet.nms.server.settings;

import static org.junit.jupiter.api.Assertions.*;
import static rs.zendenix.icmynet.nms.server.SettingsFixture.*;

import org.junit.jupiter.api.Test;

import rs.zendenix.icmynet.model.typology.VendorType;
import rs.zendenix.icmynet.nms.client.settings.commands.types.VerifyScriptMonitorCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.vendors.VendorTypeGetCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.vendors.VendorTypeSetCommand;
import rs.zendenix.icmynet.view.framework.client.service.exceptions.InsufficientPriviledgesException;

/** @SecureMethod: a user with READ level may read settings but not change them or run a script monitor's check. */
class SecurityTest {

	@Test
	void aWriteCommandIsRefusedAtReadLevel() throws Exception {
		String key = "signin.user.level.nms";
		String before = System.getProperty(key);
		System.setProperty(key, "READ");
		try {
			VendorType vendor = new VendorType();
			vendor.setName(uniq("refused"));
			// A new OID per run from the clock; the insert is refused anyway, so nothing is
			// stored.
			vendor.setOid("1.3.6.1.4.1.999999." + System.nanoTime());
			VendorTypeSetCommand command = new VendorTypeSetCommand(session(), VendorTypeSetCommand.COMMAND_TYPE.NEW_MODIFY);
			command.setVendorType(vendor);
			// The refusal comes as InsufficientPriviledgesException from run, so no vendor is
			// written.
			assertThrows(InsufficientPriviledgesException.class, () -> run(command));
			VerifyScriptMonitorCommand verify = new VerifyScriptMonitorCommand(session());
			verify.setHost("127.0.0.1");
			// A script verification needs more than READ too, though it only sets a host.
			assertThrows(InsufficientPriviledgesException.class, () -> run(verify));
			// A read command still succeeds at READ level.
			assertTrue(run(new VendorTypeGetCommand(session())).isSuccess());
		} finally {
			if (before == null) {
				System.clearProperty(key);
			} else {
				System.setProperty(key, before);
			}
		}
	}
}
