/* Stand-in for the host application's EventManagerImpl: events over JPQL; an event is active while its end time is null. */
package rs.zendenix.icmynet.manager.event;

import java.util.List;

import rs.zendenix.icmynet.manager.ModuleUtils;
import rs.zendenix.icmynet.manager.core.AbstractManager;
import rs.zendenix.icmynet.model.event.Event;
import rs.zendenix.icmynet.model.login.module.ModuleIdentificator;

public class EventManagerImpl extends AbstractManager implements EventManager {

	@Override
	public List<Event> findAllActiveEventsForModule(ModuleIdentificator module) {
		if (module == null) {
			return em.createQuery("SELECT e FROM Event e WHERE e.endTime IS NULL AND e.module IS NULL ORDER BY e.id",
					Event.class).getResultList();
		}
		return em.createQuery("SELECT e FROM Event e WHERE e.endTime IS NULL AND e.module.id = :module ORDER BY e.id",
				Event.class).setParameter("module", module.getId()).getResultList();
	}

	/**
	 * The active events of this source, and those whose source ends with it as its scope part (a device's
	 * DEVICE(2) also finds its monitors' MONITOR(12)-DEVICE(2)).
	 */
	@Override
	public List<Event> findAllActiveEventsDescribedBy(String sourceDescription) {
		String scope = "%-" + sourceDescription.replace("!", "!!").replace("%", "!%").replace("_", "!_");
		return em.createQuery("SELECT e FROM Event e WHERE e.endTime IS NULL AND (e.sourceDescription = :source"
				+ " OR e.sourceDescription LIKE :scope ESCAPE '!') ORDER BY e.id", Event.class)
				.setParameter("source", sourceDescription).setParameter("scope", scope).getResultList();
	}

	@Override
	public Event findEventById(Long id) {
		return id == null ? null : em.find(Event.class, id);
	}

	/**
	 * Stores the event as an event of the module with this tag; returns the managed instance.
	 */
	@Override
	public Event saveEvent(Event event, String moduleTag) {
		return inTransaction(() -> {
			ModuleIdentificator module = ModuleUtils.moduleMap.get(moduleTag);
			event.setModule(module == null ? null : em.find(ModuleIdentificator.class, module.getId()));
			if (event.getId() == null) {
				em.persist(event);
				return event;
			}
			return em.merge(event);
		});
	}

	/**
	 * Deletes the module's events (active or not) with this source description.
	 */
	@Override
	public void deleteEvents(String sourceDescription, ModuleIdentificator module) {
		runInTransaction(() -> {
			if (module == null) {
				em.createQuery("DELETE FROM Event e WHERE e.sourceDescription = :source")
						.setParameter("source", sourceDescription).executeUpdate();
			} else {
				em.createQuery("DELETE FROM Event e WHERE e.sourceDescription = :source AND e.module.id = :module")
						.setParameter("source", sourceDescription).setParameter("module", module.getId()).executeUpdate();
			}
		});
	}
}
