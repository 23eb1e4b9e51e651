package rs.zendenix.icmynet.nms.client.ui.content.overview.table.command;

import rs.zendenix.icmynet.nms.shared.content.overview.table.NmsOverviewTableData;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * Reply to GetTableDataCommand; data stays null until setData is called.
 */
public class GetTableDataResponse extends Response {
    private static final long serialVersionUID = 1L;

    private NmsOverviewTableData data;

    public NmsOverviewTableData getData() {
        return data;
    }

    public void setData(NmsOverviewTableData data) {
        this.data = data;
    }
}
