package rs.zendenix.icmynet.nms.server.content.overview.table;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;
import javax.persistence.criteria.SetJoin;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.common.address.IPAddress;
import rs.zendenix.icmynet.manager.common.QueryContext;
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
import rs.zendenix.icmynet.nms.server.content.overview.table.handler.OverviewOrderByUtil;
import rs.zendenix.icmynet.nms.shared.content.overview.request.NmsOverviewRequest;
import rs.zendenix.icmynet.nms.shared.content.overview.request.RootOverviewRequest;
import rs.zendenix.icmynet.nms.shared.content.overview.request.TagOverviewRequest;
import rs.zendenix.icmynet.nms.shared.content.overview.request.TypeOverviewRequest;
import rs.zendenix.icmynet.nms.shared.content.overview.request.UndiscoveredVendorOverviewRequest;
import rs.zendenix.icmynet.nms.shared.content.overview.request.UntaggedOverviewRequest;
import rs.zendenix.icmynet.nms.shared.content.overview.request.VendorOverviewRequest;

/**
 * Each finder returns only devices that have an IP address, one page at a time, in the order the
 * request's sort column asks for. Any failure is logged and yields an empty list, so a caller
 * cannot tell an error from no matches.
 */
public class NMSTableDataManager extends AbstractManager {
	private static Logger logger = LogManager.getLogger(NMSTableDataManager.class);

	/**
	 * Finds all devices for specific {@link DeviceType} which has IP Address
	 * assigned
	 */
	public List<Device> findDevicesForType(TypeOverviewRequest request) {
		try {
			// Offset and limit come straight from the request: offset 40 with page size 20 returns
			// rows 41 to 60 of the filtered, sorted result.
			List<Device> devices = DeviceQueryExecutorBuilder.begin().setEm(em).where(context -> {
				CriteriaBuilder builder = context.getBuilder();
				Root<? extends Device> root = context.getRoot();
				List<Predicate> predicateList = new LinkedList<Predicate>();
				Path<IPAddress> ipAddress = root.get(Device_.ipAddress);
				predicateList.add(builder.isNotNull(ipAddress));
				// An inner join, so devices with no types never match. A device matches when any
				// one of its types has the requested id.
				SetJoin<? extends Device, DeviceType> types = root.join(Device_.deviceTypes);

				predicateList.add(builder.equal(types.get(DeviceType_.idDeviceType), request.getTypeId()));
				return predicateList;
			}).orderByMultiple(getOrderByFunction(request)).offset(request.getOffset()).limit(request.getPageSize())
					.build().getResultList();
			return devices;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			// Every exception ends here; the caller gets an empty, immutable list instead of an
			// error.
			return Collections.emptyList();
		}
	}

	/**
	 * Finds all devices for specific {@link VendorType} which has IP Address
	 * assigned
	 */
	public List<Device> findDevicesForVendor(VendorOverviewRequest request) {
		try {
			List<Device> devices = DeviceQueryExecutorBuilder.begin().setEm(em).where(context -> {
				CriteriaBuilder builder = context.getBuilder();
				Root<? extends Device> root = context.getRoot();
				List<Predicate> predicateList = new LinkedList<Predicate>();
				Path<IPAddress> ipAddress = root.get(Device_.ipAddress);
				predicateList.add(builder.isNotNull(ipAddress));
				// Equality on the vendor id is never true for a null vendor, so devices without a
				// vendor never match.
				Path<VendorType> vendor = root.get(Device_.vendorType);
				predicateList.add(builder.equal(vendor.get(VendorType_.idVendorType), request.getVendorId()));
				return predicateList;
			}).orderByMultiple(getOrderByFunction(request)).offset(request.getOffset()).limit(request.getPageSize())
					.build().getResultList();
			return devices;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			return Collections.emptyList();
		}
	}

	/**
	 * Finds devices for specific {@link Tag}
	 */
	public List<Device> findDevicesForTag(TagOverviewRequest request) {
		try {
			List<Device> devices = DeviceQueryExecutorBuilder.begin().setEm(em).where(context -> {
				CriteriaBuilder builder = context.getBuilder();
				Root<? extends Device> root = context.getRoot();
				List<Predicate> predicateList = new LinkedList<Predicate>();
				Path<IPAddress> ipAddress = root.get(Device_.ipAddress);
				predicateList.add(builder.isNotNull(ipAddress));
				// An inner join on tags, so untagged devices are excluded. A device matches when
				// any one of its tags has the requested id.
				SetJoin<? extends Device, Tag> tags = root.join(Device_.tags);
				predicateList.add(builder.equal(tags.get(Tag_.id), request.getTagId()));
				return predicateList;
			}).orderByMultiple(getOrderByFunction(request)).offset(request.getOffset()).limit(request.getPageSize())
					.build().getResultList();
			return devices;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			return Collections.emptyList();
		}
	}

	/**
	 * Finds undiscovered devices (without {@link VendorType})
	 */
	public List<Device> findUndiscoveredDevices(UndiscoveredVendorOverviewRequest request) {
		try {
			List<Device> devices = DeviceQueryExecutorBuilder.begin().setEm(em).where(context -> {
				CriteriaBuilder builder = context.getBuilder();
				Root<? extends Device> root = context.getRoot();
				List<Predicate> predicateList = new LinkedList<Predicate>();
				Path<IPAddress> ipAddress = root.get(Device_.ipAddress);
				predicateList.add(builder.isNotNull(ipAddress));
				// Only the vendor reference is tested for null; its attributes are not read here.
				Path<VendorType> vendor = root.get(Device_.vendorType);
				// Rows with no vendor are exactly the ones wanted, so a join on the vendor here
				// would return nothing.
				predicateList.add(builder.isNull(vendor));
				return predicateList;
			}).orderByMultiple(getOrderByFunction(request)).offset(request.getOffset()).limit(request.getPageSize())
					.build().getResultList();
			return devices;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			return Collections.emptyList();
		}
	}

	/**
	 * Finds untagged devices, i.e. devices which doesn't have any assigned
	 * {@link Tag}s
	 */
	public List<Device> findUntaggedDevices(UntaggedOverviewRequest request) {
		try {
			List<Device> devices = DeviceQueryExecutorBuilder.begin().setEm(em).where(context -> {
				CriteriaBuilder builder = context.getBuilder();
				Root<? extends Device> root = context.getRoot();
				List<Predicate> predicateList = new LinkedList<Predicate>();
				Path<IPAddress> ipAddress = root.get(Device_.ipAddress);
				predicateList.add(builder.isNotNull(ipAddress));
				// A collection path, not a join, because an inner join would drop exactly the
				// devices with no tags. The string name gives a Path typed as Set<Tag> for
				// isEmpty.
				Path<Set<Tag>> tags = root.get(Device_.tags.getName());
				predicateList.add(builder.isEmpty(tags));
				return predicateList;
			}).orderByMultiple(getOrderByFunction(request)).offset(request.getOffset()).limit(request.getPageSize())
					.build().getResultList();
			return devices;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			return Collections.emptyList();
		}
	}

	/**
	 * Finds all devices that has IP Address assigned
	 */
	public List<Device> findAllDevices(RootOverviewRequest request) {
		try {
			List<Device> devices = DeviceQueryExecutorBuilder.begin().setEm(em).where(context -> {
				CriteriaBuilder builder = context.getBuilder();
				Root<? extends Device> root = context.getRoot();
				List<Predicate> predicateList = new LinkedList<Predicate>();
				Path<IPAddress> ipAddress = root.get(Device_.ipAddress);
				// The only filter for the root overview, so every device with an IP address is
				// paged through.
				predicateList.add(builder.isNotNull(ipAddress));
				return predicateList;
			}).orderByMultiple(getOrderByFunction(request)).offset(request.getOffset()).limit(request.getPageSize())
					.build().getResultList();
			return devices;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			return Collections.emptyList();
		}
	}

	/**
	 * The order is built lazily from the query context, so every finder shares the same sorting
	 * rules.
	 */
	private Function<QueryContext<Device>, List<Order>> getOrderByFunction(NmsOverviewRequest request) {
		return context -> {
			// With no sort column no ORDER BY is added, and row order across pages is whatever the
			// database returns.
			if (request.getSortColumn() == null) {
				return Collections.emptyList();
			} else {
				return OverviewOrderByUtil.orderBy(context.getBuilder(), context.getRoot(), request.getSortColumn(),
						request.getSortDirection());
			}
		};
	}

}
