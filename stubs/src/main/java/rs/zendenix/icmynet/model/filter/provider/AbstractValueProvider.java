/* Stand-in for the host application's filter model: supplies field values to criteria. */
package rs.zendenix.icmynet.model.filter.provider;

/**
 * Looks up the value a criterion compares: the value of the given key (a field name, or for keyed
 * comparisons such as "OID:..." the first parameter) in the source.
 *
 * @param <T> value type
 * @param <S> source type
 */
public abstract class AbstractValueProvider<T, S> {

	/**
	 * @return the value, or null when the source has no value for the key
	 */
	public abstract T getValue(S source, String key);
}
