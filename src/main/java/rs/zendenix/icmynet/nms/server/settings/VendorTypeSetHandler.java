package rs.zendenix.icmynet.nms.server.settings;

import java.util.List;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.JpaUtils;
import rs.zendenix.icmynet.manager.device.DeviceManagerImpl;
import rs.zendenix.icmynet.manager.device.TypeManager;
import rs.zendenix.icmynet.manager.device.TypeManagerImpl;
import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.model.typology.VendorType;
import rs.zendenix.icmynet.nms.client.settings.commands.vendors.VendorTypeSetCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.vendors.VendorTypeSetResponse;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureMethod;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

/**
 * Set {@link VendorType} command
 */
public class VendorTypeSetHandler implements CommandHandler<VendorTypeSetCommand, VendorTypeSetResponse> {

    public Class<VendorTypeSetCommand> getCommandClass() {
        return VendorTypeSetCommand.class;
    }

    @SecureMethod(SecurityLevel.WRITE)
    @Override
    public VendorTypeSetResponse handle(VendorTypeSetCommand cmd) {

        VendorTypeSetResponse response = new VendorTypeSetResponse();
        response.setSuccess(false);

        EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();

        TypeManager typeManager = new TypeManagerImpl();
        typeManager.setEm(em);

        DeviceManagerImpl deviceManager = new DeviceManagerImpl();
        deviceManager.setEm(em);

        try {

            switch (cmd.getCommandType()) {
                case NEW_MODIFY:
                    VendorType vendorType = null;

                    // check if we are editing an existing vendor type
                    if (cmd.getVendorType().getId() != null) {
                        // find vendor type
                        vendorType = em.find(VendorType.class, cmd.getVendorType().getId());
                        if (vendorType == null) {
                            throw new Exception("Vendor definition no longer exists");
                        }

                        // change name
                        vendorType.setName(cmd.getVendorType().getName());

                        // if there's change in oid
                        if (!(vendorType.getOid()).equals(cmd.getVendorType().getOid())) {

                            // first check if this vendor oid is used anywhere in devices
                            List<Device> deviceList = deviceManager.findDevicesByVendorType(vendorType);

                            // if it is, do not allow for this vendor oid to be changed
                            if (deviceList != null && !deviceList.isEmpty()) {
                                throw new Exception(
                                        "Cannot change Vendor definition. Vendor definition is used in devices: "
                                                + deviceNameList(deviceList)
                                                + ". Remove these devices manually before continuing.");
                            }

                            // but if it isn't used yet, we should allow for oid change
                            vendorType.setOid(cmd.getVendorType().getOid());
                        }

                    } else {
                        // new vendorType entry
                        vendorType = null;

                        // first check if there's any existing OID
                        VendorType existsOid = typeManager.findVendorTypeByOid(cmd.getVendorType().getOid());

                        // if there is already vendor type with this oid
                        if (existsOid != null) {

                            // if this vendor type has "Unknown" name, it means it has been added during discover
                            if (existsOid.getName().startsWith("Unknown(")) {

                                // so oid is free to use here
                                vendorType = existsOid;
                                vendorType.setName(cmd.getVendorType().getName());

                            } else {
                                // throw new exception, oid is already used
                                throw new Exception("Oid already used in Vendor definition \""
                                        + existsOid.getName() + "\"");
                            }

                        } else {
                            // no vendor type with given oid so check if there's any with given name
                            VendorType existsName = typeManager.findVendorTypeByName(cmd.getVendorType().getName());

                            // name is used so throw an exception
                            if (existsName != null) {
                                throw new Exception("Name already exists");
                            } else {
                                // vendorType doesn't exist, create new instance
                                vendorType = new VendorType(cmd.getVendorType());
                                vendorType.setIndSystem(false);
                            }

                        }

                    }

                    validateVendorType(vendorType);

                    em.getTransaction().begin();

                    vendorType = typeManager.storeEntity(vendorType);

                    em.getTransaction().commit();

                    response.setVendorType(JpaUtils.removeProxiesFor(vendorType));
                    response.setSuccess(true);
                    response.setMessage("Vendor \"" + vendorType.getName() + "\" is successfully " + (cmd.getVendorType().getId() == null ? "added." : "edited."));
                    break;
                case REMOVE:

                    VendorType vendorType2 = null;

                    // find vendor
                    vendorType2 = em.find(VendorType.class, cmd.getVendorType().getId());
                    if (vendorType2 == null) {
                        throw new Exception("Vendor definition no longer exists");
                    }

                    validateVendorType(vendorType2);

                    // then check if it's used anywhere in devices
                    List<Device> deviceList = deviceManager.findDevicesByVendorType(vendorType2);

                    // it is, do not allow for this vendor type to be removed
                    if (deviceList != null && !deviceList.isEmpty()) {
                        throw new Exception("Cannot remove Vendor definition. Vendor definition is used in devices: "
                                + deviceNameList(deviceList)
                                + ". Remove these devices manually before continuing.");
                    }

                    // if it isn't used, allow for removal
                    em.getTransaction().begin();

                    typeManager.deleteEntity(vendorType2);

                    em.getTransaction().commit();

                    response.setSuccess(true);
                    response.setMessage("Vendor \"" + vendorType2.getName() + "\" is successfully removed.");

                    break;

                default:
                    response.setSuccess(false);
                    response.setMessage("Unknown command!");
                    break;
            }

        } catch (Exception e) {
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            response.setSuccess(false);
            response.setMessage(e.getLocalizedMessage());

        } finally {
            // release resources
            em.close();
        }

        return response;
    }

    public void validateVendorType(VendorType vendorType) throws Exception {
        if (Boolean.TRUE.equals(vendorType.getIndSystem()))
            throw new Exception("System vendor can not be changed or removed!");
        if (vendorType.getOid() == null)
            throw new Exception("Vendor oid is empty");
        if (vendorType.getName() == null)
            throw new Exception("Vendor name is empty");
    }

    private String deviceNameList(List<Device> deviceList) {

        StringBuffer sb = new StringBuffer();

        for (Device d : deviceList) {
            sb.append(d.getName());
            sb.append(", ");
        }

        return sb.substring(0, sb.length() - 2);
    }

}
