/* Stand-in for the host application's model: gives alarm criteria the values of a monitor's resources by map key. */
package rs.zendenix.icmynet.model.nms;

import java.util.Map;

import rs.zendenix.icmynet.model.device.Resource;
import rs.zendenix.icmynet.model.device.ResourceCommon;
import rs.zendenix.icmynet.model.device.ResourceComposite;
import rs.zendenix.icmynet.model.filter.provider.AbstractValueProvider;

public class NmsAlarmValueProvider extends AbstractValueProvider<String, Map<String, ResourceCommon>> {

	/** The text value of a resource, or the number of a composite resource, under the key. */
	@Override
	public String getValue(Map<String, ResourceCommon> source, String key) {
		if (source == null) {
			return null;
		}
		ResourceCommon resource = source.get(key);
		if (resource instanceof Resource) {
			return ((Resource) resource).getValue();
		}
		if (resource instanceof ResourceComposite) {
			Double value = ((ResourceComposite) resource).getValue();
			return value == null ? null : String.valueOf(value);
		}
		return null;
	}
}
