/* Stand-in for the host application's job library: writes the subject and body of an alarm e-mail for an event. */
package rs.zendenix.icmynet.jobs.server.email;

import java.util.Date;

import rs.zendenix.icmynet.model.event.Event;

public class EmailBuilder {

	private final String moduleTag;

	EmailBuilder(String moduleTag) {
		this.moduleTag = moduleTag;
	}

	String subject(Event event, boolean active) {
		return "[" + moduleTag.toUpperCase() + "] " + (active ? "ALARM ACTIVE: " : "ALARM ENDED: ")
				+ text(event.getActivatorDescription()) + " - " + text(event.getSourceDescription());
	}

	String body(Event event, boolean active) {
		String nl = System.lineSeparator();
		StringBuilder sb = new StringBuilder();
		sb.append(active ? "An alarm has been raised." : "An alarm has ended.").append(nl).append(nl);
		sb.append("Alarm:      ").append(text(event.getActivatorDescription())).append(nl);
		sb.append("Condition:  ").append(text(event.getActivatorCondition())).append(nl);
		sb.append("Level:      ").append(text(event.getLevel())).append(nl);
		sb.append("Source:     ").append(text(event.getSourceDescription())).append(nl);
		sb.append("Message:    ").append(text(event.getStartMessage())).append(nl);
		sb.append("Values:     ").append(text(event.getTriggeringValues())).append(nl);
		sb.append("Started:    ").append(time(event.getStartTime())).append(nl);
		if (!active) {
			sb.append("Ended:      ").append(time(event.getEndTime())).append(nl);
		}
		return sb.toString();
	}

	private static String text(Object value) {
		return value == null ? "" : value.toString();
	}

	private static String time(Date date) {
		return date == null ? "" : date.toString();
	}
}
