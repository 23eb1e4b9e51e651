/* Stand-in for the host application's expression model: operand values from a monitor's resource map. */
package rs.zendenix.icmynet.model.expression.provider;

import java.util.Map;

import rs.zendenix.icmynet.model.device.Resource;
import rs.zendenix.icmynet.model.device.ResourceCommon;
import rs.zendenix.icmynet.model.device.ResourceComposite;

/**
 * Reads operands from a monitor's resource map, whose keys are "RESOURCE_" + resource type name
 * and "COMPOSITE_RESOURCE_" + composite name: a "RESOURCE" or "COMPOSITE_RESOURCE" operand named
 * x is the entry under field + "_" + x; a "SCALAR" operand is its own number.
 */
public class NmsResourceExpressionValueProvider extends AbstractExpressionValueProvider<Map<String, ResourceCommon>> {

	public static final String SCALAR = "SCALAR";

	public NmsResourceExpressionValueProvider() {
	}

	@Override
	public Double getValue(Map<String, ResourceCommon> source, String fieldName, String fieldValue) {
		if (SCALAR.equals(fieldName)) {
			if (fieldValue == null) {
				return null;
			}
			try {
				return Double.valueOf(fieldValue.trim());
			} catch (NumberFormatException e) {
				return null;
			}
		}
		ResourceCommon resource = find(source, fieldName, fieldValue);
		return resource == null ? null : resource.getDoubleValue();
	}

	@Override
	public String getText(Map<String, ResourceCommon> source, String fieldName, String fieldValue) {
		if (SCALAR.equals(fieldName)) {
			return fieldValue;
		}
		ResourceCommon resource = find(source, fieldName, fieldValue);
		if (resource instanceof Resource) {
			return ((Resource) resource).getValue();
		}
		if (resource instanceof ResourceComposite) {
			Double value = ((ResourceComposite) resource).getValue();
			return value == null ? null : String.valueOf(value);
		}
		return null;
	}

	private static ResourceCommon find(Map<String, ResourceCommon> source, String fieldName, String fieldValue) {
		if (source == null || fieldName == null || fieldValue == null) {
			return null;
		}
		return source.get(fieldName + "_" + fieldValue);
	}
}
