package rs.zendenix.icmynet.nms.shared.content.overview.request;

import java.util.List;

import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.nms.shared.content.overview.table.NmsOverviewCountTableHandler;
import rs.zendenix.icmynet.nms.shared.content.overview.table.NmsOverviewTableHandler;

/**
 * Visitor element. Overloads are chosen by static type, so accept and acceptCount must be written
 * in each subclass for visit(this) to reach the matching method.
 */
public class RootOverviewRequest extends NmsOverviewRequest {
	private static final long serialVersionUID = 1L;

	public RootOverviewRequest() {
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
