/* Stand-in for the host application's MibManagerImpl: MIB elements by OID (with or without the leading dot). */
package rs.zendenix.icmynet.manager.mib;

import java.util.List;

import rs.zendenix.icmynet.manager.core.AbstractManager;
import rs.zendenix.icmynet.model.mib.MIBElement;

public class MibManagerImpl extends AbstractManager implements MibManager {

	/**
	 * The element with this OID, or null.
	 */
	@Override
	public MIBElement getElement(String oid) {
		if (oid == null) {
			return null;
		}
		String bare = oid.trim().startsWith(".") ? oid.trim().substring(1) : oid.trim();
		List<MIBElement> elements = em
				.createQuery("SELECT e FROM MIBElement e WHERE e.oid = :bare OR e.oid = :dotted ORDER BY e.id", MIBElement.class)
				.setParameter("bare", bare).setParameter("dotted", "." + bare).getResultList();
		return elements.isEmpty() ? null : elements.get(0);
	}
}
