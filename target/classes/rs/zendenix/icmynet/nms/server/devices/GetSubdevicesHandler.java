package rs.zendenix.icmynet.nms.server.devices;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.JpaUtils;
import rs.zendenix.icmynet.manager.device.DeviceManager;
import rs.zendenix.icmynet.manager.device.DeviceManagerImpl;
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.GetSubdevicesCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.GetSubdevicesResponse;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

/**
 * Returns the top-level subdevices of a device, or the children of a subdevice, sorted for
 * display.
 */
public class GetSubdevicesHandler implements CommandHandler<GetSubdevicesCommand, GetSubdevicesResponse> {

	public Class<GetSubdevicesCommand> getCommandClass() {

		return GetSubdevicesCommand.class;
	}

	@Override
	public GetSubdevicesResponse handle(GetSubdevicesCommand command) {

		GetSubdevicesResponse response = new GetSubdevicesResponse();

		response.setSuccess(false);

		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();

		try {

			DeviceManager deviceManager = new DeviceManagerImpl();
			deviceManager.setEm(em);

			List<Subdevice> subdevices = null;

			if (command.getDevice() != null) {

				subdevices = deviceManager.findSubdevicesForDeviceWithoutParent(command.getDevice());

			} else if (command.getSubdevice() != null) {

				subdevices = deviceManager.findSubdevicesForSubdevice(command.getSubdevice());
			}

			// Sorting happens on the reassigned list, so the detached list is the one returned in
			// order.
			subdevices = (List<Subdevice>) JpaUtils.removeProxiesFor(subdevices);
			
			// The primary key is the parent breadcrumb of the subdevice type's device type,
			// compared ignoring case. Ties are broken by subdevice type ordering only when both
			// orderings are set. For example, "Router" and "router" tie, and orderings 2 and 5 put
			// the 2 first.
			Collections.sort(subdevices, new Comparator<Subdevice>() {
                @Override
                public int compare(Subdevice o1, Subdevice o2) {
                    int compare = o1.getSubdeviceType().getDeviceType().getParentBreadcrumb().compareToIgnoreCase(
                            o2.getSubdeviceType().getDeviceType().getParentBreadcrumb());
                    if(compare == 0 && o1.getSubdeviceType().getOrdering() != null && o2.getSubdeviceType().getOrdering() != null) 
                        return o1.getSubdeviceType().getOrdering().compareTo(o2.getSubdeviceType().getOrdering());
                    else return compare;
                }
    	    });

			response.setList(subdevices);
			
			response.setSuccess(true);

		} finally {
			em.close();
		}

		return response;
	}
}
