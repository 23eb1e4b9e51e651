/*
 * Drives a paged device table for the tree item most recently passed to loadData. The constructor
 * installs a data provider whose loadData turns the stored item into a typed overview request. It
 * adds the offset, the page size and the first sort column from the table request, then runs the
 * request as a command on the "nms" session while a glass panel blocks the display. The reply's
 * rows and total row count go back to the table through putResponse. A missing item, an item type
 * with no request or a failed reply gives an empty response. Clicks on the name and IP address
 * columns fire a device click event carrying the row's id.
 */
package rs.zendenix.icmynet.nms.client.ui.content.overview.table.presenter;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import com.google.gwt.user.client.ui.IsWidget;

import rs.zendenix.icmynet.nms.client.ui.content.overview.table.command.GetTableDataCommand;
import rs.zendenix.icmynet.nms.client.ui.content.overview.table.command.GetTableDataResponse;
import rs.zendenix.icmynet.nms.client.ui.content.overview.table.display.DeviceTableColumn;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.events.DeviceTableClickEvent;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.nodes.DeviceTypeNode;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.nodes.NmsRootNode;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.nodes.UndiscoveredVendorNode;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.nodes.VendorNode;
import rs.zendenix.icmynet.nms.shared.content.overview.request.NmsOverviewRequest;
import rs.zendenix.icmynet.nms.shared.content.overview.request.RootOverviewRequest;
import rs.zendenix.icmynet.nms.shared.content.overview.request.TagOverviewRequest;
import rs.zendenix.icmynet.nms.shared.content.overview.request.TypeOverviewRequest;
import rs.zendenix.icmynet.nms.shared.content.overview.request.UndiscoveredVendorOverviewRequest;
import rs.zendenix.icmynet.nms.shared.content.overview.request.UntaggedOverviewRequest;
import rs.zendenix.icmynet.nms.shared.content.overview.request.VendorOverviewRequest;
import rs.zendenix.icmynet.nms.shared.content.overview.table.NmsOverviewTableData;
import rs.zendenix.icmynet.nms.shared.content.overview.table.OverviewTableElement;
import rs.zendenix.icmynet.utility.CommonDisplayItem;
import rs.zendenix.icmynet.view.commons.panel.glass.GlassPanelManager;
import rs.zendenix.icmynet.view.commons.table.data.Request;
import rs.zendenix.icmynet.view.commons.table.data.Response;
import rs.zendenix.icmynet.view.commons.table.data.SortDirection;
import rs.zendenix.icmynet.view.commons.table.data.providers.DataProvider;
import rs.zendenix.icmynet.view.commons.table.util.Range;
import rs.zendenix.icmynet.view.commons.tree.TagNode;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.nodes.UntaggedNode;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.message.MessageType;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;

public class OverviewTablePresenter {

	/**
	 * Used for the data provider, the paginator and as the upper limit on rows put into a
	 * response.
	 */
	private static final int				DEFAULT_PAGE_SIZE						= 15;

	Display									display;
	/**
	 * Tree item whose devices are listed; null until loadData is called, and while it is null the
	 * provider answers with an empty response.
	 */
	CommonDisplayItem						cdi;

	public OverviewTablePresenter(Display display) {
		this.display = display;

		display.setDataProvider(new DataProvider<OverviewTableElement>(DEFAULT_PAGE_SIZE) {

			@Override
			protected void loadData(Request tableRequest) {
				if (cdi == null) {
					putEmptyResponse();
					return;
				}

				// buildRequest gives null for item types it does not map, so those items also show
				// an empty table.
				NmsOverviewRequest request = buildRequest(cdi);

				if (request == null) {
					putEmptyResponse();
					return;
				}

				GetTableDataCommand cmd = new GetTableDataCommand(Framework.getSession("nms"));
				Range range = tableRequest.getRange();
				request.setOffset(range.getStartIndex());
				// one extra row is requested; the result is cut back to the page size
				request.setPageSize(range.getPageSize() + 1);

				// Only the first entry of the order map is used, and its key is looked up with
				// DeviceTableColumn.valueOf, so it has to match a column name.
				if (tableRequest.getOrderByMap() != null && !tableRequest.getOrderByMap().isEmpty()) {
					@SuppressWarnings({ "rawtypes", "unchecked" })
					Map.Entry<String, SortDirection> orderBy = (Map.Entry) tableRequest.getOrderByMap().entrySet().iterator().next();
					request.setSortColumn(DeviceTableColumn.valueOf(orderBy.getKey()));
					request.setSortDirection(orderBy.getValue());
				}

				cmd.setRequest(request);

				// The glass panel stays over the display until onComplete below unblocks it.
				GlassPanelManager.get(display).block();
				Framework.execute(cmd, new ServiceResponse<GetTableDataResponse>() {

					@Override
					public void onResponse(GetTableDataResponse result) {
						if (result.isSuccess()) {
							// The column counter is reset on the first page and then set to start
							// index + 1, so with start index 30 it starts at 31.
							if (tableRequest.getRange().getStartIndex() == 0) {
								DeviceTableColumn.resetCounter();
							}

							DeviceTableColumn.setCounter(tableRequest.getRange().getStartIndex() + 1);
							NmsOverviewTableData data = result.getData();

							List<OverviewTableElement> rowElements = data.getElements();
							// The total comes from the server's count and is passed on unchanged,
							// whatever the length of the returned list.
							int initalSize = data.getTotalRowCount();

							// With 16 rows returned and a limit of 15, only rows 0 to 14 are kept,
							// as a subList view of the returned list.
							if (rowElements.size() > DEFAULT_PAGE_SIZE) {
								rowElements = rowElements.subList(0, DEFAULT_PAGE_SIZE);
							}

							putResponse(new Response(tableRequest.getRange(), initalSize, rowElements));
						} else {
							putEmptyResponse();
							Framework.fireEvent(new MessageEvent(MessageType.WARNING, "Error while removing fetching devices from server"));
						}
					}

					public void onComplete() {
						GlassPanelManager.get(display).unblock();
					}

				});
			}

			// Clears the table with a range built from 0, a total of 0 and no rows.
			final void putEmptyResponse() {
				putResponse(new Response(new Range(0), 0, new LinkedList<OverviewTableElement>()));
			}

		});

		// One handler serves both clickable columns and passes on only the element's id.
		ClickHandler tableClickHandler = new ClickHandler() {

			@Override
			public void onClick(OverviewTableElement element) {
				Framework.fireEvent(new DeviceTableClickEvent(element.getId()));
			}

		};

		display.initPaginator(DEFAULT_PAGE_SIZE);
		display.registerColumnHandler(DeviceTableColumn.NAME, tableClickHandler);
		display.registerColumnHandler(DeviceTableColumn.IP_ADDRESS, tableClickHandler);
		display.load();
	}

	/**
	 * The provider reads cdi when it loads, so the new item applies to this load and to every
	 * later page or sort request.
	 */
	public void loadData(CommonDisplayItem cdi) {
		this.cdi = cdi;
		display.load();
	}

	/**
	 * Maps the item to a request by instanceof checks in a fixed order, and the first matching
	 * branch wins. Vendor, device type and tag requests carry the node's id, while undiscovered
	 * vendor, untagged and root requests carry none. Any other item gives null.
	 */
	protected NmsOverviewRequest buildRequest(CommonDisplayItem cdi) {
		if (cdi instanceof VendorNode) {
			VendorNode vendorNode = (VendorNode) cdi;
			VendorOverviewRequest request = new VendorOverviewRequest();
			request.setVendorId(vendorNode.getIdVendor());
			return request;
		} else if (cdi instanceof DeviceTypeNode) {
			DeviceTypeNode deviceTypeNode = (DeviceTypeNode) cdi;
			TypeOverviewRequest request = new TypeOverviewRequest();
			request.setTypeId(deviceTypeNode.getIdDeviceType());
			return request;
		} else if (cdi instanceof TagNode) {
			TagNode tagNode = (TagNode) cdi;
			TagOverviewRequest request = new TagOverviewRequest();
			request.setTagId(tagNode.getIdTag());
			return request;
		} else if (cdi instanceof UndiscoveredVendorNode) {
			return new UndiscoveredVendorOverviewRequest();
		} else if (cdi instanceof UntaggedNode) {
			return new UntaggedOverviewRequest();
		} else if (cdi instanceof NmsRootNode) {
			return new RootOverviewRequest();
		}

		return null;
	}

	/**
	 * View driven by the presenter; setDataProvider, initPaginator and registerColumnHandler are
	 * called once in the constructor, before its first load.
	 */
	public interface Display extends IsWidget {

		void setDataProvider(DataProvider<OverviewTableElement> provider);

		void registerColumnHandler(DeviceTableColumn column, ClickHandler tableClickHandler);

		void initPaginator(int defaultPageSize);

		void load();

	}

	public interface ClickHandler {

		void onClick(OverviewTableElement element);

	}

}
