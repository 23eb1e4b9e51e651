/* Stand-in for the host application's widget library: accepts SNMP object identifiers in dotted form (".1.3.6.1" or "1.3.6.1"); blank values are left to NotEmptyValidator. */
package rs.zendenix.icmynet.view.commons.input.validator;

public class OidValidator implements ValueValidator {

	@Override
	public String validate(String value) {
		if (value == null || value.trim().isEmpty()) {
			return null;
		}
		String oid = value.trim();
		if (oid.startsWith(".")) {
			oid = oid.substring(1);
		}
		if (oid.isEmpty() || oid.endsWith(".")) {
			return "Invalid OID format";
		}
		String[] arcs = oid.split("\\.");
		for (String arc : arcs) {
			if (arc.isEmpty()) {
				return "Invalid OID format";
			}
			for (int i = 0; i < arc.length(); i++) {
				if (!Character.isDigit(arc.charAt(i))) {
					return "Invalid OID format";
				}
			}
		}
		return null;
	}
}
