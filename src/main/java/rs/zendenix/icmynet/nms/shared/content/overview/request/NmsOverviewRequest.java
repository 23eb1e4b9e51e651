package rs.zendenix.icmynet.nms.shared.content.overview.request;

import java.io.Serializable;
import java.util.List;

import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.nms.client.ui.content.overview.table.display.DeviceTableColumn;
import rs.zendenix.icmynet.nms.shared.content.overview.table.NmsOverviewCountTableHandler;
import rs.zendenix.icmynet.nms.shared.content.overview.table.NmsOverviewTableHandler;
import rs.zendenix.icmynet.view.commons.table.data.SortDirection;

/**
 * Request for one page of the devices overview table: which devices (the subclass, chosen from
 * the selected tree node), the page and the sort order. Visitor element: each subclass passes
 * itself to the handlers so that the overload for its own type runs.
 */
public abstract class NmsOverviewRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Index of the first row of the page.
	 */
	private int offset;

	/**
	 * Number of rows asked for.
	 */
	private int pageSize;

	/**
	 * Column to sort by; null keeps the default order.
	 */
	private DeviceTableColumn sortColumn;

	private SortDirection sortDirection;

	protected NmsOverviewRequest() {
	}

	/**
	 * @return the devices of the requested page
	 */
	public abstract List<Device> accept(NmsOverviewTableHandler handler);

	/**
	 * @return the number of all devices the request covers
	 */
	public abstract int acceptCount(NmsOverviewCountTableHandler countHandler);

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public DeviceTableColumn getSortColumn() {
		return sortColumn;
	}

	public void setSortColumn(DeviceTableColumn sortColumn) {
		this.sortColumn = sortColumn;
	}

	public SortDirection getSortDirection() {
		return sortDirection;
	}

	public void setSortDirection(SortDirection sortDirection) {
		this.sortDirection = sortDirection;
	}
}
