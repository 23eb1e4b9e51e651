package rs.zendenix.icmynet.nms.shared.content.overview.indicators;

import java.io.Serializable;

/**
 * Statistics of one resource (or composite resource) of a monitor over a time frame: average,
 * maximum, minimum and last value. Each value is null when the time frame holds no sample.
 */
public class ResourceIndicatorsData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String unit;
	private Double avgValue;
	private Double maxValue;
	private Double minValue;
	private Double lastValue;

	public ResourceIndicatorsData() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public Double getAvgValue() {
		return avgValue;
	}

	public void setAvgValue(Double avgValue) {
		this.avgValue = avgValue;
	}

	public Double getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(Double maxValue) {
		this.maxValue = maxValue;
	}

	public Double getMinValue() {
		return minValue;
	}

	public void setMinValue(Double minValue) {
		this.minValue = minValue;
	}

	public Double getLastValue() {
		return lastValue;
	}

	public void setLastValue(Double lastValue) {
		this.lastValue = lastValue;
	}
}
