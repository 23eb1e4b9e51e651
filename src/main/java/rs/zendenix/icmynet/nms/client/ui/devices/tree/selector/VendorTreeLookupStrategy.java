package rs.zendenix.icmynet.nms.client.ui.devices.tree.selector;

import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.vendor.GetVendorForDeviceCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.commands.vendor.GetVendorForDeviceResponse;
import rs.zendenix.icmynet.nms.client.settings.tree.DeviceNode;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.nodes.NmsRootNode;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.nodes.UndiscoveredVendorNode;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.nodes.VendorNode;
import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.selector.AsyncLoaderCallback;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;

/**
 * An implementation of NMSTreeLookupStrategy which looks for Device
 * nodes matching for a given deviceId assuming the tree is grouped by
 * Vendors. It uses asynchronous behaviour and first fetches the
 * vendorId for a given device, and then performs lookup in the cached
 * tree.
 */
public class VendorTreeLookupStrategy extends NMSTreeLookupStrategy {
	/**
	 * These are cached per instance and set only by the first successful fetch. A null idVendor
	 * after the fetch means the device has no discovered vendor.
	 */
	private boolean isVendorIdFetched = false;
	private Long idVendor; // cached vendorId
	
	@Override
	public TreeNodeInfo lookup(TreeNodeInfo node, final Long id,
			AsyncLoaderCallback async) {
		// "Root" node. Tree hierarchy: Vendor->Device->Subdev
		if (node.getUserObject() instanceof NmsRootNode) {
			// We need to fetch the idVendor for a given device here; when
			// the vendorId is returned asynchroniously, then
			// we will be able to perform the lookup further.
			// Until then the selector waits for the idVendor.
			if (!isVendorIdFetched) {
				// The selector waits until the vendor id arrives, and the callback then re-runs
				// the selection through performSelection.
				getSelector().setWaitToLoad(true);
				fetchVendorId(id, async); // fetch vendorId, and then recover
				return null;
			}

			// Root node. If tree is not loaded for this domain, make callback
			// request. Otherwise perform search.
			if ((node.getChildren() != null) && !node.getChildren().isEmpty()) {
				return findVendorAndDeviceNode(node, idVendor, id, async);
			} else { // tree not loaded for this domain				
				async.onModelLoading(node);
				
				return null;
			}
		} else if ((node.getUserObject() instanceof VendorNode)
				|| (node.getUserObject() instanceof UndiscoveredVendorNode)) {
			// Vendor node. Pick the device among its children.
			return findDeviceNode(node, id, async);
		} else if (node.getUserObject() instanceof DeviceNode) {
			// We have Device node. Find its Subdevice counterpart and return it
			// The parent node is Subdevice type node, and later on can proceed
			// with client initiated action (commands etc.)
			return findSubdeviceNode(node, id, async);
		}

		return null;
	}

	private void fetchVendorId(final Long id, final AsyncLoaderCallback async) {
		GetVendorForDeviceCommand cmd = new GetVendorForDeviceCommand(
				Framework.getSession("nms"));

		cmd.setDeviceId(id);

		Framework.execute(cmd,
				new ServiceResponse<GetVendorForDeviceResponse>() {
					@Override
					public void onResponse(GetVendorForDeviceResponse result) {
						// The id is stored before the flag is set, so the re-run lookup at the
						// root sees a fetched value, which may be null.
						idVendor = result.getIdVendor();
						isVendorIdFetched = true;
						getSelector().setWaitToLoad(false);
						getSelector().performSelection(); // recover the selection on
					  // that new node
					}

					@Override
					public void onFailure(Throwable caught) {
						super.onFailure(caught);
						getSelector().setWaitToLoad(false);
					}
				});
	}

	/*
	 * Finds the vendor node of the device (or the undiscovered vendor node if
	 * the device has no vendor) and then the device node below it. Requests
	 * loading if the vendor node has no children yet.
	 */
	private TreeNodeInfo findVendorAndDeviceNode(TreeNodeInfo node,
			Long idVendor, Long idDevice, AsyncLoaderCallback async) {
		for (TreeNodeInfo vendor : node.getChildren()) {
			// A null idVendor never matches a VendorNode and is routed only to the
			// UndiscoveredVendorNode branch below.
			if ((vendor.getUserObject() instanceof VendorNode)
					&& (idVendor != null)) {
				// getIdVendor() is expected to be non-null on every VendorNode, since equals is
				// called on it.
				if (((VendorNode) vendor.getUserObject()).getIdVendor().equals(
						idVendor)) {
					// Vendor node is found. Search its device children.
					if ((vendor.getChildren() != null)
							&& !vendor.getChildren().isEmpty()) {
						// If the device is missing under the matching vendor, the outer loop goes
						// on over the remaining vendor nodes and ends with null.
						for (TreeNodeInfo device : vendor.getChildren()) {
							if (((DeviceNode) device.getUserObject())
									.getIdDevice().equals(idDevice)) {
								return device;
							}
						}
					} else { // tree not loaded for this vendor						
						// Only this vendor's branch is requested. The lookup resumes after the
						// model for it is loaded.
						async.onModelLoading(vendor);						
						return null;
					}
				}
			} else if ((vendor.getUserObject() instanceof UndiscoveredVendorNode)
					&& (idVendor == null)) {
				// Undiscovered vendor is found. Search its device children.
				if ((vendor.getChildren() != null)
						&& !vendor.getChildren().isEmpty()) {
					for (TreeNodeInfo device : vendor.getChildren()) {
						if (((DeviceNode) device.getUserObject())
								.getIdDevice().equals(idDevice)) {
							return device;
						}
					}
				} else { // tree not loaded for this vendor					
					async.onModelLoading(vendor);					
					return null;
				}
			}
		}		
		// This is reached when no vendor node matches or the device is absent from the loaded
		// matching branch.
		return null;
	}

	/*
	 * Picks the Device among the children of the vendor node; this time we
	 * assume all the data is loaded if the vendor node is loaded.
	 */
	private TreeNodeInfo findDeviceNode(TreeNodeInfo node, Long idDevice,
			AsyncLoaderCallback async) {
		// For all the children of the specified node 
		for (TreeNodeInfo vendor : node.getChildren()) {
			// The loop variable holds device nodes here. Each child of a vendor node is assumed to
			// carry a DeviceNode, or the cast fails.
			if (((DeviceNode) vendor.getUserObject()).getIdDevice().equals(idDevice)) {				
				return vendor; // Device found					
			}
		}
		
		return null;
	}
}
