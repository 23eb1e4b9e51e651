/* Stand-in for the host application's PostgreSQLUtils: PostgreSQL catalogue look-ups on a connection of its own. */
package rs.zendenix.icmynet.manager;

import java.util.List;

import javax.persistence.EntityManager;

public class PostgreSQLUtils {

	private PostgreSQLUtils() {
	}

	/**
	 * Total size in bytes of a table with its indexes and TOAST data (pg_total_relation_size); 0 when
	 * there is no such table.
	 *
	 * @param tableName schema-qualified table name, e.g. "nms.dataset_resource_g0_20240603"
	 */
	public static long getTableSize(String tableName) {
		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
		try {
			List<?> result = em.createNativeQuery("SELECT pg_total_relation_size(to_regclass(?1))")
					.setParameter(1, tableName).getResultList();
			if (result.isEmpty() || result.get(0) == null) {
				return 0L;
			}
			return ((Number) result.get(0)).longValue();
		} finally {
			em.close();
		}
	}
}
