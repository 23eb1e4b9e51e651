/* Stand-in for the host application's chart library: a keyed list of xy points. */
package rs.zendenix.icmynet.view.chart.data.xy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.view.chart.data.common.DoubleRange;

public class XYSeries implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;
	private List<XYDatapoint> values;

	public XYSeries() {
		this(null);
	}

	public XYSeries(String key) {
		this(key, new ArrayList<XYDatapoint>());
	}

	/**
	 * The given list is used as it is (not copied).
	 */
	public XYSeries(String key, List<XYDatapoint> values) {
		this.key = key;
		this.values = values;
	}

	public String getKey() {
		return key;
	}

	public List<XYDatapoint> getValues() {
		return values;
	}

	public int getValueCount() {
		return values.size();
	}

	public XYDatapoint getValue(int index) {
		return values.get(index);
	}

	public void addValue(XYDatapoint value) {
		values.add(value);
	}

	public void insertValue(int index, XYDatapoint value) {
		values.add(index, value);
	}

	/**
	 * @return the x range; a sample reaches to its end
	 */
	public DoubleRange getXRange() {
		DoubleRange range = new DoubleRange();
		for (XYDatapoint point : values) {
			range.include(point.getX());
			if (point instanceof XYSample) {
				range.include(((XYSample) point).getSampleEnd());
			}
		}
		return range;
	}

	public DoubleRange getYRange() {
		DoubleRange range = new DoubleRange();
		for (XYDatapoint point : values) {
			range.include(point.getY());
		}
		return range;
	}
}
