/* Stand-in for the host application's time selection: a span of time, either sliding (the last hour, day, ... up to now)
 * or CUSTOM (a fixed start and end). */
package rs.zendenix.icmynet.view.commons.util.state;

import java.util.Date;

public class Timeframe {

	private Timewindow timewindow;
	private Date start;
	private Date end;

	/** A sliding timeframe that always ends now. */
	public Timeframe(Timewindow timewindow) {
		if (timewindow == null || timewindow == Timewindow.CUSTOM) {
			throw new IllegalArgumentException("a sliding timeframe needs a window other than CUSTOM");
		}
		this.timewindow = timewindow;
	}

	/** A CUSTOM timeframe from start to end. */
	public Timeframe(Date start, Date end) {
		if (start == null || end == null || start.getTime() > end.getTime()) {
			throw new IllegalArgumentException("the start of a timeframe must not be after its end");
		}
		this.timewindow = Timewindow.CUSTOM;
		this.start = new Date(start.getTime());
		this.end = new Date(end.getTime());
	}

	public Timewindow getTimewindow() {
		return timewindow;
	}

	public Date getStart() {
		if (timewindow == Timewindow.CUSTOM) {
			return new Date(start.getTime());
		}
		return new Date(System.currentTimeMillis() - timewindow.getDuration());
	}

	public Date getEnd() {
		if (timewindow == Timewindow.CUSTOM) {
			return new Date(end.getTime());
		}
		return new Date();
	}

	/** Length in milliseconds. */
	public long getDuration() {
		if (timewindow == Timewindow.CUSTOM) {
			return end.getTime() - start.getTime();
		}
		return timewindow.getDuration();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Timeframe)) {
			return false;
		}
		Timeframe other = (Timeframe) obj;
		if (timewindow != other.timewindow) {
			return false;
		}
		return timewindow != Timewindow.CUSTOM
				|| (start.getTime() == other.start.getTime() && end.getTime() == other.end.getTime());
	}

	@Override
	public int hashCode() {
		int hash = timewindow.hashCode();
		if (timewindow == Timewindow.CUSTOM) {
			hash = 31 * hash + (int) (start.getTime() ^ (start.getTime() >>> 32));
			hash = 31 * hash + (int) (end.getTime() ^ (end.getTime() >>> 32));
		}
		return hash;
	}

	@Override
	public String toString() {
		return timewindow == Timewindow.CUSTOM ? start + " - " + end : timewindow.getLabel();
	}
}
