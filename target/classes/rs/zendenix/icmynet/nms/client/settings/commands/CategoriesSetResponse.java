package rs.zendenix.icmynet.nms.client.settings.commands;

import java.util.List;

import rs.zendenix.icmynet.model.typology.ResourceCategory;
import rs.zendenix.icmynet.model.typology.SubdeviceCategory;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * Reply to CategoriesSetCommand: one subdevice category, the category lists and a message, each
 * null until set.
 */
public class CategoriesSetResponse extends Response {

	private static final long serialVersionUID = 1L;

	/**
	 * There is no single ResourceCategory counterpart, so resource results come back only through
	 * the list.
	 */
	private SubdeviceCategory subdeviceCategory;
	private List<SubdeviceCategory> subdeviceCategoryList = null;
	private List<ResourceCategory> resourceCategoryList = null;
	private String message;
	
	public CategoriesSetResponse() {
	    super();
    }

	public SubdeviceCategory getSubdeviceCategory() {
		return subdeviceCategory;
	}

	public void setSubdeviceCategory(SubdeviceCategory subdeviceCategory) {
		this.subdeviceCategory = subdeviceCategory;
	}

	public List<SubdeviceCategory> getSubdeviceCategoryList() {
		return subdeviceCategoryList;
	}

	public void setSubdeviceCategoryList(List<SubdeviceCategory> subdeviceCategoryList) {
		this.subdeviceCategoryList = subdeviceCategoryList;
	}

	public List<ResourceCategory> getResourceCategoryList() {
		return resourceCategoryList;
	}

	public void setResourceCategoryList(List<ResourceCategory> resourceCategoryList) {
		this.resourceCategoryList = resourceCategoryList;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
