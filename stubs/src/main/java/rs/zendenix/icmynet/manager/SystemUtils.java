/* Stand-in for the host application's SystemUtils: folders under the application's home folder (setting app.home, default ~/.nms-home); nms/scripts is the scripts.dir setting. */
package rs.zendenix.icmynet.manager;

import java.io.File;

import rs.zendenix.icmynet.view.framework.server.HostSettings;

public class SystemUtils {

	private SystemUtils() {
	}

	/**
	 * The path of the folder home/parts[0]/parts[1]/..., without a trailing separator; the folder
	 * itself is not created.
	 */
	public static String getFolderInElreRioHome(String... parts) {
		// the script monitors' folder is the one the script executor runs from
		String scripts = HostSettings.get("scripts.dir");
		if (parts.length == 2 && "nms".equals(parts[0]) && "scripts".equals(parts[1])
				&& scripts != null && !scripts.trim().isEmpty()) {
			return new File(scripts.trim()).getAbsolutePath();
		}
		File folder = getHome();
		for (String part : parts) {
			folder = new File(folder, part);
		}
		return folder.getAbsolutePath();
	}

	private static File getHome() {
		String home = HostSettings.get("app.home");
		if (home == null || home.trim().isEmpty()) {
			return new File(System.getProperty("user.home"), ".nms-home");
		}
		return new File(home.trim());
	}
}
