package rs.zendenix.icmynet.nms.client.ui.content.overview.table.command;

import rs.zendenix.icmynet.nms.shared.content.overview.request.NmsOverviewRequest;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Command that carries an NmsOverviewRequest for overview table data; the reply is a
 * GetTableDataResponse.
 */
public class GetTableDataCommand extends Command<GetTableDataResponse> {

    private static final long serialVersionUID = 1L;

    /**
     * Null until setRequest is called.
     */
    private NmsOverviewRequest request;

    /**
     * Serialization needs a no-argument constructor.
     */
    public GetTableDataCommand(){}

    public GetTableDataCommand(SecureSession session) {
        super(session);
    }

    public NmsOverviewRequest getRequest() {
        return request;
    }

    public void setRequest(NmsOverviewRequest request) {
        this.request = request;
    }

}
