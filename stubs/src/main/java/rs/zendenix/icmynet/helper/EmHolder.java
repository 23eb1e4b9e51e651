/* Stand-in for the host application's EmHolder: a base class that keeps the EntityManager its subclasses query through. */
package rs.zendenix.icmynet.helper;

import javax.persistence.EntityManager;

public class EmHolder {

	protected EntityManager em;

	public EmHolder(EntityManager em) {
		this.em = em;
	}
}
