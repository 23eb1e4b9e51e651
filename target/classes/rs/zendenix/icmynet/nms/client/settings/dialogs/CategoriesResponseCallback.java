package rs.zendenix.icmynet.nms.client.settings.dialogs;

import java.util.List;

import rs.zendenix.icmynet.model.typology.ResourceCompositeType;
import rs.zendenix.icmynet.model.typology.ResourceType;
import rs.zendenix.icmynet.nms.client.settings.commands.categories.CategoriesResponse;
import rs.zendenix.icmynet.view.commons.input.suggestion.SuggestionRequest;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;

/**
 * Narrows the server's category list to the categories no existing resource or composite type
 * already uses, then completes the suggestion request.
 */
class CategoriesResponseCallback extends ServiceResponse<CategoriesResponse> {

	final SuggestionRequest request;
	final CategorySuggestionProvider provider;

	CategoriesResponseCallback(CategorySuggestionProvider provider, SuggestionRequest request) {
		this.provider = provider;
		this.request = request;
	}

	@Override
	public void onResponse(CategoriesResponse result) {
		/* Remove categories already used by existing resource types from the result list */
		if (provider.resourceList != null) {
			for (ResourceType rt : (List<ResourceType>) provider.resourceList) {
				// Matching relies on ResourceCategory.equals, and removal edits the response list
				// itself.
				if (result.getResourceCategoryList().contains(rt.getResourceCategory()))
					result.getResourceCategoryList().remove(rt.getResourceCategory());
			}
		}
		if (provider.resourceCompositeList != null) {
			for (ResourceCompositeType rt : (List<ResourceCompositeType>) provider.resourceCompositeList) {
				if (result.getResourceCategoryList().contains(rt.getResourceCategory()))
					result.getResourceCategoryList().remove(rt.getResourceCategory());
			}
		}
		// The pending request is completed with whatever remains, even an empty list.
		provider.finilizeRequest(request, result.getResourceCategoryList());
	}
}
