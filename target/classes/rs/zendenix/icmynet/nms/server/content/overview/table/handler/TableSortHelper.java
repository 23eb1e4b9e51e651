package rs.zendenix.icmynet.nms.server.content.overview.table.handler;

import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Order;

import rs.zendenix.icmynet.view.commons.table.data.SortDirection;

/**
 * Maps a SortDirection to the asc or desc order factory of one CriteriaBuilder.
 */
public class TableSortHelper {

    private final Map<SortDirection, Function<Expression<?>, Order>> sortToBuilderFunction = new EnumMap<>(SortDirection.class);

    /**
     * The map is built per instance, so orders always come from the builder given here.
     */
    public TableSortHelper(CriteriaBuilder builder) {
        sortToBuilderFunction.put(SortDirection.ASCENDING, builder::asc);
        sortToBuilderFunction.put(SortDirection.DESCENDING, builder::desc);
    }

    public Order sort(SortDirection sortDirection, Expression<?> sortField) {
        checkSortDirection(sortDirection);
        return sortToBuilderFunction.get(sortDirection).apply(sortField);
    }

    private void checkSortDirection(SortDirection sortDirection) {
        Objects.requireNonNull(sortDirection, "SortDirection must not be null.");
        // A null direction throws a NullPointerException. Any SortDirection constant other than
        // ASCENDING or DESCENDING throws an IllegalArgumentException.
        if (!sortToBuilderFunction.containsKey(sortDirection)) {
            throw new IllegalArgumentException(SortDirection.class.getSimpleName() + "."
                        + sortDirection.name() + " is not a valid argument. Use " + SortDirection.ASCENDING.name() + " or "
                        + SortDirection.DESCENDING.name() + ".");
        }
    }

}
