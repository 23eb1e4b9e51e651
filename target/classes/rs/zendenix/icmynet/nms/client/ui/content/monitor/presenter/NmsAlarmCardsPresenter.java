package rs.zendenix.icmynet.nms.client.ui.content.monitor.presenter;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;

import java.util.List;

import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.model.event.Event;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.monitors.GetAlarmsForMonitorCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.monitors.GetAlarmsForMonitorResponse;
import rs.zendenix.icmynet.utility.SeverityLevel;
import rs.zendenix.icmynet.utility.shared.EventStatistics;
import rs.zendenix.icmynet.view.commons.card.AlarmCardsDisplay;
import rs.zendenix.icmynet.view.commons.card.HasSeverityAndClickHandlers;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.event.SwitchModuleEvent;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;
import rs.zendenix.icmynet.view.framework.client.ui.settings.action.UrlAction;

/**
 * Fills the alarm cards with per-severity event counts for one monitor. Clicking a card switches
 * to the alarm module filtered by that card's level.
 */
public class NmsAlarmCardsPresenter {

    private AlarmCardsDisplay display;
    private String sourceDescription;

    public NmsAlarmCardsPresenter(AlarmCardsDisplay display) {
        this.display = display;
        this.display.setAddActionToken(UrlAction.ADD.getToken());
        // Handlers are bound once here, so repeated loadData calls do not add more click handlers.
        bindCardHandlers();
    }

    public void loadData(Monitor monitor) {
        // The view is cleared before the request, so an unsuccessful response leaves it empty.
        display.clearView();
        
        final GetAlarmsForMonitorCommand cmd = new GetAlarmsForMonitorCommand(Framework.getSession("nms"), monitor);

        Framework.execute(cmd, new ServiceResponse<GetAlarmsForMonitorResponse>() {
            @Override
            public void onResponse(GetAlarmsForMonitorResponse result) {
                if (!result.isSuccess())
                    return;

                EventStatistics eventStatistics = processRawResult(result.getEvents());
                display.updateView(result.isHasDefinedAlarms(), eventStatistics, true);
            }
        });
    }

    private void bindCardHandlers() {
        display.addCardClickHandler(new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                // The clicked source must implement HasSeverityAndClickHandlers, otherwise the
                // cast throws.
                int severityLevel = ((HasSeverityAndClickHandlers)event.getSource()).getSeverityLevel().level();
                doJump(severityLevel);
            }

        });
    }

    private void doJump(int level) {
        SwitchModuleEvent switchEvent = new SwitchModuleEvent("nms", "alarm");
        switchEvent.putSwitchParameter("sourceDescription", sourceDescription);
        switchEvent.putSwitchParameter("eventLevel", String.valueOf(level));
        Framework.fireEvent(switchEvent);
    }

    /**
     * Counts events per severity: three events at two levels give counts 2 and 1.
     * sourceDescription ends up as the last event's value. An empty list yields no counts and
     * keeps the previous description.
     */
    private EventStatistics processRawResult(List<Event> rawResult) {
        EventStatistics toRet = new EventStatistics();
        for(Event event : rawResult) {
             sourceDescription = event.getSourceDescription();
            SeverityLevel severity = SeverityLevel.getByLevel(event.getLevel());
            long count = toRet.getCount(severity) + 1;
            toRet.setCount(severity, count);
        }

        return toRet;
    }
}
