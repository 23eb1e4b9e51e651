/*
 * Builds the device list for the settings tree from every device that DeviceManager reports on the
 * network. Devices become DeviceNode objects through the factory the command selects as shallow or
 * not, and the list is sorted before it is returned. The EntityManager comes from the
 * EmCommandHandler base and is neither opened nor closed here. Any exception is logged and gives
 * success false with no list.
 */
package rs.zendenix.icmynet.nms.server.settings;

import java.util.Collections;
import java.util.List;

import javax.persistence.EntityManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.manager.device.DeviceManager;
import rs.zendenix.icmynet.manager.device.DeviceManagerImpl;
import rs.zendenix.icmynet.nms.client.settings.commands.tree.NmsTreeSettingsCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.tree.NmsTreeSettingsResponse;
import rs.zendenix.icmynet.nms.client.settings.tree.DeviceNode;
import rs.zendenix.icmynet.nms.server.tree.node.DeviceNodeFactory;
import rs.zendenix.icmynet.view.framework.server.rpc.EmCommandHandler;

public class NmsTreeSettingsHandler extends EmCommandHandler<NmsTreeSettingsCommand, NmsTreeSettingsResponse>{

    private static final Logger logger = LogManager.getLogger(NmsTreeSettingsHandler.class);

    /**
     * @see CommandHandler#getCommandClass()
     */
    @Override
    public Class<NmsTreeSettingsCommand> getCommandClass() {
        return NmsTreeSettingsCommand.class;
    }

    /**
     * @see EmCommandHandler#handle(javax.persistence.EntityManager, Command)
     */
    @Override
    public NmsTreeSettingsResponse handle(EntityManager em, NmsTreeSettingsCommand command) {
        final NmsTreeSettingsResponse response = new NmsTreeSettingsResponse();

        try {
            final DeviceManager deviceManager = new DeviceManagerImpl();
            deviceManager.setEm(em);

            // isShallowTree picks the factory variant, so the same query yields shallow or full
            // device nodes.
            final List<DeviceNode> deviceList = DeviceNodeFactory.get(command.isShallowTree()).from(deviceManager.findAllDevicesOnNetwork());
            // Sorting uses DeviceNode's natural ordering and needs a modifiable list; an
            // unmodifiable list from the factory would throw UnsupportedOperationException and end
            // in the failure branch.
            Collections.sort(deviceList);

            response.setList(deviceList);
            response.setSuccess(true);
            return response;
        } catch (Exception e) {
            // The list is never set on failure, so the client receives success false with no
            // partial tree.
            response.setSuccess(false);
            logger.error(e.getMessage(), e);
            return response;
        }
    }


}
