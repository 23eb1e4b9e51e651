/*
 * Answers the search panel's queries for devices and subdevices. A non-empty query is lowercased
 * and sent to the server under the "nms" session. The reply becomes tree node infos keyed by
 * display text: devices first, then subdevices keyed by parent name, "::" and their own text, with
 * each list sorted beforehand. The LinkedHashMap keeps that insertion order for the callback,
 * which onComplete fires with the filled map. The event bus is passed only to the subdevice
 * factory.
 */
package rs.zendenix.icmynet.nms.client.ui.search;

import com.google.gwt.event.shared.EventBus;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rs.zendenix.icmynet.nms.client.settings.tree.DeviceNode;
import rs.zendenix.icmynet.nms.client.settings.tree.SubdeviceNode;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.strategy.DeviceTreeNodeInfoFactory;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.strategy.SubdeviceTypesWithSubdevicesTreeNodeFactory;
import rs.zendenix.icmynet.nms.client.ui.resource.tree.NmsTreeImageBundle;
import rs.zendenix.icmynet.nms.client.ui.search.commands.GetSearchResultsCommand;
import rs.zendenix.icmynet.nms.client.ui.search.commands.GetSearchResultsResponse;
import rs.zendenix.icmynet.view.commons.panel.search.SearchDataProvider;
import rs.zendenix.icmynet.view.commons.tree.SearchFriendlyTree;
import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;

public class DevicesAndComponentsSearchProvider extends SearchDataProvider<TreeNodeInfo, String> {

	private final EventBus eventBus;

	public DevicesAndComponentsSearchProvider(SearchFriendlyTree searchFriendlyTree, EventBus eventBus) {
		super(searchFriendlyTree);
		this.eventBus = eventBus;
	}

	@Override
	public void doSearch(String searchFor, final SearchCompleteHandler<TreeNodeInfo, String> callback) {
		// Declared final so the anonymous response can fill it. The same instance is handed back
		// empty when the query is blank.
		final Map<String, TreeNodeInfo> devicesSubdevices = new LinkedHashMap<String, TreeNodeInfo>();

		if (searchFor == null || searchFor.isEmpty()) {
			// trigger complete handler with an empty map
			callback.onComplete(devicesSubdevices);
			return;
		}

		// The server always receives the query in lower case, whatever case was typed.
		searchFor = searchFor.toLowerCase();
		GetSearchResultsCommand cmd = new GetSearchResultsCommand(Framework.getSession("nms"));
		cmd.setSearchFor(searchFor);
		Framework.execute(cmd, new ServiceResponse<GetSearchResultsResponse>() {

			@Override
			public void onResponse(GetSearchResultsResponse result) {
				DeviceTreeNodeInfoFactory deviceFactory = new DeviceTreeNodeInfoFactory();
				SubdeviceTypesWithSubdevicesTreeNodeFactory subdeviceFactory = new SubdeviceTypesWithSubdevicesTreeNodeFactory();

				List<DeviceNode> deviceNodes = result.getDevices();
				List<SubdeviceNode> subdeviceNodes = result.getSubdevices();

				if (deviceNodes != null) {
					Collections.sort(deviceNodes);
					for (DeviceNode deviceNode : deviceNodes) {
						TreeNodeInfo tni = deviceFactory.from(deviceNode, null, true);
						String name = deviceNode.getDisplayText();
						// Devices with equal display text overwrite each other, and the later
						// sorted one wins. Its key keeps the first one's position in the map.
						devicesSubdevices.put(name, tni);
					}
				}

				if (subdeviceNodes != null) {
					Collections.sort(subdeviceNodes);
					for (SubdeviceNode subdeviceNode : subdeviceNodes) {
						// The last argument is read from the subdevice's own device, so
						// getDeviceNode() must not return null for any result.
						TreeNodeInfo tni = subdeviceFactory.from(subdeviceNode, true, eventBus, subdeviceNode.getDeviceNode().getIsDeviceTypeExporter());
						// The parent prefix keeps same-named subdevices of different devices
						// apart; for example, parent "sw1" and text "eth0" give the key
						// "sw1::eth0".
						String name = subdeviceNode.getParentName() + "::" + subdeviceNode.getDisplayText();
						devicesSubdevices.put(name, tni);
					}
				}
			}

			// Delivers whatever onResponse put into the map, which stays empty if both result
			// lists were null.
			public void onComplete() {
				callback.onComplete(devicesSubdevices);
			}
		});
	}

	public String getPlaceholder() {
		return "Search devices...";
	}

	/**
	 * The same blue device icon is returned for devices and subdevices alike.
	 */
	public String getResultImageSafeUri() {
		return NmsTreeImageBundle.instance.blueDeviceIcon().getSafeUri().asString();
	}

}
