/* Stand-in for the host application's model: how a monitor type reads its values. */
package rs.zendenix.icmynet.model.typology;

public enum MonitorTypeType {
	SNMP, SCRIPT
}
