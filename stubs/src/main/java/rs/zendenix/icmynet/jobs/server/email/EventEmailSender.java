/* Stand-in for the host application's job library: "sends" alarm e-mails by writing each message (recipients, subject, body) as a file into the folder of the setting mail.dir. */
package rs.zendenix.icmynet.jobs.server.email;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.model.event.Event;
import rs.zendenix.icmynet.model.login.User;
import rs.zendenix.icmynet.view.framework.server.HostSettings;

/**
 * One message per event, addressed to every user of that event who has an e-mail address: first the newly active
 * events, then the ended ones. Sending stops once the time limit has passed.
 */
public class EventEmailSender {

	private static final Logger logger = LogManager.getLogger(EventEmailSender.class);
	private static final AtomicLong SEQUENCE = new AtomicLong();

	private final EmailBuilder builder;
	private final Map<Event, List<User>> activeEvents;
	private final Map<Event, List<User>> inactiveEvents;

	public EventEmailSender(EmailBuilder builder, Map<Event, List<User>> activeEvents, Map<Event, List<User>> inactiveEvents) {
		this.builder = builder;
		this.activeEvents = activeEvents;
		this.inactiveEvents = inactiveEvents;
	}

	public void sendEmails(long timeLimitMillis) {
		long deadline = System.currentTimeMillis() + Math.max(0, timeLimitMillis);
		int sent = send(activeEvents, true, deadline, 0);
		send(inactiveEvents, false, deadline, sent);
	}

	private int send(Map<Event, List<User>> events, boolean active, long deadline, int sent) {
		if (events == null) {
			return sent;
		}
		for (Map.Entry<Event, List<User>> entry : events.entrySet()) {
			List<String> recipients = recipients(entry.getValue());
			if (recipients.isEmpty()) {
				continue;
			}
			if (System.currentTimeMillis() > deadline) {
				logger.warn("E-mail time limit reached after " + sent + " message(s); the rest are not sent");
				return sent;
			}
			try {
				write(recipients, builder.subject(entry.getKey(), active), builder.body(entry.getKey(), active));
				sent++;
			} catch (IOException e) {
				logger.error("Could not write the e-mail for " + entry.getKey(), e);
			}
		}
		return sent;
	}

	private static List<String> recipients(List<User> users) {
		Set<String> addresses = new LinkedHashSet<>();
		if (users != null) {
			for (User user : users) {
				if (user != null && user.getEmail() != null && !user.getEmail().trim().isEmpty()) {
					addresses.add(user.getEmail().trim());
				}
			}
		}
		return new ArrayList<>(addresses);
	}

	private static void write(List<String> recipients, String subject, String body) throws IOException {
		String dir = HostSettings.get("mail.dir");
		File folder = new File(dir == null || dir.trim().isEmpty() ? "target/mail" : dir.trim());
		Files.createDirectories(folder.toPath());
		Date now = new Date();
		String name = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(now) + "-" + SEQUENCE.incrementAndGet() + ".eml";
		String nl = "\r\n";
		String message = "Date: " + now + nl
				+ "To: " + String.join(", ", recipients) + nl
				+ "Subject: " + subject + nl
				+ "Content-Type: text/plain; charset=UTF-8" + nl
				+ nl
				+ body;
		File target = new File(folder, name);
		File temp = new File(folder, name + ".part");
		Files.write(temp.toPath(), message.getBytes(StandardCharsets.UTF_8));
		if (!temp.renameTo(target)) {
			throw new IOException("Could not rename " + temp + " to " + target);
		}
		logger.info("E-mail to " + recipients + " written to " + target.getPath());
	}
}
