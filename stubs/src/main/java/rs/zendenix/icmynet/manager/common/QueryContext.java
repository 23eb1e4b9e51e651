/* Stand-in for the host application's QueryContext: the criteria builder and root a query-building function works on. */
package rs.zendenix.icmynet.manager.common;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Root;

public class QueryContext<T> {

	private final CriteriaBuilder builder;
	private final Root<? extends T> root;

	public QueryContext(CriteriaBuilder builder, Root<? extends T> root) {
		this.builder = builder;
		this.root = root;
	}

	public CriteriaBuilder getBuilder() {
		return builder;
	}

	public Root<? extends T> getRoot() {
		return root;
	}
}
