package rs.zendenix.icmynet.nms.shared.content.overview.request;

import java.util.List;

import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.nms.shared.content.overview.table.NmsOverviewCountTableHandler;
import rs.zendenix.icmynet.nms.shared.content.overview.table.NmsOverviewTableHandler;

/**
 * Overview of the devices that carry the tag. The overrides pass this with its own
 * type, which makes the handlers' TagOverviewRequest overloads run.
 */
public class TagOverviewRequest extends NmsOverviewRequest {
	private static final long serialVersionUID = 1L;

	private Long tagId;

	public TagOverviewRequest() {
	}

	@Override
	public List<Device> accept(NmsOverviewTableHandler handler) {
		return handler.visit(this);
	}

	@Override
	public int acceptCount(NmsOverviewCountTableHandler countHandler) {
		return countHandler.visit(this);
	}

	public Long getTagId() {
		return tagId;
	}

	public void setTagId(Long tagId) {
		this.tagId = tagId;
	}
}
