/*
 * Builds a SubdeviceView for one requested subdevice type, taken from a device's subdevices or
 * from a parent subdevice. It loads the subdevices, touches the lazy data the view needs while the
 * EntityManager is open, and keeps only the subdevices of the requested type. It then strips
 * proxies and fills in resource categories. With a device, it also fills in highlighted monitor
 * types and monitor overview rows. All lookups share one per-request EntityManager, which is
 * closed in the finally block.
 */
package rs.zendenix.icmynet.nms.server.devices;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.JpaUtils;
import rs.zendenix.icmynet.manager.TypeUtils;
import rs.zendenix.icmynet.manager.device.DeviceManager;
import rs.zendenix.icmynet.manager.device.DeviceManagerImpl;
import rs.zendenix.icmynet.manager.device.TypeManager;
import rs.zendenix.icmynet.manager.device.TypeManagerImpl;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Subdevice;
import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.model.typology.MonitorType;
import rs.zendenix.icmynet.model.typology.SubdeviceType;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.GetSubdeviceViewForTypeCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.GetSubdeviceViewForTypeResponse;
import rs.zendenix.icmynet.nms.server.content.overview.table.MonitorOverviewDataFactory;
import rs.zendenix.icmynet.nms.shared.content.overview.table.MonitorOverviewData;
import rs.zendenix.icmynet.nms.shared.devices.SubdeviceView;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class GetSubdeviceViewForTypeHandler implements CommandHandler<GetSubdeviceViewForTypeCommand, GetSubdeviceViewForTypeResponse> {

	public Class<GetSubdeviceViewForTypeCommand> getCommandClass() {

		return GetSubdeviceViewForTypeCommand.class;
	}

	@Override
	public GetSubdeviceViewForTypeResponse handle(GetSubdeviceViewForTypeCommand command) {
		GetSubdeviceViewForTypeResponse response = new GetSubdeviceViewForTypeResponse();

		response.setSuccess(false);

		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();

		// Starts as an empty view, which is what a failed request carries along with success
		// false.
		SubdeviceView subdeviceView = new SubdeviceView();

		try {
			DeviceManager deviceManager = new DeviceManagerImpl();
			deviceManager.setEm(em);

			TypeManager typeManager = new TypeManagerImpl();
			typeManager.setEm(em);

			String idDeviceTypeInList = "";

			List<Subdevice> subdevices = null;

			Device device = command.getDevice();

			SubdeviceType subdeviceType = null;

			// Reloads the type by id so it is a managed entity of this EntityManager rather than
			// the client's copy.
			if (command.getSubdeviceType() != null) {
				Long idSubdeviceType = command.getSubdeviceType().getId();
				subdeviceType = typeManager.findSubdeviceTypeById(idSubdeviceType);
			}

			// The device query is narrowed to the requested type's subdevice category, or gets
			// null when no type was requested.
			if (command.getDevice() != null) {

				subdevices = deviceManager.findSubdevicesForDeviceWithoutParentAndSubdeviceCategory(command.getDevice(),
						command.getSubdeviceType() != null ? command.getSubdeviceType().getSubdeviceCategory() : null);

				// The comma-joined device type ids are used only in the device branch below to
				// look up resource categories.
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

			// ucitaj ip adrese interfejsa dok je entity manager otvoren
			for (Subdevice subdevice : subdevices) {

				// Only interface subdevices have their IP address map touched.
				if (TypeUtils.interfaceSubdeviceType.equals(subdevice.getSubdeviceType())) {

					subdevice.getIpAddressStringMap();
				}
			}

			List<Subdevice> subdevicesForType = new ArrayList<Subdevice>();

			// Without a requested type, the view's subdevice list stays empty.
			if (subdeviceType != null) {
				for (Subdevice s : subdevices) {
					// Compares ids with Objects.equals, so the loaded type and each subdevice's
					// type match by id, not by object identity.
					if (Objects.equals(s.getSubdeviceType().getId(), subdeviceType.getId())) {

						// dohvati i monitore i tipove monitora
						s.getMonitors();
						s.getSubdeviceType().getMonitorTypes();

						subdevicesForType.add(s);
					}

				}
			}

			// The type and the filtered subdevices are detached from proxies before the view is
			// built from them.
			subdeviceView = new SubdeviceView((SubdeviceType) JpaUtils.removeProxiesFor(subdeviceType));
			subdeviceView.setSubdeviceList((List) JpaUtils.removeProxiesFor(subdevicesForType));

			if (device != null) {

				// The query takes the category id of the requested type plus the device type id
				// list, e.g. "3,7".
				subdeviceView.setResourceCategoryList((List) JpaUtils.removeProxiesFor(typeManager.findResourceCategoriesForParentSubdeviceCategories(
						subdeviceView.getSubdeviceType().getSubdeviceCategory().getId(), idDeviceTypeInList)));
				// Replaces the view's monitor types with only their highlighted members.
				subdeviceView.setMonitorTypes((List) JpaUtils.removeProxiesFor(getMonitorTypes(subdeviceView)));

				// Runs before the finally block, so the factory still has an open EntityManager
				// for the subdevices' monitors.
				subdeviceView.setMonitors(getMonitorsForSubdeviceView(subdeviceView, em));

			} else {

				// Without a device, resource categories come only from the subdevice category, and
				// no monitor types or monitors are set.
				subdeviceView.setResourceCategoryList((List) JpaUtils.removeProxiesFor(
						typeManager.findResourceCategoriesForSubdeviceCategoryHavingResourceType(subdeviceView.getSubdeviceType().getSubdeviceCategory())));
			}

			response.setSubdeviceView(subdeviceView);

			response.setSuccess(true);

		} catch (Exception e) {

			// Returns the empty view with success false; the EntityManager is still closed by the
			// finally block.
			return response;

		} finally {
			em.close();
		}

		response.setSubdeviceView(subdeviceView);

		response.setSuccess(true);

		return response;
	}

	/**
	 * Filters the monitor types already held by the view, keeping only those marked highlighted
	 * and keeping their order.
	 */
	private List<MonitorType> getMonitorTypes(SubdeviceView subdeviceView) {

		List<MonitorType> highlightedTypes = new ArrayList<MonitorType>();

		for (MonitorType monitorType : subdeviceView.getMonitorTypes()) {

			if (monitorType.isHighlighted()) {
				highlightedTypes.add(monitorType);
			}
		}

		return highlightedTypes;
	}

	/**
	 * Joins, in subdevice order, the overview rows that MonitorOverviewDataFactory builds from
	 * each subdevice's monitors, using the still-open EntityManager.
	 */
	private List<MonitorOverviewData> getMonitorsForSubdeviceView(SubdeviceView subdeviceView, EntityManager em) {

		List<MonitorOverviewData> allMonitors = new ArrayList<>();

		for (Subdevice subdevice : subdeviceView.getSubdeviceList()) {

			allMonitors.addAll(MonitorOverviewDataFactory.get(em).from(subdevice.getMonitors()));
		}

		return allMonitors;
	}
}
