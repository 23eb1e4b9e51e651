/* Stand-in for the host application's DeleteDatasetHelper: deletes a monitor's readings (its resources and resource composites) from every nms.dataset_* table. */
package rs.zendenix.icmynet.manager.nms.dataset;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.model.device.Resource;
import rs.zendenix.icmynet.model.device.ResourceComposite;

public class DeleteDatasetHelper {

	private final EntityManager em;
	private final Monitor monitor;

	public DeleteDatasetHelper(EntityManager em, Monitor monitor) {
		this.em = em;
		this.monitor = monitor;
	}

	/**
	 * Runs in the caller's transaction when one is active, else in its own.
	 */
	public void deleteResourceDatasets() {
		List<Long> resourceIds = new ArrayList<>();
		if (monitor.getResources() != null) {
			for (Resource resource : monitor.getResources()) {
				if (resource.getId() != null) {
					resourceIds.add(resource.getId());
				}
			}
		}
		List<Long> compositeIds = new ArrayList<>();
		if (monitor.getResourceComposites() != null) {
			for (ResourceComposite composite : monitor.getResourceComposites()) {
				if (composite.getId() != null) {
					compositeIds.add(composite.getId());
				}
			}
		}
		if (resourceIds.isEmpty() && compositeIds.isEmpty()) {
			return;
		}

		boolean ownTransaction = !em.getTransaction().isActive();
		if (ownTransaction) {
			em.getTransaction().begin();
		}
		try {
			List<?> tables = em.createNativeQuery(
					"SELECT tablename FROM pg_tables WHERE schemaname = 'nms' AND tablename LIKE 'dataset\\_resource%'")
					.getResultList();
			for (Object table : tables) {
				String name = table.toString();
				if (name.startsWith("dataset_resourcecomposite_")) {
					delete(name, "id_resource_composite", compositeIds);
				} else if (name.startsWith("dataset_resource_")) {
					delete(name, "id_resource", resourceIds);
				}
			}
			if (ownTransaction) {
				em.getTransaction().commit();
			}
		} catch (RuntimeException e) {
			if (ownTransaction && em.getTransaction().isActive()) {
				em.getTransaction().rollback();
			}
			throw e;
		}
	}

	private void delete(String table, String idColumn, List<Long> ids) {
		if (ids.isEmpty()) {
			return;
		}
		StringJoiner idList = new StringJoiner(",", "(", ")");
		for (Long id : ids) {
			idList.add(id.toString());
		}
		em.createNativeQuery("DELETE FROM nms." + table + " WHERE " + idColumn + " IN " + idList).executeUpdate();
	}
}
