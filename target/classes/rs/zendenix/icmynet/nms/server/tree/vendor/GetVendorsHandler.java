package rs.zendenix.icmynet.nms.server.tree.vendor;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.manager.JpaUtils;
import rs.zendenix.icmynet.manager.device.DeviceManagerImpl;
import rs.zendenix.icmynet.manager.device.TypeManagerImpl;
import rs.zendenix.icmynet.model.typology.VendorType;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.vendor.GetVendorsCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.vendor.GetVendorsResponse;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.nodes.VendorNode;
import rs.zendenix.icmynet.view.framework.server.rpc.EmCommandHandler;

/**
 * Builds the vendor level of the tree: one node per vendor on the network, plus a flag telling
 * whether any device lacks a vendor.
 */
public class GetVendorsHandler extends EmCommandHandler<GetVendorsCommand, GetVendorsResponse> {
    private static final Logger logger = LogManager.getLogger(GetVendorsHandler.class);

    public Class<GetVendorsCommand> getCommandClass() {
        return GetVendorsCommand.class;
    }

    @Override
    public GetVendorsResponse handle(EntityManager em, GetVendorsCommand command) {
        GetVendorsResponse response = new GetVendorsResponse();

        try {
            List<VendorNode> vendorNodeList = getVendorsOnNetwork(em);
            response.setVendors((List) JpaUtils.removeProxiesFor(vendorNodeList));
            // Neither helper catches exceptions, so a failure in either query fails the whole
            // response. Vendors may already be set when that happens.
            boolean undiscoveredDeviceExists = undiscoveredDeviceExists(em);
            response.setUndiscoveredDeviceExists(undiscoveredDeviceExists);
            response.setSuccess(true);
            return response;
        } catch (Exception e) {
            response.setSuccess(false);
            logger.error(e.getMessage(), e);
            return response;
        }
    }

    /**
     * Loads the full list of vendorless devices only to test whether it is empty.
     */
    private boolean undiscoveredDeviceExists(EntityManager em) {
        DeviceManagerImpl deviceManager = new DeviceManagerImpl();
        deviceManager.setEm(em);
        return !deviceManager.findDevicesOnNetworkWithoutVendor().isEmpty();
    }

    private List<VendorNode> getVendorsOnNetwork(EntityManager em) {
        TypeManagerImpl typeManager = new TypeManagerImpl();
        typeManager.setEm(em);
        List<VendorType> vendors = typeManager.findAllVendorTypesOnNetwork();
        List<VendorNode> vendorNodeList = new ArrayList<>();
        for (VendorType vendor : vendors) {
            // Only the id and name are copied into each node.
            vendorNodeList.add(new VendorNode(vendor.getId(), vendor.getName()));
        }
        return vendorNodeList;
    }
}
