/*
 * Answers a search by running the same search text through two queries, one for devices and one
 * for subdevices, using one DeviceComponentSearchManager bound to the EntityManager that the
 * EmCommandHandler base passes in. Each result list is turned into client tree nodes by its own
 * factory, and both node lists go back in a single response. The handler neither opens nor closes
 * the EntityManager; the caller owns it. Any exception is logged and yields a response with
 * success false and no lists set.
 */
package rs.zendenix.icmynet.nms.server.search;

import java.util.List;

import javax.persistence.EntityManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.manager.device.DeviceComponentSearchManager;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.nms.client.settings.tree.DeviceNode;
import rs.zendenix.icmynet.nms.client.settings.tree.SubdeviceNode;
import rs.zendenix.icmynet.nms.client.ui.search.commands.GetSearchResultsCommand;
import rs.zendenix.icmynet.nms.client.ui.search.commands.GetSearchResultsResponse;
import rs.zendenix.icmynet.nms.server.tree.node.DeviceNodeFactory;
import rs.zendenix.icmynet.nms.server.tree.node.SubdeviceNodeFactory;
import rs.zendenix.icmynet.view.framework.server.rpc.EmCommandHandler;

public class GetSearchResultsHandler extends EmCommandHandler<GetSearchResultsCommand, GetSearchResultsResponse> {

    private static final Logger logger = LogManager.getLogger(GetSearchResultsHandler.class);

    @Override
    public Class<GetSearchResultsCommand> getCommandClass() { return GetSearchResultsCommand.class; }

    @Override
    public GetSearchResultsResponse handle(EntityManager em, GetSearchResultsCommand command) {
        final GetSearchResultsResponse response = new GetSearchResultsResponse();

        try {
            String searchFor = command.getSearchFor();

            // The manager must receive the EntityManager before either search runs, because both
            // queries go through it.
            final DeviceComponentSearchManager deviceComponentManager = new DeviceComponentSearchManager();
            deviceComponentManager.setEm(em);

            // The flag true is the same argument that NmsTreeSettingsHandler takes from
            // isShallowTree, so search hits are built as shallow device nodes.
            final DeviceNodeFactory deviceNodeFactory = DeviceNodeFactory.get(true);
            final SubdeviceNodeFactory subdeviceNodeFactory = new SubdeviceNodeFactory();

            List<Device> devices = deviceComponentManager.deviceSearch(searchFor);
            List<DeviceNode> deviceNodes = deviceNodeFactory.from(devices);

            List<Subdevice> subdevices = deviceComponentManager.subdeviceSearch(searchFor);
            List<SubdeviceNode> subdeviceNodes = subdeviceNodeFactory.from(subdevices);

            response.setDevices(deviceNodes);
            response.setSubdevices(subdeviceNodes);
            // Success is set only after both lists are in place, so a failure in either search or
            // conversion never reports success with partial data.
            response.setSuccess(true);
            return response;
        } catch (Exception e) {
            // The exception is logged with its message and stack trace, but the message is not
            // copied into the response.
            logger.error(e.getMessage(), e);
            response.setSuccess(false);
            return response;
        }
    }
}
