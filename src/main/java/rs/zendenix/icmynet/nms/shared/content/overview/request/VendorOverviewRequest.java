package rs.zendenix.icmynet.nms.shared.content.overview.request;

import java.util.List;

import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.nms.shared.content.overview.table.NmsOverviewCountTableHandler;
import rs.zendenix.icmynet.nms.shared.content.overview.table.NmsOverviewTableHandler;

/**
 * Overview of the devices of the vendor. The overrides pass this with its own
 * type, which makes the handlers' VendorOverviewRequest overloads run.
 */
public class VendorOverviewRequest extends NmsOverviewRequest {
	private static final long serialVersionUID = 1L;

	private Long vendorId;

	public VendorOverviewRequest() {
	}

	@Override
	public List<Device> accept(NmsOverviewTableHandler handler) {
		return handler.visit(this);
	}

	@Override
	public int acceptCount(NmsOverviewCountTableHandler countHandler) {
		return countHandler.visit(this);
	}

	public Long getVendorId() {
		return vendorId;
	}

	public void setVendorId(Long vendorId) {
		this.vendorId = vendorId;
	}
}
