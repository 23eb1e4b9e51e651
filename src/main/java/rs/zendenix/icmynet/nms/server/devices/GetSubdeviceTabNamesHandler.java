/*
 * Handles the request for the distinct subdevice types under a device or under a parent subdevice,
 * which the client uses as tab names. It loads the subdevices through a per-request EntityManager,
 * removes JPA proxies and then collapses them to their types in first-seen order. Any exception
 * returns a response whose success flag is false.
 */
package rs.zendenix.icmynet.nms.server.devices;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.JpaUtils;
import rs.zendenix.icmynet.manager.device.DeviceManager;
import rs.zendenix.icmynet.manager.device.DeviceManagerImpl;
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.model.typology.SubdeviceType;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.GetSubdeviceTabNamesCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.GetSubdeviceTabNamesResponse;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class GetSubdeviceTabNamesHandler implements CommandHandler<GetSubdeviceTabNamesCommand, GetSubdeviceTabNamesResponse> {

	public Class<GetSubdeviceTabNamesCommand> getCommandClass() {

		return GetSubdeviceTabNamesCommand.class;
	}

	@Override
	public GetSubdeviceTabNamesResponse handle(GetSubdeviceTabNamesCommand command) {

		GetSubdeviceTabNamesResponse response = new GetSubdeviceTabNamesResponse();

		// Stays false if the lookup throws, because the catch returns before success is set.
		response.setSuccess(false);

		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();

		// Starts empty, so when neither a device nor a subdevice is given the response is
		// successful with an empty list.
		List<SubdeviceType> subdeviceTypes = new ArrayList<SubdeviceType>();

		try {

			DeviceManager deviceManager = new DeviceManagerImpl();
			deviceManager.setEm(em);

			// Built as a comma-separated id list, e.g. type ids 3 and 7 give "3,7," and then "3,7"
			// after the trailing comma is cut.
			String idDeviceTypeInList = "";

			List<Subdevice> subdevices = null;

			if (command.getDevice() != null) {

				// A null category argument is passed here, unlike the view handler, which passes
				// the requested type's category.
				subdevices = deviceManager.findSubdevicesForDeviceWithoutParentAndSubdeviceCategory(command.getDevice(), null);

				if (command.getDevice().getDeviceTypes() != null && !command.getDevice().getDeviceTypes().isEmpty()) {
					for (DeviceType deviceType : command.getDevice().getDeviceTypes()) {
						idDeviceTypeInList += deviceType.getId() + ",";
					}
				}

				if (!idDeviceTypeInList.isEmpty()) {
					idDeviceTypeInList = idDeviceTypeInList.substring(0, idDeviceTypeInList.length() - 1);
				}
			} else if (command.getSubdevice() != null) {

				subdevices = deviceManager.findSubdevicesForSubdevice(command.getSubdevice());
			}

			// Proxies are removed before the types are read, because the EntityManager is closed
			// right after.
			subdeviceTypes = getSubdeviceTypeList((List<Subdevice>) JpaUtils.removeProxiesFor(subdevices));

		} catch (Exception e) {

			// The finally block still closes the EntityManager before this return takes effect.
			return response;

		} finally {
			em.close();
		}
		
		response.setSuccess(true);
		
		response.setList(subdeviceTypes);

		return response;
	}
	
	/**
	 * Returns each subdevice's type once, in the order it is first met, comparing with equals. For
	 * example, subdevice types A, B, A, C give [A, B, C]. The check is a linear scan of the result
	 * for each subdevice.
	 */
	private List<SubdeviceType> getSubdeviceTypeList(List<Subdevice> subdeviceList) {
		
		List<SubdeviceType> subdeviceTypes = new ArrayList<SubdeviceType>();
		
		for (Subdevice subdevice : subdeviceList) {
			SubdeviceType subdeviceTypeFounded = null;
			for (SubdeviceType subdeviceType : subdeviceTypes) {
				if (subdeviceType.equals(subdevice.getSubdeviceType())) {
					subdeviceTypeFounded = subdeviceType;
					break;
				}
			}
			if (subdeviceTypeFounded == null) {
				subdeviceTypes.add(subdevice.getSubdeviceType());
			}
		}
		
		return subdeviceTypes;
	}

}
