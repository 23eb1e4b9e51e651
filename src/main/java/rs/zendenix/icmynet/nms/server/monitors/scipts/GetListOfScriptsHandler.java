/*
 * Answers a script-listing command with the names of the plain files in the nms/scripts folder of
 * the ElreRio home. handle gets the folder path from findScriptDirectory and passes it to
 * getListOfScripts. The response is marked successful only after the list has been stored.
 * findScriptDirectory opens its own entity manager on each call and closes it before returning.
 */
package rs.zendenix.icmynet.nms.server.monitors.scipts;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.SystemUtils;
import rs.zendenix.icmynet.manager.common.SystemPropertiesManagerImpl;
import rs.zendenix.icmynet.nms.client.settings.commands.scripts.GetListOfScriptsCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.scripts.GetListOfScriptsResponse;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

/**
 * Handles GetListOfScriptsCommand by listing the file names found in the script folder under the
 * ElreRio home.
 */
public class GetListOfScriptsHandler implements
		CommandHandler<GetListOfScriptsCommand, GetListOfScriptsResponse> {

	private static final Log log = LogFactory
			.getLog(GetListOfScriptsHandler.class);

	/**
	 * Reports which command type this handler accepts; it must match the first type argument of
	 * CommandHandler.
	 */
	public Class<GetListOfScriptsCommand> getCommandClass() {
		return GetListOfScriptsCommand.class;
	}

	@Override
	public GetListOfScriptsResponse handle(GetListOfScriptsCommand command) {
		GetListOfScriptsResponse response = new GetListOfScriptsResponse();
		// Success starts false, so a failure while listing leaves the response marked failed with
		// no list set.
		response.setSuccess(false);
		String path = findScriptDirectory();
		try {
			response.setListOfScripts(getListOfScripts(path));
			response.setSuccess(true);

		} catch (URISyntaxException e) {
			// The exception is only logged; the caller learns of it through the success flag, not
			// as a thrown error.
			log.error("Error", e);

		}
		return response;
	}

	/**
	 * Returns the "scripts" folder inside the "nms" folder of the ElreRio home; the entity
	 * manager is opened only for the property lookup and closed before returning.
	 */
	private String findScriptDirectory() {
		String scriptPath = SystemUtils.getFolderInElreRioHome("nms",
				"scripts");

		EntityManager em = EntityManagerProvider.empInstance.getEmf()
				.createEntityManager();
		try {
		SystemPropertiesManagerImpl propertiesManager = new SystemPropertiesManagerImpl();

		propertiesManager.setEm(em);

		String scriptFolderPath = propertiesManager.getTextProperty("nms",
				"SCRIPT_LOCATION");

		if (scriptFolderPath != null && !scriptFolderPath.isEmpty()) {

		}

		} finally {
			// Closing in finally releases the entity manager even when the property lookup throws.
			em.close();
		}
		return scriptPath;
	}

	private List<String> getListOfScripts(String path) throws URISyntaxException {

		List<String> listOfScripts = new ArrayList<String>();

		File directory = new File(path);
		// listFiles gives no guaranteed order, so the returned names come in whatever order the
		// file system supplies.
		File[] files = directory.listFiles();
		// missing or unreadable directory yields no scripts
		if (files == null) {
			return listOfScripts;
		}
		for (File script : files) {
			// Directories are skipped and only simple names without a path are kept; a folder
			// holding "a.sh" and "lib/" yields ["a.sh"].
			if (!script.isDirectory()) {
				listOfScripts.add(script.getName());
			}
		}

		return listOfScripts;

	}
}
