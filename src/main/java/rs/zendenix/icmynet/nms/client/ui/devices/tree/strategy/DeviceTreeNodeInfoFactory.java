package rs.zendenix.icmynet.nms.client.ui.devices.tree.strategy;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.Command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.nms.client.locale.NmsMessages;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.DeviceTreeKeyProvider;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.events.DeviceDeleteEvent;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.events.DeviceDiscoverEvent;
import rs.zendenix.icmynet.nms.client.settings.tree.DeviceNode;
import rs.zendenix.icmynet.nms.client.ui.resource.tree.NmsTreeImageBundle;
import rs.zendenix.icmynet.view.commons.menu.item.ContextMenuItem;
import rs.zendenix.icmynet.view.commons.tree.UniqueKeyTreeNodeInfo;
import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;
import rs.zendenix.icmynet.view.framework.client.Framework;

/**
 * Builds device tree nodes. When a menu is wanted, items are added in a fixed order: discovery,
 * neighbour discovery, then delete.
 */
public class DeviceTreeNodeInfoFactory {
	
	/**
	 * Metoda se koristi za kreiranje čvora uređaja
	 * @param deviceNode
	 * @param eventBus
	 * @param withContext podatak o tome da li čvor kreiran metodom treba imati meni sa
	 * komandama nad tim čvorom
	 * @return
	 */
	public TreeNodeInfo from(final DeviceNode deviceNode, final EventBus eventBus,
			boolean withContext) {
		
		final TreeNodeInfo tni = createDeviceNode(deviceNode, eventBus);
		
		if (withContext) {
			addDiscoveryContextMenuCommand(tni, eventBus);
			addDepthDiscoveryContextMenuCommand(tni, eventBus);
			addDeleteContextMenuCommand(tni, eventBus);
		}
		
		return tni;
	}
	
	/**
	 * Metoda sluzi kako bi se uredjaj kreirao u element tipa TreeNodeInfo.
	 * @param deviceNode
	 * @param eventBus
	 * @return {@link TreeNodeInfo}
	 */
	private TreeNodeInfo createDeviceNode(final DeviceNode deviceNode, final EventBus eventBus) {
		// The second argument is always false for devices, while subdevice nodes pass true when
		// they have no children.
		final TreeNodeInfo deviceTreeNodeInfo = new UniqueKeyTreeNodeInfo(deviceNode,
				false, 
				NmsTreeImageBundle.instance.blueDeviceIcon(), 
				new DeviceTreeKeyProvider());
		deviceTreeNodeInfo.setTooltip(
				deviceNode.getDescription());
		
		return deviceTreeNodeInfo;
	}
	
	/**
	 * Metoda se koristi kako bi se dodala komanda nad čvorom uređaja za discovery
	 * @param tni
	 * @param eventBus
	 * @return
	 */
	private TreeNodeInfo addDiscoveryContextMenuCommand(final TreeNodeInfo tni, 
			final EventBus eventBus) {
		
		final ContextMenuItem discoverMenuItem = new ContextMenuItem(NmsMessages.instance.menuPanelDiscovery(), new Command() {
			public void execute() {
				// The command captures tni, so the event carries the same node the item was
				// attached to.
				eventBus.fireEvent(new DeviceDiscoverEvent(tni));
			}
		});
		
		
		tni.addContextMenuCommand(discoverMenuItem);

		return tni;
	}
	
	/**
	 * Metoda se koristi kako bi se dodala komanda nad čvorom uređaja za discovery sa dubinom
	 * @param tni
	 * @param eventBus
	 * @return
	 */
	private TreeNodeInfo addDepthDiscoveryContextMenuCommand(final TreeNodeInfo tni, final EventBus eventBus) {
		final ContextMenuItem depthDiscoverMenuItem = new ContextMenuItem(NmsMessages.instance.menuPanelNeighbourDiscovery(), new Command() {
			public void execute() {
				// Same event as plain discovery but with DEPTH, which plain discovery leaves out
				// by using the constructor without a type.
				eventBus.fireEvent(new DeviceDiscoverEvent(tni, DeviceDiscoverEvent.DISCOVERY_TYPE.DEPTH));
			}
		});
		tni.addContextMenuCommand(depthDiscoverMenuItem);

		return tni;
	}
	
	/**
	 * Metoda se koristi kako bi se dodala komanda nad čvorom uređaja za brisanje
	 * @param tni
	 * @param eventBus
	 * @return
	 */
	private TreeNodeInfo addDeleteContextMenuCommand(final TreeNodeInfo tni, final EventBus eventBus) {
		// dodavanje delete komande za slucaj da je korisnik ima nivo pristupa WRITE i ako uredjaj nije eksporter toka
		if (Framework.getSession("nms").getLevel() == SecurityLevel.WRITE && (!((DeviceNode)tni.getUserObject()).getIsDeviceTypeExporter()) ) {
			// Only a session level of exactly WRITE on "nms" adds this item, and only for a device
			// that is not a flow exporter. The cast relies on createDeviceNode building the node
			// around a DeviceNode.
			final ContextMenuItem deleteMenuItem = new ContextMenuItem(NmsMessages.instance.menuPanelDelete(), new Command() {
				public void execute() {
					eventBus.fireEvent(new DeviceDeleteEvent(tni));
				}
			});
	
			tni.addContextMenuCommand(deleteMenuItem);
		}
		
		return tni;
	}
	
	/**
	 * Metoda se koristi za kreiranje čvorova uređaja
	 * @param list 
	 * @param eventBus
	 * @param withContext  podatak o tome da li čvorovi kreirani metodom treba da imaju mogućnost
	 * prikaza menija sa komandama nad tim čvorovim
	 * @return
	 */
	public List<TreeNodeInfo> from(final List<DeviceNode> list, final EventBus eventBus,
			boolean withContext) {
		List<TreeNodeInfo> topLevelInfos = new ArrayList<TreeNodeInfo>();
		// A null list returns an immutable empty list, unlike the ArrayList built otherwise, so
		// callers must not add to the result. Output order follows the input, one node per device.
		if (null == list) {
			return Collections.emptyList();
		}
		
		for (DeviceNode deviceNode : list) {
			topLevelInfos.add(from(deviceNode, eventBus, withContext));
		}
		
		return topLevelInfos;
	}
}
