package rs.zendenix.icmynet.nms.client.settings.tabs;

import java.util.ArrayList;

import rs.zendenix.icmynet.model.typology.VendorType;
import rs.zendenix.icmynet.nms.client.settings.commands.vendors.VendorTypeGetCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.vendors.VendorTypeGetResponse;
import rs.zendenix.icmynet.view.commons.panel.glass.GlassPanelManager;
import rs.zendenix.icmynet.view.commons.table.data.Request;
import rs.zendenix.icmynet.view.commons.table.data.Response;
import rs.zendenix.icmynet.view.commons.table.data.providers.DataProvider;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.message.MessageType;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;

/**
 * Pages of the vendors table. Each page is asked of the server with a VendorTypeGetCommand that
 * carries the table request, so the server filters (columns "name", "oid"), sorts and cuts the
 * page; the answer's total size drives the paginator. The tab is covered by a glass while the
 * page loads.
 */
public class VendorDataProvider extends DataProvider<VendorType> {

	private final VendorTab tab;

	public VendorDataProvider(VendorTab tab) {
		this.tab = tab;
	}

	@Override
	protected void loadData(final Request request) {
		VendorTypeGetCommand cmd = new VendorTypeGetCommand(Framework.getSession("nms"));
		cmd.setRequest(request);

		GlassPanelManager.get(tab).block();
		Framework.execute(cmd, new ServiceResponse<VendorTypeGetResponse>() {

			@Override
			public void onResponse(VendorTypeGetResponse result) {
				GlassPanelManager.get(tab).unblock();
				if (result.isSuccess() && result.getVendorTypeList() != null) {
					int total = result.getTotalSize() != null ? result.getTotalSize().intValue()
							: result.getVendorTypeList().size();
					putResponse(new Response<VendorType>(request.getRange(), total, result.getVendorTypeList()));
				} else {
					putEmptyResponse(request);
					Framework.fireEvent(new MessageEvent(MessageType.WARNING,
							result.getMessage() != null ? result.getMessage() : "Vendors could not be loaded."));
				}
			}

			@Override
			public void onFailure(Throwable caught) {
				GlassPanelManager.get(tab).unblock();
				putEmptyResponse(request);
				super.onFailure(caught);
			}
		});
	}

	private void putEmptyResponse(Request request) {
		putResponse(new Response<VendorType>(request.getRange(), 0, new ArrayList<VendorType>()));
	}
}
