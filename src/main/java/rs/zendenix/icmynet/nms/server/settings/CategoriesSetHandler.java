/*
 * Performs writes on subdevice categories and resource categories, with the operation chosen by
 * the command type; handle requires SecurityLevel.WRITE. Each call binds a new TypeManager to its
 * own EntityManager. Each case loads or builds the entity, runs its guards, and wraps the store or
 * delete in a transaction before filling the response. Guards and validation report failure by
 * throwing. The catch rolls back any active transaction and returns the exception's message with
 * success false.
 */
package rs.zendenix.icmynet.nms.server.settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.persistence.EntityManager;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.JpaUtils;
import rs.zendenix.icmynet.manager.device.TypeManager;
import rs.zendenix.icmynet.manager.device.TypeManagerImpl;
import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.model.typology.ResourceCategory;
import rs.zendenix.icmynet.model.typology.ResourceType;
import rs.zendenix.icmynet.model.typology.SubdeviceCategory;
import rs.zendenix.icmynet.model.typology.SubdeviceType;
import rs.zendenix.icmynet.nms.client.settings.commands.categories.CategoriesSetCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.categories.CategoriesSetResponse;
import rs.zendenix.icmynet.view.framework.client.service.aa.SecureMethod;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class CategoriesSetHandler implements CommandHandler<CategoriesSetCommand, CategoriesSetResponse> {

	private TypeManager typeManager;
	
	public Class<CategoriesSetCommand> getCommandClass() {
		return CategoriesSetCommand.class;
	}

	@Override
	@SecureMethod(SecurityLevel.WRITE)
	public CategoriesSetResponse handle(CategoriesSetCommand command) {
		CategoriesSetResponse response = new CategoriesSetResponse();
		// Starts as failure, so only a finished case sets success to true.
		response.setSuccess(false);

		EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();
		typeManager = new TypeManagerImpl();
		typeManager.setEm(em);
		
		try {
			switch (command.getCommandType()) {
			case INSERT_SC: {
				// The transaction begins before validation, so a rejected name is rolled back in
				// the catch.
				em.getTransaction().begin();
				validateSubdeviceCategory(command.getSubdeviceCategory());
				SubdeviceCategory subdeviceCategory = new SubdeviceCategory();
				// A fresh entity is filled from the command's category via kopirajZaUnos, rather
				// than storing the client object itself.
				subdeviceCategory.kopirajZaUnos(command.getSubdeviceCategory());
				subdeviceCategory = (SubdeviceCategory) typeManager.storeEntity(subdeviceCategory);
				em.getTransaction().commit();
				// After the commit the stored entity is reloaded from the database before it is
				// returned.
				em.refresh(subdeviceCategory);
				response.setSubdeviceCategory((SubdeviceCategory) JpaUtils.removeProxiesFor(subdeviceCategory));
				response.setSuccess(true);
				response.setMessage("Subdevice Category \"" + subdeviceCategory.getName() + "\" is successfully added.");
				
				break;
			}
			case UPDATE_SC: {
				em.getTransaction().begin();
				validateSubdeviceCategory(command.getSubdeviceCategory());
				// Loads the managed entity by id, then kopiraj applies the command's values onto
				// it before it is stored.
				SubdeviceCategory subdeviceCategory = em.find(SubdeviceCategory.class, command.getSubdeviceCategory().getId());
				subdeviceCategory.kopiraj(command.getSubdeviceCategory());
				subdeviceCategory = (SubdeviceCategory) typeManager.storeEntity(subdeviceCategory);
				em.getTransaction().commit();
				em.refresh(subdeviceCategory);
				response.setSubdeviceCategory((SubdeviceCategory) JpaUtils.removeProxiesFor(subdeviceCategory));
				response.setSuccess(true);
				response.setMessage("Subdevice Category \"" + subdeviceCategory.getName() + "\" is successfully edited.");
				break;
			}
			case DELETE_SC: {
				// All delete guards run before the transaction begins. A system category is
				// refused, where a null indSystem counts as not system. So is a category that
				// subdevice types use, or one whose resource categories are used by resource
				// types.
				SubdeviceCategory subdeviceCategory = em.find(SubdeviceCategory.class, command.getSubdeviceCategory().getId());
				List<SubdeviceType> subdeviceTypeList = typeManager.findSubdeviceTypesForSubdeviceCategory(command.getSubdeviceCategory());
				if (Boolean.TRUE.equals(subdeviceCategory.getIndSystem())) {
					throw new Exception("Can not remove system Subdevice Category. Only user defined Subdevice Categories can be removed.");
				} else 	if (subdeviceTypeList != null && !subdeviceTypeList.isEmpty()) {
					throw new Exception("Can not remove Subdevice Category, because it is used as a Subdevice Type by some Device Types. " +
							"Remove the corresponding Subdevice Type first.");
				} else {
					// The empty list excludes nothing, so every resource category of this
					// subdevice category is checked; the returned list is discarded and only the
					// possible exception matters.
					getResourceCategoriesForRemoveBySubdeviceCategory(command.getSubdeviceCategory(), new ArrayList<ResourceCategory>());
				}
				em.getTransaction().begin();
				typeManager.deleteEntity(subdeviceCategory);
				em.getTransaction().commit();
				response.setSuccess(true);
				response.setMessage("Subdevice Category \"" + subdeviceCategory.getName() + "\" is successfully removed.");
				break;
			}
			case STORE_RC: {
				ResourceCategory resourceCategory = command.getResourceCategory();
				em.getTransaction().begin();
				// The client-sent resource category is stored as is, with no name validation.
				resourceCategory = (ResourceCategory) typeManager.storeEntity(resourceCategory);
				em.getTransaction().commit();
				// The response carries the refreshed list of resource categories for the owner,
				// not the single stored category.
				response.setResourceCategoryList((List<ResourceCategory>) JpaUtils.removeProxiesFor(typeManager.findResourceCategoriesForSubdeviceCategory(resourceCategory.getOwner())));
				response.setSuccess(true);
				response.setMessage("Resource Category \"" + resourceCategory.getName() + "\" is successfully saved.");
				break;
			}
			case DELETE_RC: {
				ResourceCategory resourceCategory = command.getResourceCategory();
				// Reloads the category by id so a managed entity is checked and deleted.
				resourceCategory = em.find(ResourceCategory.class, resourceCategory.getId());
				List<ResourceType> resourceTypeList = typeManager.findResourceTypesForResourceCategories(Arrays.asList(resourceCategory));
				if (resourceTypeList != null && !resourceTypeList.isEmpty()) {
					throw new Exception("Can not remove Resource Category, because it is used as a Resource Type. " +
							"Remove the corresponding Resource Type first.");
				}
				em.getTransaction().begin();
				typeManager.deleteEntity(resourceCategory);
				em.getTransaction().commit();
				response.setResourceCategoryList((List<ResourceCategory>) JpaUtils.removeProxiesFor(typeManager.findResourceCategoriesForSubdeviceCategory(resourceCategory.getOwner())));
				response.setSuccess(true);
				// A null owner marks a global resource category, which gets its own message.
				if (resourceCategory.getOwner() != null) {
					response.setMessage("Resource Category \"" + resourceCategory.getName() + "\" is successfully removed from \"" + resourceCategory.getOwner().getName() + "\"");
				} else {
					response.setMessage("Global Resource Category \"" + resourceCategory.getName() + "\" is successfully removed");
				}
				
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
	
	/**
	 * Only a null name is rejected; an empty string passes.
	 */
	public void validateSubdeviceCategory(SubdeviceCategory subdeviceCategory) throws Exception {
		if (subdeviceCategory.getName() == null) {
			throw new Exception("Subdevice category name is empty");
		}
	}
	
	public void validateResourceCategory(ResourceCategory resourceCategory) throws Exception {
		if (resourceCategory.getName() == null) {
			throw new Exception("Resource category name is empty");
		}
	}
	
	/**
	 * Builds the subdevice category's resource categories minus those in resourceCategoryList that
	 * have an id, removed by equals. For example, with categories A, B and C and a passed list
	 * holding only B with an id, A and C remain. It throws if any remaining category is used by a
	 * resource type, and otherwise returns the remaining ones.
	 */
	private List<ResourceCategory> getResourceCategoriesForRemoveBySubdeviceCategory(SubdeviceCategory subdeviceCategory, List<ResourceCategory> resourceCategoryList)
			throws Exception {
		List<ResourceCategory> resourceCategoryListForRemove = new ArrayList<>();
		resourceCategoryListForRemove.addAll(typeManager.findResourceCategoriesForSubdeviceCategory(subdeviceCategory));
		for (ResourceCategory resourceCategory : resourceCategoryList) {
			if (resourceCategory.getId() != null) {
				resourceCategoryListForRemove.remove(resourceCategory);
			}
		}
		if (resourceCategoryListForRemove != null && !resourceCategoryListForRemove.isEmpty()) {
			List<ResourceType> resourceTypeList = typeManager.findResourceTypesForResourceCategories(resourceCategoryListForRemove);
			if (resourceTypeList != null && !resourceTypeList.isEmpty()) {
				throw new Exception("Can not remove Resource Category, because it is used as a Resource Type. " +
						"Remove the corresponding Resource Type first.");
			}
		}
		return resourceCategoryListForRemove;
	}
}
