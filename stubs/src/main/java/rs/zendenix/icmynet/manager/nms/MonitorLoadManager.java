/* Stand-in for the host application's MonitorLoadManager: a monitor's readings between two moments from the weekly dataset tables, at the grain that suits the requested number of samples. */
package rs.zendenix.icmynet.manager.nms;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

import javax.persistence.Query;
import javax.persistence.TemporalType;

import rs.zendenix.icmynet.manager.core.AbstractManager;
import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.model.device.Resource;
import rs.zendenix.icmynet.model.device.ResourceComposite;
import rs.zendenix.icmynet.model.typology.ResourceTypeCommon;

public class MonitorLoadManager extends AbstractManager {

	/** A grain is fine enough while the range holds at most this many of its samples per requested sample. */
	private static final int SAMPLES_PER_REQUESTED = 4;

	private static final Comparator<ResourceTypeCommon> TYPE_ORDER = Comparator.nullsLast(
			Comparator.comparing(ResourceTypeCommon::getOrdering, Comparator.nullsLast(Comparator.naturalOrder())));

	private final long monitorId;
	private final Date start;
	private final Date end;
	private final int sampleCount;

	private long sampleDuration;
	private Set<String> existingTables;
	private final Map<String, Double[]> statistics = new HashMap<>();

	/**
	 * @param sampleCount about how many samples a series should have (0 or less: the finest grain)
	 */
	public MonitorLoadManager(long monitorId, Date start, Date end, int sampleCount) {
		this.monitorId = monitorId;
		this.start = start;
		this.end = end;
		this.sampleCount = sampleCount;
		this.sampleDuration = preferredGrain().periodInMillis();
	}

	/**
	 * Rows [id_resource (Long), value (Double, may be null), sample end (Date)] of up to maxSeries of
	 * the monitor's resources that are not hidden (in the order of their types), ordered by resource
	 * and time.
	 */
	public List<Object[]> getResourceDataset(int maxSeries) {
		List<Long> ids = new ArrayList<>();
		for (Resource resource : unhiddenResources()) {
			if (ids.size() >= maxSeries) {
				break;
			}
			ids.add(resource.getId());
		}
		return loadSeries("dataset_resource_", "id_resource", ids);
	}

	/**
	 * As getResourceDataset, for the monitor's resource composites.
	 */
	public List<Object[]> getResourceCompositeDataset(int maxSeries) {
		List<Long> ids = new ArrayList<>();
		for (ResourceComposite composite : unhiddenComposites()) {
			if (ids.size() >= maxSeries) {
				break;
			}
			ids.add(composite.getId());
		}
		return loadSeries("dataset_resourcecomposite_", "id_resource_composite", ids);
	}

	/**
	 * How long one sample of the last loaded series lasts, in milliseconds.
	 */
	public long getSampleDuration() {
		return sampleDuration;
	}

	public Double getAvgForResource(Long id) {
		return statistics("dataset_resource_", "id_resource", id)[0];
	}

	public Double getMaxForResource(Long id) {
		return statistics("dataset_resource_", "id_resource", id)[1];
	}

	public Double getMinForResource(Long id) {
		return statistics("dataset_resource_", "id_resource", id)[2];
	}

	public Double getLastForResource(Long id) {
		return statistics("dataset_resource_", "id_resource", id)[3];
	}

	public Double getAvgForResourceComposite(Long id) {
		return statistics("dataset_resourcecomposite_", "id_resource_composite", id)[0];
	}

	public Double getMaxForResourceComposite(Long id) {
		return statistics("dataset_resourcecomposite_", "id_resource_composite", id)[1];
	}

	public Double getMinForResourceComposite(Long id) {
		return statistics("dataset_resourcecomposite_", "id_resource_composite", id)[2];
	}

	public Double getLastForResourceComposite(Long id) {
		return statistics("dataset_resourcecomposite_", "id_resource_composite", id)[3];
	}

	// ---- series

	@SuppressWarnings("unchecked")
	private List<Object[]> loadSeries(String tablePrefix, String idColumn, List<Long> ids) {
		List<Object[]> rows = new ArrayList<>();
		if (ids.isEmpty()) {
			return rows;
		}
		for (MonitorGrain grain : grainsToTry()) {
			String union = union(tablePrefix, grain, idColumn, "value");
			if (union == null) {
				continue;
			}
			Query query = em.createNativeQuery("SELECT id, value, time FROM (" + union + ") d WHERE id IN " + idList(ids)
					+ " AND time > ?1 AND time <= ?2 ORDER BY id, time");
			query.setParameter(1, start, TemporalType.TIMESTAMP).setParameter(2, end, TemporalType.TIMESTAMP);
			List<Object[]> result = query.getResultList();
			if (!result.isEmpty()) {
				sampleDuration = sampleDuration(grain);
				for (Object[] row : result) {
					rows.add(new Object[] { ((Number) row[0]).longValue(),
							row[1] == null ? null : ((Number) row[1]).doubleValue(), (Date) row[2] });
				}
				return rows;
			}
		}
		return rows;
	}

	// ---- statistics: [avg, max, min, last] from the finest grain holding readings of the range

	private Double[] statistics(String tablePrefix, String idColumn, Long id) {
		String key = tablePrefix + id;
		Double[] cached = statistics.get(key);
		if (cached != null) {
			return cached;
		}
		Double[] result = new Double[4];
		if (id != null) {
			for (MonitorGrain grain : MonitorGrain.values()) {
				String union = union(tablePrefix, grain, idColumn,
						grain == MonitorGrain.ZERO ? "value" : "COALESCE(max_value, value)");
				if (union == null) {
					continue;
				}
				List<?> stats = em.createNativeQuery("SELECT AVG(value), MAX(max_value), MIN(value), COUNT(*) FROM (" + union
						+ ") d WHERE id = ?1 AND time > ?2 AND time <= ?3").setParameter(1, id)
						.setParameter(2, start, TemporalType.TIMESTAMP).setParameter(3, end, TemporalType.TIMESTAMP)
						.getResultList();
				Object[] row = (Object[]) stats.get(0);
				if (((Number) row[3]).longValue() == 0) {
					continue;
				}
				result[0] = toDouble(row[0]);
				result[1] = toDouble(row[1]);
				result[2] = toDouble(row[2]);
				List<?> last = em.createNativeQuery("SELECT value FROM (" + union
						+ ") d WHERE id = ?1 AND time > ?2 AND time <= ?3 ORDER BY time DESC LIMIT 1").setParameter(1, id)
						.setParameter(2, start, TemporalType.TIMESTAMP).setParameter(3, end, TemporalType.TIMESTAMP)
						.getResultList();
				result[3] = last.isEmpty() ? null : toDouble(last.get(0));
				break;
			}
		}
		statistics.put(key, result);
		return result;
	}

	private static Double toDouble(Object value) {
		return value == null ? null : ((Number) value).doubleValue();
	}

	// ---- tables and grains

	/**
	 * SELECT id, value, time, max_value over the grain's tables of the weeks in the range that
	 * exist; null when there is none.
	 */
	private String union(String tablePrefix, MonitorGrain grain, String idColumn, String maxColumn) {
		StringJoiner union = new StringJoiner(" UNION ALL ");
		for (String suffix : MonitorPersistanceManager.getSuffixes(start, end)) {
			String table = tablePrefix + grain.getName() + "_" + suffix;
			if (existingTables().contains(table)) {
				union.add("SELECT " + idColumn + " AS id, value, time, " + maxColumn + " AS max_value FROM nms." + table);
			}
		}
		return union.length() == 0 ? null : union.toString();
	}

	private Set<String> existingTables() {
		if (existingTables == null) {
			existingTables = new HashSet<>();
			for (Object table : em.createNativeQuery(
					"SELECT tablename FROM pg_tables WHERE schemaname = 'nms' AND tablename LIKE 'dataset\\_resource%'")
					.getResultList()) {
				existingTables.add(table.toString());
			}
		}
		return existingTables;
	}

	/**
	 * The finest grain whose samples over the range number at most SAMPLES_PER_REQUESTED times the
	 * requested count.
	 */
	private MonitorGrain preferredGrain() {
		if (sampleCount <= 0 || start == null || end == null) {
			return MonitorGrain.ZERO;
		}
		long span = Math.max(0, end.getTime() - start.getTime());
		for (MonitorGrain grain : MonitorGrain.values()) {
			if (span / grain.periodInMillis() <= (long) sampleCount * SAMPLES_PER_REQUESTED) {
				return grain;
			}
		}
		return MonitorGrain.THREE;
	}

	/**
	 * The preferred grain, then the finer ones (newer data may not be aggregated yet), then the
	 * coarser ones (older raw data may be gone).
	 */
	private List<MonitorGrain> grainsToTry() {
		MonitorGrain preferred = preferredGrain();
		List<MonitorGrain> grains = new ArrayList<>();
		grains.add(preferred);
		for (int i = preferred.ordinal() - 1; i >= 0; i--) {
			grains.add(MonitorGrain.values()[i]);
		}
		for (int i = preferred.ordinal() + 1; i < MonitorGrain.values().length; i++) {
			grains.add(MonitorGrain.values()[i]);
		}
		return grains;
	}

	/**
	 * A raw reading lasts one period of its monitor (at least 30 s); an aggregated one its grain's
	 * period.
	 */
	private long sampleDuration(MonitorGrain grain) {
		if (grain == MonitorGrain.ZERO) {
			Monitor monitor = em.find(Monitor.class, monitorId);
			if (monitor != null && monitor.getMonitorType() != null && monitor.getMonitorType().getPeriod() != null) {
				return Math.max(grain.periodInMillis(), monitor.getMonitorType().getPeriod() * 1000L);
			}
		}
		return grain.periodInMillis();
	}

	private static String idList(List<Long> ids) {
		StringJoiner list = new StringJoiner(",", "(", ")");
		for (Long id : ids) {
			list.add(String.valueOf(id));
		}
		return list.toString();
	}

	// ---- the monitor's series

	private List<Resource> unhiddenResources() {
		List<Resource> resources = new ArrayList<>(em.createQuery(
				"SELECT r FROM Resource r WHERE r.monitor.id = :id AND (r.hidden = FALSE OR r.hidden IS NULL) ORDER BY r.id",
				Resource.class).setParameter("id", monitorId).getResultList());
		resources.sort(Comparator.comparing(Resource::getResourceType, TYPE_ORDER));
		return resources;
	}

	private List<ResourceComposite> unhiddenComposites() {
		List<ResourceComposite> composites = new ArrayList<>(em.createQuery(
				"SELECT r FROM ResourceComposite r WHERE r.monitor.id = :id AND (r.hidden = FALSE OR r.hidden IS NULL) ORDER BY r.id",
				ResourceComposite.class).setParameter("id", monitorId).getResultList());
		composites.sort(Comparator.comparing(ResourceComposite::getResourceCompositeType, TYPE_ORDER));
		return composites;
	}
}
