/*
 * Turns a MonitorGroupsTableElement into the cell text of each monitor groups table column, and
 * gives each column a header text and a sortable flag. NUMBER reads a static counter shared by all
 * tables and moves it forward on every call. Rows are therefore numbered in sequence only if the
 * counter is set first and each row is rendered once, in order.
 */
package rs.zendenix.icmynet.nms.client.ui.content.group.table.display;

import java.util.Iterator;

import rs.zendenix.icmynet.nms.shared.content.overview.table.ResourceOverviewData;
import rs.zendenix.icmynet.nms.shared.content.overview.table.groups.MonitorGroupsTableElement;
import rs.zendenix.icmynet.nms.shared.monitors.util.MetricsFormatter;

/**
 * Enum representing table column names.
 */
public enum MonitorGroupsTableColumn {
    NUMBER("No.", false) {
        @Override
        public String getValue(MonitorGroupsTableElement element) {
        	// The post-increment returns the current number and then advances it: with the counter
        	// at 31, this row shows "31." and the next call shows "32.".
        	return String.valueOf(rowCounter++)+".";
        }
    },
    NAME("Monitor Name", false) {
        @Override
        public String getValue(MonitorGroupsTableElement element) {
            return element.getName();
        }
    },
    PARENT("Parent", false) {
        @Override
        public String getValue(MonitorGroupsTableElement element) {
            return element.getParent();
        }
    },
    CURRENT_VALUE("Current Value", false) {
        @Override
        public String getValue(MonitorGroupsTableElement element) {
            StringBuilder sb = new StringBuilder();
            // A new formatter is made on each call, and its unit is rewritten for every resource,
            // so a resource with no unit is shown without the previous resource's unit.
            final MetricsFormatter CUSTOM_METRICS_FORMATTER = new MetricsFormatter("", false);
            for (Iterator<ResourceOverviewData> iterator = element.getResources().iterator(); iterator.hasNext(); ) {
                ResourceOverviewData resource = iterator.next();
                if (resource.getUnit() != null) {
                    CUSTOM_METRICS_FORMATTER.setUnitSymbol(resource.getUnit());
                } else {
                    CUSTOM_METRICS_FORMATTER.setUnitSymbol("");
                }
                // A null value shows "-". Text that fails to parse, or parses to NaN, is shown as
                // given. Infinity of either sign shows as ∞, and only finite numbers go through
                // the formatter.
                if (resource.getValue() != null) {
                    try {
                        Double value = Double.parseDouble(resource.getValue());
                        if (value.isNaN()) {
                            sb.append(resource.getValue());
                        } else if (value.isInfinite()) {
                            sb.append("\u221e");
                        } else {
                            sb.append(CUSTOM_METRICS_FORMATTER.format(value));
                        }
                    } catch (NumberFormatException ex) {
                        sb.append(resource.getValue());
                    }
                } else {
                    sb.append("-");
                }
                // The separator goes only between values: for values "5" and null, the result is
                // the formatted 5 followed by " / -".
                if (iterator.hasNext() && element.getResources().size() > 1) {
                    sb.append(" / ");
                }
            }
            return sb.toString();
        }
    };

    private String name;
    private boolean sortable;
    /**
     * The whole application uses this one counter, not one per table.
     */
    private static int rowCounter = 1;
    
    MonitorGroupsTableColumn(String name, boolean sortable) {
        this.name = name;
        this.sortable = sortable;
    }

    public String getName() {
        return name;
    }

    public boolean isSortable() {
        return sortable;
    }

    public abstract String getValue(MonitorGroupsTableElement element);

	/**
	 * The presenter calls this when a page starts at index 0.
	 */
	public static void resetCounter() {
		rowCounter = 1;
	}

	public static void setCounter(int newCounter) {
		rowCounter = newCounter;
	}
}
