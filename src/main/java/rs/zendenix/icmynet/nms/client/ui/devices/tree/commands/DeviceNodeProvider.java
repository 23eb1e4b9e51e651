/*
 * Declares a single source of device nodes, returned as a list by getDevices.
 */
package rs.zendenix.icmynet.nms.client.ui.devices.tree.commands;

import java.util.List;

import rs.zendenix.icmynet.nms.client.settings.tree.DeviceNode;

/**
 * 
 * Provides {@link DeviceNode}s.
 * 
 * 
 */
public interface DeviceNodeProvider {

    List<DeviceNode> getDevices();
}
