/*
 * Checks the script commands against the check_load.sh script that the server lists. An unsaved
 * SCRIPT monitor type naming the script is enough for GetScriptHelpCommand to return its usage
 * text and for VerifyScriptMonitorCommand to run it against 127.0.0.1. A second test shows that a
 * script name leading outside the script folder is refused before any help is returned.
 */
package rs.zendenix.icmynet.nms.server.settings;

import static org.junit.jupiter.api.Assertions.*;
import static rs.zendenix.icmynet.nms.server.SettingsFixture.*;

import org.junit.jupiter.api.Test;

import rs.zendenix.icmynet.model.typology.MonitorType;
import rs.zendenix.icmynet.model.typology.MonitorTypeType;
import rs.zendenix.icmynet.model.typology.ScriptMonitorTypeOptions;
import rs.zendenix.icmynet.nms.client.settings.commands.scripts.GetListOfScriptsCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.scripts.GetListOfScriptsResponse;
import rs.zendenix.icmynet.nms.client.settings.commands.types.GetScriptHelpCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.types.GetScriptHelpResponse;
import rs.zendenix.icmynet.nms.client.settings.commands.types.VerifyScriptMonitorCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.types.VerifyScriptMonitorResponse;

/** The shipped script is listed, its help shown and verified against 127.0.0.1. */
class ScriptsTest {

	@Test
	void listHelpAndVerifyTheShippedScript() throws Exception {
		GetListOfScriptsResponse list = run(new GetListOfScriptsCommand(session()));
		assertTrue(list.isSuccess());
		// The list is given as the failure message, so a missing script shows what was found
		// instead.
		assertTrue(list.getListOfScripts().contains("check_load.sh"), String.valueOf(list.getListOfScripts()));

		MonitorType mt = new MonitorType();
		mt.setName(uniq("script"));
		mt.setType(MonitorTypeType.SCRIPT);
		// The timeout goes with the type to the verify run; its unit is not shown here.
		mt.setTimeout(10);
		ScriptMonitorTypeOptions options = new ScriptMonitorTypeOptions();
		options.setScriptName("check_load.sh");
		// The options string is handed to the script with the host.
		options.setOptions("-w 1000 -c 2000");
		mt.setScriptMonitorTypeOptions(options);

		GetScriptHelpCommand help = new GetScriptHelpCommand(session());
		help.setMonitorType(mt);
		GetScriptHelpResponse helped = run(help);
		assertTrue(helped.isSuccess(), helped.getHelpString());
		// The help response carries the script's usage text, whose start is checked.
		assertTrue(helped.getHelpString().contains("Usage: check_load.sh"), helped.getHelpString());

		VerifyScriptMonitorCommand verify = new VerifyScriptMonitorCommand(session());
		verify.setMonitorType(mt);
		// The verify result echoes the command run, which holds the "-H" flag and the host in
		// brackets, and the script's OK output.
		verify.setHost("127.0.0.1");
		VerifyScriptMonitorResponse verified = run(verify);
		assertTrue(verified.isSuccess(), verified.getResult());
		assertTrue(verified.getResult().contains("-H"), verified.getResult());
		assertTrue(verified.getResult().contains("LOAD OK - load average"), verified.getResult());
		assertTrue(verified.getResult().contains("(127.0.0.1)"), verified.getResult());
	}

	@Test
	void aScriptOutsideTheFolderIsRefused() throws Exception {
		MonitorType mt = new MonitorType();
		mt.setType(MonitorTypeType.SCRIPT);
		ScriptMonitorTypeOptions options = new ScriptMonitorTypeOptions();
		// A name with "../" is refused, and the response's help text starts with "Invalid script
		// name".
		options.setScriptName("../check_load.sh");
		mt.setScriptMonitorTypeOptions(options);
		GetScriptHelpCommand help = new GetScriptHelpCommand(session());
		help.setMonitorType(mt);
		GetScriptHelpResponse response = run(help);
		assertFalse(response.isSuccess());
		assertTrue(response.getHelpString().startsWith("Invalid script name"), response.getHelpString());
	}
}
