package rs.zendenix.icmynet.nms.shared.content.overview.table;

import java.util.List;

import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.nms.shared.content.overview.request.RootOverviewRequest;
import rs.zendenix.icmynet.nms.shared.content.overview.request.TagOverviewRequest;
import rs.zendenix.icmynet.nms.shared.content.overview.request.TypeOverviewRequest;
import rs.zendenix.icmynet.nms.shared.content.overview.request.UndiscoveredVendorOverviewRequest;
import rs.zendenix.icmynet.nms.shared.content.overview.request.UntaggedOverviewRequest;
import rs.zendenix.icmynet.nms.shared.content.overview.request.VendorOverviewRequest;

/**
 * Row-fetching counterpart of NmsOverviewCountTableHandler. Keep both interfaces in step so every
 * request type can return both its devices and its count.
 */
public interface NmsOverviewTableHandler {
	public List<Device> visit(TagOverviewRequest request);

	public List<Device> visit(VendorOverviewRequest request);

	public List<Device> visit(TypeOverviewRequest request);

	public List<Device> visit(UndiscoveredVendorOverviewRequest request);

	public List<Device> visit(UntaggedOverviewRequest request);

	public List<Device> visit(RootOverviewRequest request);
}
