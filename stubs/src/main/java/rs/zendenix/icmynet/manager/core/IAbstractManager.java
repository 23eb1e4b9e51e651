/* Stand-in for the host application's IAbstractManager: the entity operations every manager offers. */
package rs.zendenix.icmynet.manager.core;

import javax.persistence.EntityManager;

public interface IAbstractManager {

	void setEm(EntityManager em);

	<T> T storeEntity(T entity);

	void deleteEntity(Object entity);

	Object findEntity(Class<?> entityClass, Object id);
}
