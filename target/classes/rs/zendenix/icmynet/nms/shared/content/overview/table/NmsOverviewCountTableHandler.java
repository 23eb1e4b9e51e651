package rs.zendenix.icmynet.nms.shared.content.overview.table;

import rs.zendenix.icmynet.nms.shared.content.overview.request.RootOverviewRequest;
import rs.zendenix.icmynet.nms.shared.content.overview.request.TagOverviewRequest;
import rs.zendenix.icmynet.nms.shared.content.overview.request.TypeOverviewRequest;
import rs.zendenix.icmynet.nms.shared.content.overview.request.UndiscoveredVendorOverviewRequest;
import rs.zendenix.icmynet.nms.shared.content.overview.request.UntaggedOverviewRequest;
import rs.zendenix.icmynet.nms.shared.content.overview.request.VendorOverviewRequest;

/**
 * Count side of the overview visitor. It needs one overload per request subclass. A new request
 * type needs a method here and in NmsOverviewTableHandler, plus its own accept and acceptCount.
 */
public interface NmsOverviewCountTableHandler {
	public int visit(TagOverviewRequest request);

	public int visit(VendorOverviewRequest request);

	public int visit(TypeOverviewRequest request);

	public int visit(UndiscoveredVendorOverviewRequest request);

	public int visit(UntaggedOverviewRequest request);

	public int visit(RootOverviewRequest request);
}
