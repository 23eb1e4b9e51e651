package rs.zendenix.icmynet.nms.client.settings.dialogs;

import java.util.List;

import rs.zendenix.icmynet.model.typology.ResourceCategory;
import rs.zendenix.icmynet.nms.client.settings.commands.categories.CategoriesCommand;
import rs.zendenix.icmynet.view.commons.input.suggestion.SuggestionDataProvider;
import rs.zendenix.icmynet.view.commons.input.suggestion.SuggestionRequest;
import rs.zendenix.icmynet.view.framework.client.Framework;

/**
 * Every suggestion request fetches all categories from the server in the "nms" session. Nothing is
 * cached, and used categories are filtered out in the callback.
 */
class CategorySuggestionProvider extends SuggestionDataProvider<ResourceCategory> {
	/**
	 * These are raw lists that may be null; the callback casts them to their element types.
	 */
	final List resourceList;
	final List resourceCompositeList;
	final CompositeResourceTypeDialog dialog;

	CategorySuggestionProvider(CompositeResourceTypeDialog dialog, List resourceList, List resourceCompositeList) {
		this.dialog = dialog;
		this.resourceList = resourceList;
		this.resourceCompositeList = resourceCompositeList;
	}

	@Override
	public void provideSuggestions(SuggestionRequest request) {
		Framework.execute(new CategoriesCommand(Framework.getSession("nms"), CategoriesCommand.COMMAND_TYPE.GET_RC_ALL),
				new CategoriesResponseCallback(this, request));
	}
}
