/*
 * Defines the overview table's columns, each with a header, a sortable flag and a getValue that
 * renders one OverviewTableElement as an HTML string. Text taken from the element is HTML-escaped,
 * and list values are joined with "<br>" so each sits on its own line. NUMBER ignores the element
 * and reads a static counter shared by the whole enum, which advances on every call. Callers
 * therefore reset or set the counter before rendering and call NUMBER once per row, in row order.
 */
package rs.zendenix.icmynet.nms.client.ui.content.overview.table.display;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import rs.zendenix.icmynet.nms.shared.content.overview.table.MonitorOverviewData;
import rs.zendenix.icmynet.nms.shared.content.overview.table.OverviewTableElement;
import rs.zendenix.icmynet.nms.shared.content.overview.table.ResourceOverviewData;
import rs.zendenix.icmynet.utility.shared.StringUtil;
import rs.zendenix.icmynet.nms.shared.monitors.util.MetricsFormatter;

public enum DeviceTableColumn {
    NUMBER("No.", false) {
        @Override
        public String getValue(OverviewTableElement element) {
            // Post-increment: with the counter at 1 the first call returns "1." and leaves 2, so
            // the next call returns "2.".
            return String.valueOf(rowCounter++) + ".";
        }
    }, NAME("Name", true) {
        @Override
        public String getValue(OverviewTableElement element) {
            return escape(element.getName());
        }
    }, IP_ADDRESS("IP Address", true) {
        @Override
        public String getValue(OverviewTableElement element) {
            // The address is converted with toString before escaping, so a null address throws
            // here.
            return escape(element.getIpAdress().toString());
        }
    }, DEVICE_TYPE("Device Type", false) {
        @Override
        public String getValue(OverviewTableElement element) {
            return StringUtil.collectionToString(DELIMITER, escapeAll(element.getDeviceTypes()));
        }
    }, VENDOR("Vendor", true) {
        @Override
        public String getValue(OverviewTableElement element) {
            return escape(element.getVendor());
        }
    }, TAG("Tag", false) {
        @Override
        public String getValue(OverviewTableElement element) {
            // With no tags or an empty tag list this returns null rather than an empty string.
            return element.getTags() != null && !element.getTags().isEmpty() ? StringUtil.collectionToString(DELIMITER, escapeAll(element.getTags())) : null;
        }
    },
    MONITORS("Monitors", false) {
        @Override
        public String getValue(OverviewTableElement element) {
            StringBuilder sb = new StringBuilder();

            // A new formatter is created on each call because its unit symbol is changed for every
            // resource.
            MetricsFormatter CUSTOM_METRICS_FORMATTER = new MetricsFormatter("", false);
            // Only enabled monitors are rendered. Each one adds "name: ", then its resource
            // values, then DELIMITER.
            for (MonitorOverviewData monitor : element.getMonitors()) {
                if (monitor.isEnabled()) {
                    sb.append(escape(monitor.getName())).append(": ");
                    if (monitor.getResources() != null && !monitor.getResources().isEmpty()) {
                        Iterator<ResourceOverviewData> iterator = monitor.getResources().iterator();
                        while (iterator.hasNext()) {
                            ResourceOverviewData resource = iterator.next();

                            // The unit is cleared for unit-less resources so the previous
                            // resource's symbol does not carry over.
                            if (resource.getUnit() != null) {
                                CUSTOM_METRICS_FORMATTER.setUnitSymbol(resource.getUnit());
                            } else {
                                CUSTOM_METRICS_FORMATTER.setUnitSymbol("");
                            }
                            if (resource.getValue() != null) {
                                try {
                                    // NaN and unparseable text are shown as the raw escaped value,
                                    // infinities as ∞, and every other number through the
                                    // formatter.
                                    Double value = Double.parseDouble(resource.getValue());
                                    if (value.isNaN()) {
                                        sb.append(escape(resource.getValue()));
                                    } else if (value.isInfinite()) {
                                        sb.append("\u221e");
                                    } else {
                                        sb.append(escape(CUSTOM_METRICS_FORMATTER.format(value)));
                                    }
                                } catch (NumberFormatException ex) {
                                    sb.append(escape(resource.getValue()));
                                }

                            } else {
                                sb.append("-");
                            }
                            // The separator goes only between resources, so three values render as
                            // "a/ b/ c".
                            if (iterator.hasNext() && monitor.getResources().size() > 1) {
                                sb.append("/ ");
                            }
                        }
                    } else {
                        // A monitor with a null or empty resource list is shown as "EXECUTION
                        // FAILED".
                        sb.append("EXECUTION FAILED");
                    }
                    // DELIMITER follows every monitor, including the last, so the result ends in
                    // "<br>". When no monitor is enabled the result is an empty string.
                    sb.append(DELIMITER);
                }
            }
            String returnValue = sb.toString();
            return returnValue;
        }
    };

    private static final String DELIMITER = "<br>";

    private String name;
    private boolean sortable;
    /**
     * Static, so a single counter is shared by all columns and all tables rendered in the same
     * client.
     */
    private static int rowCounter = 1;

    private DeviceTableColumn(String name, boolean sortable) {
        this.name = name;
        this.sortable = sortable;
    }

    public String getName() {
        return name;
    }
    
    public boolean isSortable() {
		return sortable;
	}

    public abstract String getValue(OverviewTableElement element);

    public static void resetCounter() {
        rowCounter = 1;
    }

    public static void setCounter(int newCounter) {
        rowCounter = newCounter;
    }

    private static String escape(String value) {
        // A null value passes through as null instead of being escaped.
        return value == null ? null : SafeHtmlUtils.htmlEscape(value);
    }

    private static List<String> escapeAll(Collection<?> values) {
        if (values == null) {
            return null;
        }
        List<String> escaped = new ArrayList<>();
        for (Object value : values) {
            // Each element is turned into text with String.valueOf and then escaped; null elements
            // stay null in the result list.
            escaped.add(value == null ? null : SafeHtmlUtils.htmlEscape(String.valueOf(value)));
        }
        return escaped;
    }

}
