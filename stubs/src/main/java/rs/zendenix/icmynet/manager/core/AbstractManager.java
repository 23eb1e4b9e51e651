/* Stand-in for the host application's AbstractManager: JPA work on the EntityManager the caller sets; writes join an active RESOURCE_LOCAL transaction, else run in their own. */
package rs.zendenix.icmynet.manager.core;

import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.function.Supplier;

import javax.persistence.Entity;
import javax.persistence.EntityManager;
import javax.persistence.EntityTransaction;
import javax.persistence.metamodel.EntityType;
import javax.persistence.metamodel.SingularAttribute;

public class AbstractManager implements IAbstractManager {

	protected EntityManager em;

	@Override
	public void setEm(EntityManager em) {
		this.em = em;
	}

	/**
	 * New entities are persisted, known ones merged; the managed instance is returned.
	 */
	@Override
	public <T> T storeEntity(T entity) {
		return inTransaction(() -> {
			if (entity == null) {
				return null;
			}
			Object id = idOf(entity);
			if (id == null) {
				em.persist(entity);
				return entity;
			}
			return em.merge(entity);
		});
	}

	/**
	 * Removes the entity; a detached instance is looked up by its id first (already gone: nothing to do).
	 */
	@Override
	public void deleteEntity(Object entity) {
		inTransaction(() -> {
			if (entity == null) {
				return null;
			}
			Object managed = entity;
			if (!em.contains(entity)) {
				Object id = idOf(entity);
				managed = id == null ? null : em.find(entityClass(entity), id);
			}
			if (managed != null) {
				em.remove(managed);
			}
			return null;
		});
	}

	@Override
	public Object findEntity(Class<?> entityClass, Object id) {
		if (id == null) {
			return null;
		}
		return em.find(entityClass, id);
	}

	/**
	 * The value of the entity's @Id attribute (read through the metamodel), null for a new entity.
	 */
	protected Object idOf(Object entity) {
		EntityType<?> type = em.getMetamodel().entity(entityClass(entity));
		for (SingularAttribute<?, ?> attribute : type.getSingularAttributes()) {
			if (!attribute.isId()) {
				continue;
			}
			Member member = attribute.getJavaMember();
			try {
				Object value;
				if (member instanceof Field) {
					Field field = (Field) member;
					field.setAccessible(true);
					value = field.get(entity);
				} else {
					Method getter = (Method) member;
					getter.setAccessible(true);
					value = getter.invoke(entity);
				}
				if (value instanceof Number && ((Number) value).longValue() == 0) {
					return null;
				}
				return value;
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("cannot read the id of " + entity, e);
			}
		}
		return null;
	}

	/**
	 * The entity class itself, also for instances of a runtime subclass.
	 */
	protected Class<?> entityClass(Object entity) {
		Class<?> cls = entity.getClass();
		while (cls != null && cls.getAnnotation(Entity.class) == null) {
			cls = cls.getSuperclass();
		}
		return cls == null ? entity.getClass() : cls;
	}

	/**
	 * Runs work inside the caller's transaction when one is active, else in a transaction of its own
	 * that is committed here (rolled back when the work fails).
	 */
	protected <R> R inTransaction(Supplier<R> work) {
		EntityTransaction tx = em.getTransaction();
		if (tx.isActive()) {
			R result = work.get();
			em.flush();
			return result;
		}
		tx.begin();
		try {
			R result = work.get();
			tx.commit();
			return result;
		} catch (RuntimeException e) {
			if (tx.isActive()) {
				tx.rollback();
			}
			throw e;
		}
	}

	protected void runInTransaction(Runnable work) {
		inTransaction(() -> {
			work.run();
			return null;
		});
	}
}
