package rs.zendenix.icmynet.nms.server.content.overview.table.handler;

import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.JoinType;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Root;

import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Device_;
import rs.zendenix.icmynet.model.typology.VendorType_;
import rs.zendenix.icmynet.nms.client.ui.content.overview.table.display.DeviceTableColumn;
import rs.zendenix.icmynet.view.commons.table.data.SortDirection;

/**
 * Turns a table column into criteria sort orders. Only NAME, IP_ADDRESS and VENDOR are mapped. Any
 * other column is rejected.
 */
public class OverviewOrderByUtil {

    private static final Map<DeviceTableColumn, Function<Root<? extends Device>, Path<?>>> columnToPathProviderFunction
        = new EnumMap<>(DeviceTableColumn.class);

    static {
        columnToPathProviderFunction.put(DeviceTableColumn.NAME, root -> root.get(Device_.name));
        columnToPathProviderFunction.put(DeviceTableColumn.IP_ADDRESS, root -> root.get(Device_.ipAddress));
        // An inner join would drop devices that have no vendor type from the result.
        columnToPathProviderFunction.put(DeviceTableColumn.VENDOR, root -> root.join(Device_.vendorType, JoinType.LEFT).get(VendorType_.name)); //left join, it maybe null.
    }

    /**
     * Always returns exactly two orders: the chosen column in the requested direction, then device
     * ID.
     */
    public static List<Order> orderBy(CriteriaBuilder builder, Root<? extends Device> root, DeviceTableColumn column, SortDirection sortDirection) {
        checkDeviceTableColumn(column);

        TableSortHelper sortHelper = new TableSortHelper(builder);

        List<Order> orderByFields = new LinkedList<>();

        // first sort by user defined column
        Path<?> sortField = columnToPathProviderFunction.get(column).apply(root);
        orderByFields.add(sortHelper.sort(sortDirection, sortField));

        // after that sort by ID not to confuse rows with different IDs but same name, ip or vendor.
        Path<Long> secondarySortField = root.get(Device_.idDevice);
        // The tie-breaker stays ascending even when the primary sort is descending.
        orderByFields.add(sortHelper.sort(SortDirection.ASCENDING, secondarySortField));

        return orderByFields;
    }

    private static void checkDeviceTableColumn(DeviceTableColumn column) {
        Objects.requireNonNull(column, "DeviceTableColumn must not be null.");

        // Columns without a path function fail here with an IllegalArgumentException, rather than
        // failing later with a NullPointerException on the map lookup.
        if (!columnToPathProviderFunction.containsKey(column)) {
            throw new IllegalArgumentException(DeviceTableColumn.class.getSimpleName() + "."
                        + column.name() + " is not supported.");
        }
    }
}
