/* Stand-in for the host application's model: what resources and composite resources share (alarm criteria and expressions read them by map key). */
package rs.zendenix.icmynet.model.device;

import java.io.Serializable;

public abstract class ResourceCommon implements Serializable {

	private static final long serialVersionUID = 1L;

	public abstract Long getId();

	/** Key of the resource in a monitor's resource map. */
	public abstract String getMapKeyName();

	public abstract String getName();

	public abstract String getTypeName();

	public abstract String getTypeUnit();

	/** The value as a number, or null when it is not one. */
	public abstract Double getDoubleValue();

	/** The value with its unit, for display. */
	public abstract String getDisplayValue();

}
