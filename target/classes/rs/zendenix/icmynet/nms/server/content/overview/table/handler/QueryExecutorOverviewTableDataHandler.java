package rs.zendenix.icmynet.nms.server.content.overview.table.handler;

import java.util.List;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.helper.EmHolder;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.nms.server.content.overview.table.NMSTableDataManager;
import rs.zendenix.icmynet.nms.shared.content.overview.request.RootOverviewRequest;
import rs.zendenix.icmynet.nms.shared.content.overview.request.TagOverviewRequest;
import rs.zendenix.icmynet.nms.shared.content.overview.request.TypeOverviewRequest;
import rs.zendenix.icmynet.nms.shared.content.overview.request.UndiscoveredVendorOverviewRequest;
import rs.zendenix.icmynet.nms.shared.content.overview.request.UntaggedOverviewRequest;
import rs.zendenix.icmynet.nms.shared.content.overview.request.VendorOverviewRequest;
import rs.zendenix.icmynet.nms.shared.content.overview.table.NmsOverviewTableHandler;

/**
 * Visitor that answers the same request types as QueryExecutorOverviewCountTableDataHandler, but
 * returns device lists where that class returns counts.
 */
public class QueryExecutorOverviewTableDataHandler extends EmHolder implements NmsOverviewTableHandler {

    /**
     * Created at field initialisation and usable only after the constructor sets its entity
     * manager.
     */
    NMSTableDataManager dataManager = new NMSTableDataManager();

    public QueryExecutorOverviewTableDataHandler(EntityManager em) {
        super(em);
        // Every visit method queries through dataManager, so this must precede any visit.
        dataManager.setEm(em);
    }

    @Override
    public List<Device> visit(TagOverviewRequest request) {
        return dataManager.findDevicesForTag(request);
    }

    @Override
    public List<Device> visit(VendorOverviewRequest request) {
        return dataManager.findDevicesForVendor(request);
    }

    @Override
    public List<Device> visit(TypeOverviewRequest request) {
        return dataManager.findDevicesForType(request);
    }

    @Override
    public List<Device> visit(UndiscoveredVendorOverviewRequest request) {
        return dataManager.findUndiscoveredDevices(request);
    }

    @Override
    public List<Device> visit(UntaggedOverviewRequest request) {
        return dataManager.findUntaggedDevices(request);
    }

    @Override
    public List<Device> visit(RootOverviewRequest request) {
        return dataManager.findAllDevices(request);
    }

}
