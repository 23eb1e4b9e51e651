/* Stand-in for the host application's JpaUtils: detached, GWT-serializable deep copies of entities and beans (plain java.util collections and dates instead of OpenJPA proxies; unloaded lazy attributes stay null). */
package rs.zendenix.icmynet.manager;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.persistence.Persistence;
import javax.persistence.PersistenceUtil;

public class JpaUtils {

	private JpaUtils() {
	}

	/**
	 * A deep copy of value: entities and other beans are copied field by field, collections and maps
	 * become their plain java.util counterparts, dates plain java.util.Date / java.sql.Timestamp.
	 * Attributes the persistence provider has not loaded and that hold no value are left null. Shared references and cycles
	 * are kept (each object is copied once).
	 */
	@SuppressWarnings("unchecked")
	public static <T> T removeProxiesFor(T value) {
		return (T) new Copier().copy(value);
	}

	private static final class Copier {

		private final Map<Object, Object> copies = new IdentityHashMap<>();
		private final PersistenceUtil persistenceUtil = Persistence.getPersistenceUtil();

		Object copy(Object value) {
			if (value == null || isImmutable(value)) {
				return value;
			}
			Object done = copies.get(value);
			if (done != null) {
				return done;
			}
			if (value instanceof java.sql.Timestamp) {
				java.sql.Timestamp original = (java.sql.Timestamp) value;
				java.sql.Timestamp copy = new java.sql.Timestamp(original.getTime());
				copy.setNanos(original.getNanos());
				copies.put(value, copy);
				return copy;
			}
			if (value instanceof java.sql.Date) {
				Object copy = new java.sql.Date(((Date) value).getTime());
				copies.put(value, copy);
				return copy;
			}
			if (value instanceof Date) {
				Object copy = new Date(((Date) value).getTime());
				copies.put(value, copy);
				return copy;
			}
			if (value.getClass().isArray()) {
				return copyArray(value);
			}
			if (value instanceof Collection) {
				return copyCollection((Collection<Object>) value);
			}
			if (value instanceof Map) {
				return copyMap((Map<Object, Object>) value);
			}
			if (value.getClass().getName().startsWith("java.")) {
				// other JDK values (BigDecimal, Locale, ...) are kept
				return value;
			}
			return copyBean(value);
		}

		private boolean isImmutable(Object value) {
			return value instanceof String || value instanceof Number && value.getClass().getName().startsWith("java.lang.")
					|| value instanceof Boolean || value instanceof Character || value instanceof Enum
					|| value instanceof Class;
		}

		private Object copyArray(Object array) {
			int length = Array.getLength(array);
			Object copy = Array.newInstance(array.getClass().getComponentType(), length);
			copies.put(array, copy);
			for (int i = 0; i < length; i++) {
				Array.set(copy, i, copy(Array.get(array, i)));
			}
			return copy;
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		private Object copyCollection(Collection<Object> original) {
			Collection<Object> copy;
			if (original instanceof SortedSet) {
				copy = new TreeSet<>((Comparator<Object>) ((SortedSet<Object>) original).comparator());
			} else if (original instanceof EnumSet) {
				copy = EnumSet.copyOf((EnumSet) original);
				copies.put(original, copy);
				return copy;
			} else if (original instanceof LinkedHashSet) {
				copy = new LinkedHashSet<>();
			} else if (original instanceof Set) {
				copy = new HashSet<>();
			} else if (original instanceof LinkedList) {
				copy = new LinkedList<>();
			} else {
				copy = new ArrayList<>();
			}
			copies.put(original, copy);
			for (Object element : original) {
				copy.add(copy(element));
			}
			return copy;
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		private Object copyMap(Map<Object, Object> original) {
			Map<Object, Object> copy;
			if (original instanceof SortedMap) {
				copy = new TreeMap<>((Comparator<Object>) ((SortedMap<Object, Object>) original).comparator());
			} else if (original instanceof EnumMap) {
				copy = new EnumMap((EnumMap) original);
				copy.clear();
			} else if (original instanceof LinkedHashMap) {
				copy = new LinkedHashMap<>();
			} else {
				copy = new HashMap<>();
			}
			copies.put(original, copy);
			for (Map.Entry<Object, Object> entry : original.entrySet()) {
				copy.put(copy(entry.getKey()), copy(entry.getValue()));
			}
			return copy;
		}

		private Object copyBean(Object original) {
			Class<?> type = beanClass(original.getClass());
			Object copy = newInstance(type);
			if (copy == null) {
				// no way to create a copy: the object is passed on as it is
				return original;
			}
			copies.put(original, copy);
			for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					int modifiers = field.getModifiers();
					if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
							|| field.getName().startsWith("pc") && field.getType().getName().startsWith("org.apache.openjpa")) {
						continue;
					}
					try {
						field.setAccessible(true);
						Object fieldValue = null;
						// after a commit the provider may report held values as not loaded (e.g. a new entity's id)
						Object held = field.get(original);
						if (held != null || isLoaded(original, field.getName())) {
							fieldValue = copy(held);
						}
						if (fieldValue != null || !field.getType().isPrimitive()) {
							field.set(copy, fieldValue);
						}
					} catch (ReflectiveOperationException | RuntimeException e) {
						// a field that cannot be copied keeps the value the constructor gave it
					}
				}
			}
			return copy;
		}

		private boolean isLoaded(Object entity, String attribute) {
			try {
				return persistenceUtil.isLoaded(entity, attribute);
			} catch (RuntimeException e) {
				return true;
			}
		}

		/**
		 * The class the bean was declared with, also for a provider's runtime subclass.
		 */
		private Class<?> beanClass(Class<?> type) {
			Class<?> c = type;
			while (c.getSuperclass() != null && (c.isSynthetic() || c.getName().contains("$pcsubclass")
					|| c.getName().startsWith("org.apache.openjpa."))) {
				c = c.getSuperclass();
			}
			return c;
		}

		private Object newInstance(Class<?> type) {
			try {
				Constructor<?> constructor = type.getDeclaredConstructor();
				constructor.setAccessible(true);
				return constructor.newInstance();
			} catch (ReflectiveOperationException | RuntimeException e) {
				return null;
			}
		}
	}
}
