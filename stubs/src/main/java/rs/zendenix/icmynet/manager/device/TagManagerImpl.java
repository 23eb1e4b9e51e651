/* Stand-in for the host application's TagManagerImpl: device tags. */
package rs.zendenix.icmynet.manager.device;

import java.util.List;
import java.util.Optional;

import rs.zendenix.icmynet.manager.core.AbstractManager;
import rs.zendenix.icmynet.model.device.Tag;

public class TagManagerImpl extends AbstractManager {

	public Optional<Tag> findTagByName(String name) {
		List<Tag> tags = em.createQuery("SELECT t FROM Tag t WHERE t.name = :name ORDER BY t.id", Tag.class)
				.setParameter("name", name).getResultList();
		return tags.isEmpty() ? Optional.empty() : Optional.of(tags.get(0));
	}

	/**
	 * The tags of at least one device on the network (one with an IP address), by name.
	 */
	public List<Tag> findAllTagsOnNetwork() {
		return em.createQuery("SELECT DISTINCT t FROM Device d JOIN d.tags t WHERE d.ipAddress IS NOT NULL ORDER BY t.name",
				Tag.class).getResultList();
	}
}
