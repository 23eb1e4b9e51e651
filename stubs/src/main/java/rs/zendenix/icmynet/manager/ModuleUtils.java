/* Stand-in for the host application's ModuleUtils: the modules of framework.module by tag, read from the database on first use. */
package rs.zendenix.icmynet.manager;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.model.login.module.ModuleIdentificator;

public class ModuleUtils {

	/** Module tag (e.g. "nms") to its row of framework.module; detached instances. */
	public static final Map<String, ModuleIdentificator> moduleMap = new ModuleMap();

	private ModuleUtils() {
	}

	private static final class ModuleMap extends AbstractMap<String, ModuleIdentificator> {

		private Map<String, ModuleIdentificator> modules;

		@Override
		public synchronized Set<Map.Entry<String, ModuleIdentificator>> entrySet() {
			if (modules == null || modules.isEmpty()) {
				modules = load();
			}
			return modules.entrySet();
		}

		private static Map<String, ModuleIdentificator> load() {
			Map<String, ModuleIdentificator> result = new HashMap<>();
			EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
			try {
				List<ModuleIdentificator> rows = em
						.createQuery("SELECT m FROM ModuleIdentificator m", ModuleIdentificator.class).getResultList();
				for (ModuleIdentificator module : rows) {
					result.put(module.getTag(), module);
				}
			} finally {
				em.close();
			}
			return result;
		}
	}
}
