/* Stand-in for the host application's DeviceQueryExecutorBuilder: builds a JPA criteria query over Device from predicate and order functions, with optional paging. */
package rs.zendenix.icmynet.manager.device.query;

import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import javax.persistence.EntityManager;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import rs.zendenix.icmynet.manager.common.QueryContext;
import rs.zendenix.icmynet.model.device.Device;

public class DeviceQueryExecutorBuilder {

	private EntityManager em;
	private Function<QueryContext<Device>, List<Predicate>> where;
	private Function<QueryContext<Device>, List<Order>> orderBy;
	private Integer offset;
	private Integer limit;

	private DeviceQueryExecutorBuilder() {
	}

	public static DeviceQueryExecutorBuilder begin() {
		return new DeviceQueryExecutorBuilder();
	}

	public DeviceQueryExecutorBuilder setEm(EntityManager em) {
		this.em = em;
		return this;
	}

	/**
	 * The predicates the function returns are joined with AND.
	 */
	public DeviceQueryExecutorBuilder where(Function<QueryContext<Device>, List<Predicate>> where) {
		this.where = where;
		return this;
	}

	public DeviceQueryExecutorBuilder orderByMultiple(Function<QueryContext<Device>, List<Order>> orderBy) {
		this.orderBy = orderBy;
		return this;
	}

	public DeviceQueryExecutorBuilder offset(int offset) {
		this.offset = offset;
		return this;
	}

	public DeviceQueryExecutorBuilder limit(int limit) {
		this.limit = limit;
		return this;
	}

	public TypedQuery<Device> build() {
		CriteriaBuilder builder = em.getCriteriaBuilder();
		CriteriaQuery<Device> query = builder.createQuery(Device.class);
		Root<Device> root = query.from(Device.class);
		query.select(root);
		QueryContext<Device> context = new QueryContext<>(builder, root);

		List<Predicate> predicates = where == null ? Collections.emptyList() : where.apply(context);
		if (predicates != null && !predicates.isEmpty()) {
			query.where(predicates.toArray(new Predicate[0]));
		}
		List<Order> orders = orderBy == null ? Collections.emptyList() : orderBy.apply(context);
		if (orders != null && !orders.isEmpty()) {
			query.orderBy(orders);
		}

		TypedQuery<Device> typedQuery = em.createQuery(query);
		if (offset != null && offset > 0) {
			typedQuery.setFirstResult(offset);
		}
		if (limit != null && limit > 0) {
			typedQuery.setMaxResults(limit);
		}
		return typedQuery;
	}
}
