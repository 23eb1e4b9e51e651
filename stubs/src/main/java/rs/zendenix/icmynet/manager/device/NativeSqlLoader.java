/* Stand-in for the host application's NativeSqlLoader: loads the enabled monitors due in a monitoring tick as complete object graphs. */
package rs.zendenix.icmynet.manager.device;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.model.device.Resource;
import rs.zendenix.icmynet.model.device.ResourceComposite;
import rs.zendenix.icmynet.model.device.Subdevice;

public class NativeSqlLoader {

	private EntityManager em;

	public void SetEm(EntityManager em) {
		this.em = em;
	}

	/**
	 * The enabled monitors whose type's period (seconds) is one of periods, with their type,
	 * resources (type, category, value type), composites (type, expression) and device or subdevice
	 * chain loaded. The list is mutable.
	 */
	public List<Monitor> loadEnabledMonitorByPeriod(List<Integer> periods) {
		if (periods == null || periods.isEmpty()) {
			return new ArrayList<>();
		}
		List<Monitor> monitors = em.createQuery("SELECT m FROM Monitor m WHERE m.enabled = TRUE AND m.monitorType.period IN :periods"
				+ " AND (m.device IS NOT NULL OR m.subdevice IS NOT NULL) ORDER BY m.id", Monitor.class)
				.setParameter("periods", periods).getResultList();
		for (Monitor monitor : monitors) {
			monitor.getMonitorType().getType();
			for (Resource resource : monitor.getResources()) {
				if (resource.getResourceType() != null) {
					resource.getResourceType().getResourceCategory();
					resource.getResourceType().getValueType();
				}
			}
			for (ResourceComposite composite : monitor.getResourceComposites()) {
				if (composite.getResourceCompositeType() != null) {
					composite.getResourceCompositeType().getExpression();
				}
			}
			if (monitor.getDevice() != null) {
				monitor.getDevice().getPrimaryPolicy();
				monitor.getDevice().getSnmpPolicyList().size();
			}
			for (Subdevice s = monitor.getSubdevice(); s != null; s = s.getParent()) {
				if (s.getDevice() != null) {
					s.getDevice().getPrimaryPolicy();
					s.getDevice().getSnmpPolicyList().size();
				}
				s.getIpAddressStringMap().size();
			}
		}
		return new ArrayList<>(monitors);
	}
}
