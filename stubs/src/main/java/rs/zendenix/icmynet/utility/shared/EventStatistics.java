/* Stand-in for the host application's event counts per severity level. */
package rs.zendenix.icmynet.utility.shared;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import rs.zendenix.icmynet.utility.SeverityLevel;

public class EventStatistics implements Serializable {

	private static final long serialVersionUID = 1L;

	private HashMap<SeverityLevel, Long> counts = new HashMap<SeverityLevel, Long>();

	public long getCount(SeverityLevel level) {
		Long count = counts.get(level);
		return count == null ? 0 : count;
	}

	public void setCount(SeverityLevel level, long count) {
		counts.put(level, count);
	}

}
