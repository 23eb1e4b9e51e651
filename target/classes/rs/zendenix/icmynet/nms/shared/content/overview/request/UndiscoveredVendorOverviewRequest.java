package rs.zendenix.icmynet.nms.shared.content.overview.request;

import java.util.List;

import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.nms.shared.content.overview.table.NmsOverviewCountTableHandler;
import rs.zendenix.icmynet.nms.shared.content.overview.table.NmsOverviewTableHandler;

/**
 * Each override calls visit(this) so the handler's UndiscoveredVendorOverviewRequest overload
 * runs. Inherited code could not select that overload.
 */
public class UndiscoveredVendorOverviewRequest extends NmsOverviewRequest {
	private static final long serialVersionUID = 1L;

	public UndiscoveredVendorOverviewRequest() {
	}

	@Override
	public List<Device> accept(NmsOverviewTableHandler handler) {
		return handler.visit(this);
	}

	@Override
	public int acceptCount(NmsOverviewCountTableHandler countHandler) {
		return countHandler.visit(this);
	}
}
