/* Stand-in for the host application's JPA access: one OpenJPA EntityManagerFactory over the "nms" persistence unit, connection from HostSettings. */
package rs.zendenix.icmynet.manager;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import rs.zendenix.icmynet.view.framework.server.HostSettings;

public class EntityManagerProvider {

	public static final EntityManagerProvider empInstance = new EntityManagerProvider();

	private EntityManagerFactory emf;

	public synchronized EntityManagerFactory getEmf() {
		if (emf == null) {
			Map<String, String> properties = new HashMap<>();
			properties.put("openjpa.ConnectionURL", HostSettings.get("db.url"));
			properties.put("openjpa.ConnectionUserName", HostSettings.get("db.user"));
			properties.put("openjpa.ConnectionPassword", HostSettings.get("db.password"));
			emf = Persistence.createEntityManagerFactory("nms", properties);
		}
		return emf;
	}

	public void clearCache() {
		getEmf().getCache().evictAll();
	}
}
