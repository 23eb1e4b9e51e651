/*
 * Reads the retention configuration, saves a copy with every field changed, and checks that a
 * second read returns the changed values. The original is saved back in the finally block, and
 * that restore must also succeed, so a failed restore fails the test.
 */
package rs.zendenix.icmynet.nms.server.settings;

import static org.junit.jupiter.api.Assertions.*;
import static rs.zendenix.icmynet.nms.server.SettingsFixture.*;

import org.junit.jupiter.api.Test;

import rs.zendenix.icmynet.nms.shared.NmsConfiguration;
import rs.zendenix.icmynet.nms.client.settings.commands.configuration.NmsConfigurationGetCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.configuration.NmsConfigurationGetResponse;
import rs.zendenix.icmynet.nms.client.settings.commands.configuration.NmsConfigurationSetCommand;

/** The retention configuration is read, changed and read back (and restored). */
class NmsConfigurationTest {

	@Test
	void setAndGetTheRetentionConfiguration() throws Exception {
		NmsConfigurationGetResponse before = run(new NmsConfigurationGetCommand(session()));
		assertTrue(before.isSuccess());
		NmsConfiguration original = before.getConfiguration();
		NmsConfiguration changed = new NmsConfiguration();
		// Each field is raised by a different step (1, 2, 3, 4 weeks and 0.5) so that two fields
		// mixed up on save would still show as a difference.
		changed.setReadingPeriodSizeInWeeks(original.getReadingPeriodSizeInWeeks() + 1);
		changed.setFiveMinSizeInWeeks(original.getFiveMinSizeInWeeks() + 2);
		changed.setThirtyMinSizeInWeeks(original.getThirtyMinSizeInWeeks() + 3);
		changed.setThreeHourSizeInWeeks(original.getThreeHourSizeInWeeks() + 4);
		changed.setMaxDatabaseSize(original.getMaxDatabaseSize() + 0.5);
		try {
			assertTrue(save(changed));
			NmsConfiguration after = run(new NmsConfigurationGetCommand(session())).getConfiguration();
			// The whole configuration is compared through its toString, and two fields are also
			// checked against the original plus their step.
			assertEquals(changed.toString(), after.toString());
			assertEquals(original.getThreeHourSizeInWeeks() + 4, after.getThreeHourSizeInWeeks());
			assertEquals(original.getMaxDatabaseSize() + 0.5, after.getMaxDatabaseSize(), 1e-9);
		} finally {
			// Saves the original back, so other tests and the server keep the configuration found
			// at the start.
			assertTrue(save(original));
		}
	}

	/**
	 * Sends one set command and reports only whether it succeeded.
	 */
	private static boolean save(NmsConfiguration configuration) throws Exception {
		NmsConfigurationSetCommand command = new NmsConfigurationSetCommand(session());
		command.setConfiguration(configuration);
		return run(command).isSuccess();
	}
}
