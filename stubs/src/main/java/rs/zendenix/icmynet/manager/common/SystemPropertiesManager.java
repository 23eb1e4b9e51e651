/* Stand-in for the host application's SystemPropertiesManager: typed access to the rows of framework.system_property. */
package rs.zendenix.icmynet.manager.common;

import javax.persistence.EntityManager;

public interface SystemPropertiesManager {

	void setEm(EntityManager em);

	String getTextProperty(String tag, String name);

	Integer getIntegerProperty(String tag, String name);

	Double getDoubleProperty(String tag, String name);

	void setSystemProperty(String tag, String name, int value);

	void setSystemProperty(String tag, String name, double value);
}
