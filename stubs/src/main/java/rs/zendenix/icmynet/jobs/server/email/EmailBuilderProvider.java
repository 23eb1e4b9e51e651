/* Stand-in for the host application's job library: the e-mail builder of a module. */
package rs.zendenix.icmynet.jobs.server.email;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class EmailBuilderProvider {

	private static final Map<String, EmailBuilder> BUILDERS = new ConcurrentHashMap<>();

	private EmailBuilderProvider() { }

	public static EmailBuilder getInstance(String moduleTag) {
		return BUILDERS.computeIfAbsent(moduleTag, EmailBuilder::new);
	}
}
