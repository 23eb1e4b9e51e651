/* Stand-in for the host application's model: the active events of one source, counted per severity level (0..7). */
package rs.zendenix.icmynet.model.event;

import java.io.Serializable;

public class EventSummary implements Serializable {

	private static final long serialVersionUID = 1L;

	private String source;

	private String condition;

	private boolean active;

	private boolean hasAlarms;

	private int[] levelCount = new int[8];

	public EventSummary() {
	}

	public String getSource() {
		return source;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public int[] getLevelCount() {
		return levelCount;
	}

	public EventSummary(String source) {
		this.source = source;
	}

	public boolean isHasAlarms() {
		return hasAlarms;
	}

	public void setHasAlarms(boolean hasAlarms) {
		this.hasAlarms = hasAlarms;
	}

	/** Counts one event of the level; a level outside 0..7 (e.g. -1) only marks that alarms are defined. */
	public void countLevel(int level) {
		if (level >= 0 && level < levelCount.length) {
			levelCount[level]++;
		} else {
			hasAlarms = true;
		}
	}

}
