package rs.zendenix.icmynet.nms.server.settings;

import java.util.List;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.JpaUtils;
import rs.zendenix.icmynet.manager.device.TypeManager;
import rs.zendenix.icmynet.manager.device.TypeManagerImpl;
import rs.zendenix.icmynet.model.typology.ResourceCategory;
import rs.zendenix.icmynet.model.typology.SubdeviceCategory;
import rs.zendenix.icmynet.nms.client.settings.commands.categories.CategoriesCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.categories.CategoriesResponse;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class CategoriesHandler implements CommandHandler<CategoriesCommand, CategoriesResponse> {

	private TypeManager typeManager;
	
	public Class<CategoriesCommand> getCommandClass() {
		return CategoriesCommand.class;
	}

	@Override
	public CategoriesResponse handle(CategoriesCommand command) {
		CategoriesResponse response = new CategoriesResponse();
		response.setSuccess(false);

		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
		typeManager = new TypeManagerImpl();
		typeManager.setEm(em);
		
		try {
			switch (command.getCommandType()) {
			case GET_SC: {
				List<SubdeviceCategory> subdeviceCategoryList = typeManager.findAllSubdeviceCategories();
				for (SubdeviceCategory subdeviceCategory : subdeviceCategoryList) {
					subdeviceCategory.getResourceCategories();
				}
				response.setSubdeviceCategoryList((List<SubdeviceCategory>) JpaUtils.removeProxiesFor(subdeviceCategoryList));
				response.setSuccess(true);
				break;
			}
			case GET_SC_WITHOUT_INTERNAL: {
				List<SubdeviceCategory> subdeviceCategoryListWithoutInternal = typeManager.findAllSubdeviceCategoriesWithoutInternal();
				for (SubdeviceCategory subdeviceCategory : subdeviceCategoryListWithoutInternal) {
					subdeviceCategory.getResourceCategories();
				}
				response.setSubdeviceCategoryList((List<SubdeviceCategory>) JpaUtils.removeProxiesFor(subdeviceCategoryListWithoutInternal));
				response.setSuccess(true);
				break;
			}
			case GET_RC_ALL: {
				response.setResourceCategoryList((List<ResourceCategory>) JpaUtils.removeProxiesFor(typeManager.findAllResourceCategories()));
				response.setSuccess(true);
				break;
			}
			case GET_RC: {
				response.setResourceCategoryList((List<ResourceCategory>) JpaUtils.removeProxiesFor(typeManager.findResourceCategoriesForSubdeviceCategory(command.getSubdeviceCategory())));
				response.setSuccess(true);
				break;
			}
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
			em.close();
		}
		return response;
	}
}
