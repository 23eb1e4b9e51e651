package rs.zendenix.icmynet.nms.client.ui.content.group.table.command;

import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.nms.shared.content.overview.table.groups.MonitorGroupsTableElement;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * Response carrying monitor group table elements.
 */
public class GetMonitorGroupsTableDataResponse extends Response {

    /**
     * Serial.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Received monitor group table elements.
     */
    private List<MonitorGroupsTableElement> elements;

    /**
     * Total row count.
     */
    private int totalRowCount;

    /**
     * Constructor.
     */
    public GetMonitorGroupsTableDataResponse() {
        // Starts as an empty list, so getElements returns null only after setElements(null).
        elements = new ArrayList<MonitorGroupsTableElement>();
    }

    /**
     * Get retrieved monitor group table elements.
     * 
     * @return retrieved table elements.
     */
    public List<MonitorGroupsTableElement> getElements() {
        return elements;
    }

    /**
     * Set list of monitor group table elements
     * 
     * @param elements
     */
    public void setElements(List<MonitorGroupsTableElement> elements) {
        // Stores the list as given, replacing the empty default. A null argument is stored as
        // null.
        this.elements = elements;
    }

    /**
     * Get total row count.
     * 
     * @return total row count.
     */
    public int getTotalRowCount() {
        // Kept separately from elements. Nothing here keeps it equal to elements.size(), and it is
        // 0 until it is set.
        return totalRowCount;
    }

    /**
     * Set total row count.
     * 
     * @param totalRowCount
     */
    public void setTotalRowCount(int totalRowCount) {
        this.totalRowCount = totalRowCount;
    }
}
