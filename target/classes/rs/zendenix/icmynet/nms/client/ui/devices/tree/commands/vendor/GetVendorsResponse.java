package rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.vendor;

import java.util.List;

import rs.zendenix.icmynet.nms.client.ui.devices.tree.nodes.VendorNode;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class GetVendorsResponse extends Response {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until setVendors is called; the getter returns this same list, not a copy.
	 */
	private List<VendorNode> vendors;

	/**
	 * Defaults to false, so a reply whose setter is never called reports no undiscovered device.
	 */
	private boolean undiscoveredDeviceExists = false;

	public GetVendorsResponse() {
	}

	public List<VendorNode> getVendors() {
		return vendors;
	}

	public void setVendors(List<VendorNode> vendors) {
		this.vendors = vendors;
	}

	public boolean isUndiscoveredDeviceExists() {
		return undiscoveredDeviceExists;
	}

	public void setUndiscoveredDeviceExists(boolean undiscoveredDeviceExists) {
		this.undiscoveredDeviceExists = undiscoveredDeviceExists;
	}
}
