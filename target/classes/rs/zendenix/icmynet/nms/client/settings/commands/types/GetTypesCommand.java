package rs.zendenix.icmynet.nms.client.settings.commands.types;

import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.view.commons.table.data.Request;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Parameters for a type query: an optional device type, a withoutInternal flag and a table
 * request, all unset by default.
 */
public class GetTypesCommand extends Command<GetTypesResponse> {

    private static final long serialVersionUID = 1L;

    private DeviceType deviceType;
    /**
     * Defaults to false until setWithoutInternal(true) is called.
     */
    private boolean withoutInternal;
    private Request request;

    public GetTypesCommand() { }

    public GetTypesCommand(SecureSession secureSession) {
        super(secureSession);
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public boolean isWithoutInternal() {
        return withoutInternal;
    }

    public void setWithoutInternal(boolean withoutInternal) {
        this.withoutInternal = withoutInternal;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    public Request getRequest() {

        return request;
    }

}
