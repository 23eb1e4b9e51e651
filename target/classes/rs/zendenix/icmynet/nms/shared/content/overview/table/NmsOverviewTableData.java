package rs.zendenix.icmynet.nms.shared.content.overview.table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NmsOverviewTableData implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<OverviewTableElement> elements = new ArrayList<OverviewTableElement>();
	
	/**
	 * Set separately and not derived from elements, so it can differ from the list's size.
	 */
	private int totalRowCount;

	
	/**
	 * Appends to the current list. It throws if setElements was given null or a list that cannot
	 * be changed.
	 */
	public void addElementToData(OverviewTableElement element){
		getElements().add(element);
	}

	public List<OverviewTableElement> getElements() {
		return elements;
	}

	public void setElements(List<OverviewTableElement> elements) {
		this.elements = elements;
	}

	public int getTotalRowCount() {
		return totalRowCount;
	}

	public void setTotalRowCount(int totalRowCount) {
		this.totalRowCount = totalRowCount;
	}
}
