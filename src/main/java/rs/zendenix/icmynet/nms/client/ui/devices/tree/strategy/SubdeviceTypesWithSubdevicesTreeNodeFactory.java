package rs.zendenix.icmynet.nms.client.ui.devices.tree.strategy;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.Command;

import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.nms.client.locale.NmsMessages;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.DeviceTreeKeyProvider;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.events.DeviceDeleteEvent;
import rs.zendenix.icmynet.nms.client.settings.tree.DeviceNode;
import rs.zendenix.icmynet.nms.client.settings.tree.SubdeviceNode;
import rs.zendenix.icmynet.nms.client.settings.tree.SubdeviceTypeNode;
import rs.zendenix.icmynet.nms.client.ui.resource.tree.NmsTreeImageBundle;
import rs.zendenix.icmynet.view.commons.menu.item.ContextMenuItem;
import rs.zendenix.icmynet.view.commons.tree.UniqueKeyTreeNodeInfo;
import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;
import rs.zendenix.icmynet.view.framework.client.Framework;

/**
 * Builds one node per subdevice type of a device, each holding that type's subdevices as children,
 * down to any nesting depth.
 */
public class SubdeviceTypesWithSubdevicesTreeNodeFactory {

	/**
	 * Metoda se koristi za kreiranje čvorova interfejsa uređaja
	 * @param device
	 * @param eventBus
	 * @return
	 */
	public List<TreeNodeInfo> from(final DeviceNode device, final EventBus eventBus) {
		List<TreeNodeInfo> children = new ArrayList<TreeNodeInfo>();
		
		// Ovom petljom se dohvataju tipovi podkomponenti za uredjaj, a njihove podkomponente se dodaju kao deca
		for (SubdeviceTypeNode subdeviceTypeNode : device.getSubdeviceTypes()) {
			
			TreeNodeInfo subdeviceTypeTreeNodeInfo =
					new UniqueKeyTreeNodeInfo(subdeviceTypeNode, 
							  				false, 
							  				NmsTreeImageBundle.instance.greyComponentIcon(), 
							  				new DeviceTreeKeyProvider());
			subdeviceTypeTreeNodeInfo.setTooltip(
					subdeviceTypeNode.getSubdeviceType().getSubdeviceCategory().getDescription());
			
			// The delete rule for a type node depends on the owning device's exporter flag, not
			// only on the type.
			addDeleteContextMenuCommand(subdeviceTypeTreeNodeInfo, eventBus, device.getIsDeviceTypeExporter());
			
			children.add(subdeviceTypeTreeNodeInfo);
			
			for (SubdeviceNode sn : subdeviceTypeNode.getSubdevices()) {
				// Subdevices placed directly under a type always get a context menu. Deeper
				// subdevices built by createSubdeviceTreeNodeInfo get none.
				TreeNodeInfo subdeviceTreeNodeInfo = from(sn, true, eventBus, device.getIsDeviceTypeExporter().booleanValue());
				subdeviceTypeTreeNodeInfo.addChild(subdeviceTreeNodeInfo);
			}
		}
		
		return children;
	}
	
	public TreeNodeInfo from(final SubdeviceNode sn, boolean withContext, final EventBus eventBus, boolean isDeviceExporter) {
		TreeNodeInfo tni = createSubdeviceTreeNodeInfo(sn);
		// Only the top subdevice gets its tooltip here. Nested ones get theirs inside
		// createSubdeviceTreeNodeInfo.
		tni.setTooltip(sn.getIpAddress());
		
		if (withContext) {
			addDeleteContextMenuCommand(tni, eventBus, isDeviceExporter);
		}
		
		return tni;
	}
	
	/**
	 * Metoda sluzi za konverziju podkomponente u TreeNodeInfo. Ukoliko podkomponenta ima svojih potkomponenti,
	 * metoda se ponavlja za podkomponente
	 * @param sn - podkomponent uredjaja koja treba konverziju
	 * @return
	 */
	public TreeNodeInfo createSubdeviceTreeNodeInfo(SubdeviceNode sn) {
		// The second argument is true when children are null or empty. Recursion goes as deep as
		// the children nest.
		TreeNodeInfo tni = new UniqueKeyTreeNodeInfo(sn, (sn.getChildren() == null || sn.getChildren().isEmpty()),  
				NmsTreeImageBundle.instance.blueComponentIcon(), 
				new DeviceTreeKeyProvider());
		
		// Ako podkomponenta ima i podkomponente potrebno je projuriti rekurzivnim pozivom metode
		if (sn.getChildren() != null && !sn.getChildren().isEmpty()) {
			for (SubdeviceNode subdeviceChild : sn.getChildren()) {
				TreeNodeInfo subDeviceTreeNode = createSubdeviceTreeNodeInfo(subdeviceChild);
				subDeviceTreeNode.setTooltip(subdeviceChild.getIpAddress());
				
				tni.addChild(subDeviceTreeNode);
			}
		}
		
		return tni;
	}
	
	/**
	 * Metoda se koristi kako bi se dodala komanda nad čvorom interfejsa uređaja za brisanje
	 * @param tni
	 * @param eventBus
	 * @return
	 */
	private TreeNodeInfo addDeleteContextMenuCommand(final TreeNodeInfo tni, final EventBus eventBus, boolean isDeviceExporter) {
		
		// Stays false for any user object that is neither a SubdeviceNode nor a SubdeviceTypeNode,
		// so such nodes never get a delete item.
		boolean canDelete = false;
		Object userObject = tni.getUserObject();
		

		// Brisanje interfejsa i podinterfejsa uredjaja
		if(userObject instanceof SubdeviceNode){
			// Brisanje je moguce ako podkomponenta nije netflow interfejs ili uredjaj nije eksporter toka
			canDelete = !((SubdeviceNode) userObject).getNetflowInterface() || !isDeviceExporter;
			
			// Ako korisnik nema pristupna prava za brisanje ne treba mu se prikazati meni sa opcijom brisanja kompebente
			canDelete = canDelete && Framework.getSession("nms").getLevel() == SecurityLevel.WRITE;
		}
		// Brisanje kompanenti uredjaja iz kategorija komponenti
		else if(userObject instanceof SubdeviceTypeNode){
			// Brisanje je moguce ako tip podkomponente nije interfejs ili uredjaj nije eksporter toka
			canDelete = !((SubdeviceTypeNode) userObject).getSubdeviceType().isInterface() || !isDeviceExporter;
			// Example: a netflow interface on an exporter device gives false even with WRITE. The
			// same interface on a non-exporter device gives true with WRITE and false without it.
			canDelete = canDelete && Framework.getSession("nms").getLevel() == SecurityLevel.WRITE;
		}
		
		
		if (canDelete) {
			final ContextMenuItem deleteMenuItem = new ContextMenuItem(NmsMessages.instance.menuPanelDelete(), new Command() {
				public void execute() {
					eventBus.fireEvent(new DeviceDeleteEvent(tni));
				}
			});

			tni.addContextMenuCommand(deleteMenuItem);
		}
		
		return tni;
	}
}
