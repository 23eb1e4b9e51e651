package rs.zendenix.icmynet.nms.client.ui.devices.commands;

import java.util.List;
import java.util.Map;

import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.model.event.EventSummary;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * A monitor list plus EventSummary values keyed by Long. Both stay null until set.
 */
public class ExecuteMonitorsResponse extends Response {
    private static final long serialVersionUID = 1L;
    private List<Monitor> list;
    private Map<Long, EventSummary> eventMap;

    /**
     * @return the list
     */
    public List<Monitor> getList() {
        return list;
    }

    /**
     * @param list the list to set
     */
    public void setList(List<Monitor> list) {
        this.list = list;
    }

    /**
     * @return the eventMap
     */
    public Map<Long, EventSummary> getEventMap() {
        return eventMap;
    }

    /**
     * @param eventMap the eventMap to set
     */
    public void setEventMap(Map<Long, EventSummary> eventMap) {
        this.eventMap = eventMap;
    }

}
