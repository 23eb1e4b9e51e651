package rs.zendenix.icmynet.nms.server.content.overview.table.handler;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.helper.EmHolder;
import rs.zendenix.icmynet.nms.server.content.overview.table.NMSCountTableDataManager;
import rs.zendenix.icmynet.nms.shared.content.overview.request.RootOverviewRequest;
import rs.zendenix.icmynet.nms.shared.content.overview.request.TagOverviewRequest;
import rs.zendenix.icmynet.nms.shared.content.overview.request.TypeOverviewRequest;
import rs.zendenix.icmynet.nms.shared.content.overview.request.UndiscoveredVendorOverviewRequest;
import rs.zendenix.icmynet.nms.shared.content.overview.request.UntaggedOverviewRequest;
import rs.zendenix.icmynet.nms.shared.content.overview.request.VendorOverviewRequest;
import rs.zendenix.icmynet.nms.shared.content.overview.table.NmsOverviewCountTableHandler;

/**
 * Visitor that answers each overview request type with an int count. Each visit delegates to the
 * matching NMSCountTableDataManager method.
 */
public class QueryExecutorOverviewCountTableDataHandler extends EmHolder implements NmsOverviewCountTableHandler {

    /**
     * Created at field initialisation. It is usable only after the constructor passes it the
     * entity manager.
     */
    NMSCountTableDataManager dataManager = new NMSCountTableDataManager();

    public QueryExecutorOverviewCountTableDataHandler(EntityManager em) {
        super(em);
        // Must run before any visit, since every visit queries through dataManager.
        dataManager.setEm(em);
    }

    @Override
    public int visit(TagOverviewRequest request) {
        return dataManager.findDevicesForTag(request);
    }

    @Override
    public int visit(VendorOverviewRequest request) {
        return dataManager.findDevicesForVendor(request);
    }

    @Override
    public int visit(TypeOverviewRequest request) {
        return dataManager.findDevicesForType(request);
    }

    @Override
    public int visit(UndiscoveredVendorOverviewRequest request) {
        return dataManager.findUndiscoveredDevices(request);
    }

    @Override
    public int visit(UntaggedOverviewRequest request) {
        return dataManager.findUntaggedDevices(request);
    }

    @Override
    public int visit(RootOverviewRequest request) {
        return dataManager.findAllDevices(request);
    }

}
