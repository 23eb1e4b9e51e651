package rs.zendenix.icmynet.nms.client.settings.commands.categories;

import java.util.List;

import rs.zendenix.icmynet.model.typology.ResourceCategory;
import rs.zendenix.icmynet.model.typology.SubdeviceCategory;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * Each list, and the message, stays null unless its setter is called. Nothing here defaults to an
 * empty list.
 */
public class CategoriesResponse extends Response {

    private static final long serialVersionUID = 1L;

    private List<SubdeviceCategory> subdeviceCategoryList = null;
    private List<ResourceCategory> resourceCategoryList = null;

    private String message;


    public CategoriesResponse() {

    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this response.
     */
    public List<SubdeviceCategory> getSubdeviceCategoryList() {
        return this.subdeviceCategoryList;
    }

    public void setSubdeviceCategoryList(final List<SubdeviceCategory> subdeviceCategoryList) {
        this.subdeviceCategoryList = subdeviceCategoryList;
    }

    public List<ResourceCategory> getResourceCategoryList() {
        return this.resourceCategoryList;
    }

    public void setResourceCategoryList(final List<ResourceCategory> resourceCategoryList) {
        this.resourceCategoryList = resourceCategoryList;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

}
