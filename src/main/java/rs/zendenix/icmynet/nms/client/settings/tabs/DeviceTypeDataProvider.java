package rs.zendenix.icmynet.nms.client.settings.tabs;

import java.util.ArrayList;

import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.nms.client.settings.commands.types.GetTypesCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.types.GetTypesResponse;
import rs.zendenix.icmynet.view.commons.panel.glass.GlassPanelManager;
import rs.zendenix.icmynet.view.commons.table.data.Request;
import rs.zendenix.icmynet.view.commons.table.data.Response;
import rs.zendenix.icmynet.view.commons.table.data.providers.DataProvider;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.message.MessageType;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;

/**
 * Pages of the device types table. Each page is asked of the server with a GetTypesCommand that
 * carries the table request, so the server filters (columns "name", "parent", "components"),
 * sorts and cuts the page; the answer's total count drives the paginator. The tab is covered by
 * a glass while the page loads.
 */
public class DeviceTypeDataProvider extends DataProvider<DeviceType> {

	private final DeviceTypesTab tab;

	public DeviceTypeDataProvider(DeviceTypesTab tab) {
		this.tab = tab;
	}

	@Override
	protected void loadData(final Request request) {
		GetTypesCommand cmd = new GetTypesCommand(Framework.getSession("nms"));
		cmd.setRequest(request);

		GlassPanelManager.get(tab).block();
		Framework.execute(cmd, new ServiceResponse<GetTypesResponse>() {

			@Override
			public void onResponse(GetTypesResponse result) {
				GlassPanelManager.get(tab).unblock();
				if (result.isSuccess() && result.getDeviceTypeList() != null) {
					putResponse(new Response<DeviceType>(request.getRange(), result.getTotalCnt(),
							result.getDeviceTypeList()));
				} else {
					putEmptyResponse(request);
					Framework.fireEvent(new MessageEvent(MessageType.WARNING,
							result.getMessage() != null ? result.getMessage() : "Device types could not be loaded."));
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
		putResponse(new Response<DeviceType>(request.getRange(), 0, new ArrayList<DeviceType>()));
	}
}
