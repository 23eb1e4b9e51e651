/* Stand-in for the host application's DiscoveryType: how much of a device a discovery covered (and so how much a merge replaces). */
package rs.zendenix.icmynet.manager.device;

public enum DiscoveryType {
	BASIC,
	FULL
}
