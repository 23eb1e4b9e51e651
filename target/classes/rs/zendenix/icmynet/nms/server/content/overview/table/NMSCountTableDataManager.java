package rs.zendenix.icmynet.nms.server.content.overview.table;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.criteria.SetJoin;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.common.address.IPAddress;
import rs.zendenix.icmynet.manager.core.AbstractManager;
import rs.zendenix.icmynet.manager.device.query.DeviceQueryExecutorBuilder;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.device.Device_;
import rs.zendenix.icmynet.model.device.Tag;
import rs.zendenix.icmynet.model.device.Tag_;
import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.model.typology.DeviceType_;
import rs.zendenix.icmynet.model.typology.VendorType;
import rs.zendenix.icmynet.model.typology.VendorType_;
import rs.zendenix.icmynet.nms.shared.content.overview.request.RootOverviewRequest;
import rs.zendenix.icmynet.nms.shared.content.overview.request.TagOverviewRequest;
import rs.zendenix.icmynet.nms.shared.content.overview.request.TypeOverviewRequest;
import rs.zendenix.icmynet.nms.shared.content.overview.request.UndiscoveredVendorOverviewRequest;
import rs.zendenix.icmynet.nms.shared.content.overview.request.UntaggedOverviewRequest;
import rs.zendenix.icmynet.nms.shared.content.overview.request.VendorOverviewRequest;

/**
 * Counts devices for each kind of overview request. Every count excludes devices with a null IP
 * address, so all counts use the same base set. A count is the size of the loaded result list, so
 * every matching device is fetched. On any exception the method logs it and returns 0, so a failed
 * query looks the same as no matches.
 */
public class NMSCountTableDataManager extends AbstractManager {
	private static Logger logger = LogManager
			.getLogger(NMSCountTableDataManager.class);

	/**
	 * Metoda koji vraca broj uredjaja koji imaju određen TypeId
	 * 
	 * @param request
	 * @return broj uredjaja
	 */
	public int findDevicesForType(final TypeOverviewRequest request) {
		try {
			List<Device> devices = DeviceQueryExecutorBuilder
					.begin()
					.setEm(em)
					.where(
							context -> {
								CriteriaBuilder builder = context.getBuilder();
								Root<? extends Device> root = context.getRoot();

								List<Predicate> predicateList = new LinkedList<Predicate>();

								// selektovanje uredjaja koji imaju ip adresu -
								// zbog starijih baza podataka koje sadrze device-ove
								// bez ip adrese
								Path<IPAddress> ipAddress = root
										.get(Device_.ipAddress);
								// This filter is repeated in every method. Dropping it in one
								// method would make that count disagree with the others and with
								// the table rows.
								predicateList.add(builder
										.isNotNull(ipAddress));

								// The join is inner, so devices without any type never match.
								SetJoin<? extends Device, DeviceType> types = root
										.join(Device_.deviceTypes);
								predicateList.add(builder.equal(
										types.get(DeviceType_.idDeviceType),
										request.getTypeId()));

								return predicateList;
							}).build().getResultList();

			return devices.size();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}

		return 0;
	}

	/**
	 * Metoda koji vraca broj uredjaja koji su odredjenog vendora
	 * 
	 * @param request
	 * @return broj uredjaja
	 */
	public int findDevicesForVendor(final VendorOverviewRequest request) {
		try {
			List<Device> devices = DeviceQueryExecutorBuilder
					.begin()
					.setEm(em)
					.where(
							context -> {
								CriteriaBuilder builder = context.getBuilder();
								Root<? extends Device> root = context.getRoot();

								List<Predicate> predicateList = new LinkedList<Predicate>();

								// selektovanje uredjaja koji imaju ip adresu -
								// zbog starijih baza podataka koje sadrze device-ove
								// bez ip adrese
								Path<IPAddress> ipAddress = root
										.get(Device_.ipAddress);
								predicateList.add(builder
										.isNotNull(ipAddress));

								// Reading the id through the vendor path leaves out devices with
								// no vendor. findUndiscoveredDevices counts those instead.
								Path<VendorType> vendor = root
										.get(Device_.vendorType);
								predicateList.add(builder.equal(
										vendor.get(VendorType_.idVendorType),
										request.getVendorId()));

								return predicateList;
							}).build().getResultList();

			return devices.size();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}

		return 0;
	}

	public int findDevicesForTag(final TagOverviewRequest request) {
		try {
			List<Device> devices = DeviceQueryExecutorBuilder
					.begin()
					.setEm(em)
					.where(
							context -> {
								CriteriaBuilder builder = context.getBuilder();
								Root<? extends Device> root = context.getRoot();

								List<Predicate> predicateList = new LinkedList<Predicate>();

								// selektovanje uredjaja koji imaju ip adresu -
								// zbog starijih baza podataka koje sadrze device-ove
								// bez ip adrese
								Path<IPAddress> ipAddress = root
										.get(Device_.ipAddress);
								predicateList.add(builder
										.isNotNull(ipAddress));

								// The join is inner, so untagged devices never match here.
								// findUntaggedDevices counts them.
								SetJoin<? extends Device, Tag> tags = root
										.join(Device_.tags);
								predicateList.add(builder.equal(
										tags.get(Tag_.id), request.getTagId()));

								return predicateList;
							}).build().getResultList();

			return devices.size();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}

		return 0;
	}

	public int findUndiscoveredDevices(
			final UndiscoveredVendorOverviewRequest request) {
		try {
			List<Device> devices = DeviceQueryExecutorBuilder
					.begin()
					.setEm(em)
					.where(
							context -> {
								CriteriaBuilder builder = context.getBuilder();
								Root<? extends Device> root = context.getRoot();

								List<Predicate> predicateList = new LinkedList<Predicate>();

								// selektovanje uredjaja koji imaju ip adresu -
								// zbog starijih baza podataka koje sadrze device-ove
								// bez ip adrese
								Path<IPAddress> ipAddress = root
										.get(Device_.ipAddress);
								predicateList.add(builder
										.isNotNull(ipAddress));

								Path<VendorType> vendor = root
										.get(Device_.vendorType);
								// Matches only devices with no vendor at all. The request's
								// contents play no part in the filter.
								predicateList.add(builder.isNull(vendor));

								return predicateList;
							}).build().getResultList();

			return devices.size();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}

		return 0;
	}

	public int findUntaggedDevices(final UntaggedOverviewRequest request) {
		try {
			List<Device> devices = DeviceQueryExecutorBuilder
					.begin()
					.setEm(em)
					.where(
							context -> {
								CriteriaBuilder builder = context.getBuilder();
								Root<? extends Device> root = context.getRoot();

								List<Predicate> predicateList = new LinkedList<Predicate>();

								// selektovanje uredjaja koji imaju ip adresu -
								// zbog starijih baza podataka koje sadrze device-ove
								// bez ip adrese
								Path<IPAddress> ipAddress = root
										.get(Device_.ipAddress);
								predicateList.add(builder
										.isNotNull(ipAddress));

								// The name-based get yields a Path typed as a Set, which isEmpty
								// accepts. Only devices with no tags are counted.
								Path<Set<Tag>> tags = root.get(Device_.tags
										.getName());
								predicateList.add(builder.isEmpty(tags));

								return predicateList;
							}).build().getResultList();

			return devices.size();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}

		return 0;
	}

	public int findAllDevices(final RootOverviewRequest request) {
		try {
			List<Device> devices = DeviceQueryExecutorBuilder
					.begin().setEm(em).where(context -> {
						CriteriaBuilder builder = context.getBuilder();
						Root<? extends Device> root = context.getRoot();

						List<Predicate> predicateList = new LinkedList<Predicate>();

						// selektovanje uredjaja koji imaju ip adresu - zbog
						// starijih baza podataka koje sadrze device-ove bez ip
						// adrese
						Path<IPAddress> ipAddress = root.get(Device_.ipAddress);
						// Only the IP filter applies, so this total includes devices counted under
						// every type, vendor, tag, untagged and undiscovered node.
						predicateList.add(builder.isNotNull(ipAddress));

						return predicateList;
					}).build().getResultList();

			return devices.size();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}

		return 0;
	}
}
