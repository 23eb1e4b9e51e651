package rs.zendenix.icmynet.nms.client.ui.content.group.table.presenter;

import java.util.LinkedList;
import java.util.List;

import com.google.gwt.user.client.ui.IsWidget;

import rs.zendenix.icmynet.nms.client.ui.content.group.table.command.GetMonitorGroupsTableDataCommand;
import rs.zendenix.icmynet.nms.client.ui.content.group.table.command.GetMonitorGroupsTableDataResponse;
import rs.zendenix.icmynet.nms.client.ui.content.group.table.display.MonitorGroupsTableColumn;
import rs.zendenix.icmynet.nms.shared.content.overview.table.groups.MonitorGroupsTableElement;
import rs.zendenix.icmynet.view.commons.panel.glass.GlassPanelManager;
import rs.zendenix.icmynet.view.commons.table.data.Request;
import rs.zendenix.icmynet.view.commons.table.data.Response;
import rs.zendenix.icmynet.view.commons.table.data.providers.DataProvider;
import rs.zendenix.icmynet.view.commons.table.util.Range;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.message.MessageType;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;

public class MonitorGroupsTablePresenter {
	

	/**
	 * Rows per page requested by the data provider.
	 */
	private static final int DEFAULT_PAGE_SIZE = 15;

	public interface Display extends IsWidget {
		void setDataProvider(DataProvider<MonitorGroupsTableElement> monitorsDataProvider);

		void load();
	}

	Display display;
	Long groupId;
	/**
	 * Total row count from the last successful response; 0 until then.
	 */
	Integer numTableElements=0;
	public MonitorGroupsTablePresenter(Display display) {
		this.display = display;
		display.setDataProvider(new DataProvider<MonitorGroupsTableElement>(DEFAULT_PAGE_SIZE) {
			@Override
			protected void loadData(Request tableRequest) {
				// A null or negative id means no group is set, so the table is emptied without a
				// server call. This is the case for the constructor's first load.
				if (groupId == null || groupId < 0) {
					putEmptyResponse();
					return;
				}
				
				GetMonitorGroupsTableDataCommand cmd = new GetMonitorGroupsTableDataCommand(Framework.getSession("nms"));
				cmd.setMonitorGroupId(groupId);
				// The glass panel stays blocked until onComplete unblocks it.
				GlassPanelManager.get(display).block();
				Framework.execute(cmd, new ServiceResponse<GetMonitorGroupsTableDataResponse>() {
					@Override
					public void onResponse(GetMonitorGroupsTableDataResponse result) {
						if (result.isSuccess()) {
							
							if(tableRequest.getRange().getStartIndex() == 0)
								MonitorGroupsTableColumn.resetCounter();
							
							// Must run before putResponse so the NUMBER column continues from the
							// page start: start index 15 gives a first row of "16.".
							MonitorGroupsTableColumn.setCounter(tableRequest.getRange().getStartIndex() + 1);
							
							List<MonitorGroupsTableElement> rowElements = result.getElements();
							
							// The server's total count drives paging, not the size of this page.
							numTableElements = result.getTotalRowCount();

							putResponse(new Response(tableRequest.getRange(), numTableElements, rowElements));
						} else {
							putEmptyResponse();
							Framework.fireEvent(new MessageEvent(MessageType.WARNING, "Error while removing fetching devices from server"));
						}
					}

					@Override
					public void onComplete() {
						GlassPanelManager.get(display).unblock();
					}
				});
			}
			
			final void putEmptyResponse() {
				// An empty page with total 0, so the table shows its no-data placeholder.
				putResponse(new Response(new Range(0), 0, new LinkedList<MonitorGroupsTableElement>()));
			}
		});
		
		// This first load runs while groupId is still null, so the table stays empty until
		// loadData is called.
		display.load();
	}
	
	/**
	 * Stores the id, then reloads from the first page.
	 */
	public void loadData(Long groupId) {
		this.groupId = groupId;
		
		display.load();
	}

	public Integer getNumTableElements() {
		return numTableElements;
	}

	public void setNumTableElements(Integer numTableElements) {
		this.numTableElements = numTableElements;
	}


}
