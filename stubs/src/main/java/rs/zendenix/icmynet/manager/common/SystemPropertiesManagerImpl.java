/* Stand-in for the host application's SystemPropertiesManagerImpl: reads and upserts framework.system_property (tag, name, value) with native SQL. */
package rs.zendenix.icmynet.manager.common;

import java.util.List;

import rs.zendenix.icmynet.manager.core.AbstractManager;

public class SystemPropertiesManagerImpl extends AbstractManager implements SystemPropertiesManager {

	/**
	 * The stored text, or null when there is no such row.
	 */
	@Override
	public String getTextProperty(String tag, String name) {
		List<?> values = em.createNativeQuery("SELECT value FROM framework.system_property WHERE tag = ?1 AND name = ?2")
				.setParameter(1, tag).setParameter(2, name).getResultList();
		if (values.isEmpty() || values.get(0) == null) {
			return null;
		}
		return values.get(0).toString();
	}

	/**
	 * The stored value as an Integer; null when the row is missing or does not hold an integer.
	 */
	@Override
	public Integer getIntegerProperty(String tag, String name) {
		String value = getTextProperty(tag, name);
		if (value == null) {
			return null;
		}
		try {
			return Integer.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * The stored value as a Double; null when the row is missing or does not hold a number.
	 */
	@Override
	public Double getDoubleProperty(String tag, String name) {
		String value = getTextProperty(tag, name);
		if (value == null) {
			return null;
		}
		try {
			return Double.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	public void setSystemProperty(String tag, String name, int value) {
		setTextProperty(tag, name, String.valueOf(value));
	}

	@Override
	public void setSystemProperty(String tag, String name, double value) {
		setTextProperty(tag, name, String.valueOf(value));
	}

	/**
	 * Updates the row, or inserts it when there is none.
	 */
	private void setTextProperty(String tag, String name, String value) {
		runInTransaction(() -> {
			int updated = em.createNativeQuery("UPDATE framework.system_property SET value = ?1 WHERE tag = ?2 AND name = ?3")
					.setParameter(1, value).setParameter(2, tag).setParameter(3, name).executeUpdate();
			if (updated == 0) {
				em.createNativeQuery("INSERT INTO framework.system_property (tag, name, value) VALUES (?1, ?2, ?3)")
						.setParameter(1, tag).setParameter(2, name).setParameter(3, value).executeUpdate();
			}
		});
	}
}
