package rs.zendenix.icmynet.nms.client.settings.commands;

import java.util.List;

import rs.zendenix.icmynet.model.typology.ResourceCategory;
import rs.zendenix.icmynet.model.typology.SubdeviceCategory;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * Reply to CategoriesCommand, carrying subdevice and resource category lists plus a message.
 */
public class CategoriesResponse extends Response {

	private static final long serialVersionUID = 1L;

	/**
	 * Both lists stay null until set, so a reader must tell a list that was not sent apart from an
	 * empty one.
	 */
	private List<SubdeviceCategory> subdeviceCategoryList = null;
	private List<ResourceCategory> resourceCategoryList = null;
	private String message;
	
	public CategoriesResponse() {
	    super();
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
