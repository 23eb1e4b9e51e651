/* Stand-in for the host application's job library: well-known MIB-II object identifiers. */
package rs.zendenix.icmynet.jobs.server.snmp;

import org.snmp4j.smi.OID;

public final class SnmpUtility {

	/** SNMPv2-MIB::sysObjectID.0 */
	public static final OID OID_sysObjectID = new OID("1.3.6.1.2.1.1.2.0");

	private SnmpUtility() { }
}
