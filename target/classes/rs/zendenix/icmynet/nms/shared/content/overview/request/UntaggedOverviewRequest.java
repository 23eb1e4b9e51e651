package rs.zendenix.icmynet.nms.shared.content.overview.request;

import java.util.List;

import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.nms.shared.content.overview.table.NmsOverviewCountTableHandler;
import rs.zendenix.icmynet.nms.shared.content.overview.table.NmsOverviewTableHandler;

/**
 * The overrides here pass this with its own type, which makes the handlers'
 * UntaggedOverviewRequest overloads run.
 */
public class UntaggedOverviewRequest extends NmsOverviewRequest {
	private static final long serialVersionUID = 1L;

	public UntaggedOverviewRequest() {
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
