package rs.zendenix.icmynet.nms.shared;

import java.io.Serializable;

/**
 * Serializable settings bean. Fields stay 0 until set, and the setters accept any value, including
 * zero or negative ones.
 */
public class NmsConfiguration implements Serializable {
	/**
	 * Must change if a field change makes older serialized forms incompatible.
	 */
	private static final long serialVersionUID = 1L;
	
	private int readingPeriodSizeInWeeks;
	private int fiveMinSizeInWeeks;
	private int thirtyMinSizeInWeeks;
	private int threeHourSizeInWeeks;
	private double maxDatabaseSize;
		
	public int getReadingPeriodSizeInWeeks() {
		return readingPeriodSizeInWeeks;
	}
	
	public void setReadingPeriodSizeInWeeks(int readingPeriodSizeInWeeks) {
		this.readingPeriodSizeInWeeks = readingPeriodSizeInWeeks;
	}
	
	public int getFiveMinSizeInWeeks() {
		return fiveMinSizeInWeeks;
	}
	
	public void setFiveMinSizeInWeeks(int fiveMinSizeInWeeks) {
		this.fiveMinSizeInWeeks = fiveMinSizeInWeeks;
	}
	
	public int getThirtyMinSizeInWeeks() {
		return thirtyMinSizeInWeeks;
	}
	
	public void setThirtyMinSizeInWeeks(int thirtyMinSizeInWeeks) {
		this.thirtyMinSizeInWeeks = thirtyMinSizeInWeeks;
	}
	
	public int getThreeHourSizeInWeeks() {
		return threeHourSizeInWeeks;
	}
	
	public void setThreeHourSizeInWeeks(int threeHourSizeInWeeks) {
		this.threeHourSizeInWeeks = threeHourSizeInWeeks;
	}
	
	public double getMaxDatabaseSize() {
		return maxDatabaseSize;
	}
	
	public void setMaxDatabaseSize(double maxDatabaseSize) {
		this.maxDatabaseSize = maxDatabaseSize;
	}

	/**
	 * Lists every field by name. A new field should be added here too, or it will be missing from
	 * logged output.
	 */
	@Override
	public String toString() {
		return "NmsConfiguration [readingPeriodSizeInWeeks: " + readingPeriodSizeInWeeks + 
				", fiveMinSizeInWeeks: " + fiveMinSizeInWeeks + 
				", thirtyMinSizeInWeeks: " + thirtyMinSizeInWeeks +
				", threeHourSizeInWeeks: " + threeHourSizeInWeeks +
				", maxDatabaseSize: " + maxDatabaseSize + "]";
	}
}
