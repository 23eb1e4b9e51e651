/* Stand-in for the host application's command framework: finds the CommandHandler of a command among those the module
 * lists in META-INF/services/rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler (and the host's own in
 * META-INF/host-command-handlers: both roots land in one classes folder, where one file of a name survives), creates it per request,
 * enforces @SecureMethod against the signed-in user and returns its Response. */
package rs.zendenix.icmynet.view.framework.server.rpc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureMethod;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;
import rs.zendenix.icmynet.view.framework.client.service.exceptions.InsufficientPriviledgesException;
import rs.zendenix.icmynet.view.framework.server.SignIn;

public final class CommandDispatcher {

	private static final String[] REGISTRIES = { "META-INF/services/" + CommandHandler.class.getName(), "META-INF/host-command-handlers" };

	private static Map<Class<?>, Class<?>> handlers;

	private CommandDispatcher() { }

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Response execute(Command<?> command) throws Exception {
		Class<?> handlerClass = handlers().get(command.getClass());
		if (handlerClass == null) {
			throw new IllegalArgumentException("no handler for " + command.getClass().getName());
		}
		CommandHandler handler = (CommandHandler) handlerClass.getDeclaredConstructor().newInstance();
		checkLevel(handlerClass, command);
		return handler.handle(command);
	}

	/** Runs a command that the signed-in user confirmed with the password. */
	public static Response executeConfirmed(Command<?> command, String passwordDigest) throws Exception {
		if (!SignIn.passwordMatches(passwordDigest)) {
			throw new InsufficientPriviledgesException("wrong password");
		}
		return execute(command);
	}

	private static void checkLevel(Class<?> handlerClass, Command<?> command) throws InsufficientPriviledgesException {
		for (Method method : handlerClass.getMethods()) {
			SecureMethod secure = method.getAnnotation(SecureMethod.class);
			if (secure == null || !method.getName().equals("handle")) {
				continue;
			}
			String module = command.getSession() == null ? "nms" : command.getSession().getModule();
			SecurityLevel level = SignIn.level(module);
			if (level == null || level.compareTo(secure.value()) < 0) {
				throw new InsufficientPriviledgesException(secure.value() + " access to " + module + " is needed");
			}
		}
	}

	private static synchronized Map<Class<?>, Class<?>> handlers() throws IOException, ReflectiveOperationException {
		if (handlers == null) {
			Map<Class<?>, Class<?>> map = new HashMap<>();
			ClassLoader loader = CommandDispatcher.class.getClassLoader();
			for (String registry : REGISTRIES) {
				Enumeration<URL> lists = loader.getResources(registry);
				while (lists.hasMoreElements()) {
					try (BufferedReader in = new BufferedReader(new InputStreamReader(lists.nextElement().openStream(), StandardCharsets.UTF_8))) {
						String line;
						while ((line = in.readLine()) != null) {
							line = line.trim();
							if (line.isEmpty() || line.startsWith("#")) {
								continue;
							}
							Class<?> handlerClass = loader.loadClass(line);
							CommandHandler<?, ?> handler = (CommandHandler<?, ?>) handlerClass.getDeclaredConstructor().newInstance();
							map.put(handler.getCommandClass(), handlerClass);
						}
					}
				}
			}
			handlers = map;
		}
		return handlers;
	}
}
