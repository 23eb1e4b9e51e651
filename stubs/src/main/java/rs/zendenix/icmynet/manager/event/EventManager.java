/* Stand-in for the host application's EventManager: the events (alarm occurrences) of event_alarm_action.event. */
package rs.zendenix.icmynet.manager.event;

import java.util.List;

import rs.zendenix.icmynet.manager.core.IAbstractManager;
import rs.zendenix.icmynet.model.event.Event;
import rs.zendenix.icmynet.model.login.module.ModuleIdentificator;

public interface EventManager extends IAbstractManager {

	List<Event> findAllActiveEventsForModule(ModuleIdentificator module);

	List<Event> findAllActiveEventsDescribedBy(String sourceDescription);

	Event findEventById(Long id);

	Event saveEvent(Event event, String moduleTag);

	void deleteEvents(String sourceDescription, ModuleIdentificator module);
}
