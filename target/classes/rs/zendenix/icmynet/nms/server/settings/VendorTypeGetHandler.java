package rs.zendenix.icmynet.nms.server.settings;

import java.util.List;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.JpaUtils;
import rs.zendenix.icmynet.manager.device.TypeManager;
import rs.zendenix.icmynet.manager.device.TypeManagerImpl;
import rs.zendenix.icmynet.model.typology.VendorType;
import rs.zendenix.icmynet.nms.client.settings.commands.vendors.VendorTypeGetCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.vendors.VendorTypeGetResponse;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

/**
 * Get {@link VendorType} command
 */
public class VendorTypeGetHandler implements CommandHandler<VendorTypeGetCommand, VendorTypeGetResponse> {

    private TypeManager typeManager;

    public Class<VendorTypeGetCommand> getCommandClass() {
        return VendorTypeGetCommand.class;
    }

    @Override
    public VendorTypeGetResponse handle(VendorTypeGetCommand cmd) {

        VendorTypeGetResponse response = new VendorTypeGetResponse();
        response.setSuccess(false);

        EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
        typeManager = new TypeManagerImpl();
        typeManager.setEm(em);

        try {

            // Placeholders
            List<VendorType> vendors = null;
            Long totalSize;

            // Check if filter request is set
            if (cmd.getRequest() != null) {

                int offset = cmd.getRequest().getRange().getStartIndex();
                int pageSize = cmd.getRequest().getRange().getPageSize();

                String nameFilter = cmd.getRequest().getFilterBy("name");
                String oidFilter = cmd.getRequest().getFilterBy("oid");

                String orderBy = null;
                String direction = null;
                if (cmd.getRequest().getOrderBy("name") != null) {
                    orderBy = "name";
                    direction = cmd.getRequest().getOrderBy("name").name();
                } else if (cmd.getRequest().getOrderBy("oid") != null) {
                    orderBy = "oid";
                    direction = cmd.getRequest().getOrderBy("oid").name();
                } else if (cmd.getRequest().getOrderBy("indSystem") != null) {
                    orderBy = "indSystem";
                    direction = cmd.getRequest().getOrderBy("indSystem").name();
                }

                vendors = typeManager.findVendorsBy(nameFilter, oidFilter, offset, pageSize, orderBy, direction);
                totalSize = typeManager.findVendorsCountBy(nameFilter, oidFilter);
            } else {
                vendors = typeManager.findAllVendorTypes();
                totalSize = (long) vendors.size();
            }

            response.setVendorTypeList(JpaUtils.removeProxiesFor(vendors));
            response.setTotalSize(totalSize);

            response.setSuccess(true);

        } finally {
            // release resources
            em.close();
        }

        return response;
    }
}
