/* Stand-in for the host application: its one settings file (nms-host.properties), each key overridable by a system property. */
package rs.zendenix.icmynet.view.framework.server;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class HostSettings {

	private static final Properties FILE = new Properties();

	static {
		try (InputStream in = HostSettings.class.getResourceAsStream("/nms-host.properties")) {
			if (in != null) {
				FILE.load(in);
			}
		} catch (IOException e) {
			throw new IllegalStateException("cannot read nms-host.properties", e);
		}
	}

	private HostSettings() { }

	public static String get(String key) {
		return System.getProperty(key, FILE.getProperty(key));
	}

	public static int getInt(String key) {
		return Integer.parseInt(get(key).trim());
	}
}
