/* Stand-in for the host application's model: what an alarm is limited to (one device or one component). */
package rs.zendenix.icmynet.model.nms;

public enum NmsAlarmScopeType {
	DEVICE, COMPONENT;

	/** The scope type of the name, or null. */
	public static NmsAlarmScopeType get(String name) {
		for (NmsAlarmScopeType type : values()) {
			if (type.name().equals(name)) {
				return type;
			}
		}
		return null;
	}
}
