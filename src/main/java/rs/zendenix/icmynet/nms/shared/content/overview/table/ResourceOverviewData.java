package rs.zendenix.icmynet.nms.shared.content.overview.table;

import java.io.Serializable;

/**
 * A resource (or composite resource) of a monitor as the overview tables show it.
 */
public class ResourceOverviewData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String unit;
	/**
	 * The display value; null when the resource has no value from the current period.
	 */
	private String value;

	public ResourceOverviewData() {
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

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
