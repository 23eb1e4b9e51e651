package rs.zendenix.icmynet.nms.client.settings.commands.categories;

import java.util.List;

import rs.zendenix.icmynet.model.typology.ResourceCategory;
import rs.zendenix.icmynet.model.typology.SubdeviceCategory;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

/**
 * Holds a single subdevice category alongside both lists. Every field starts null and is filled
 * only by its setter.
 */
public class CategoriesSetResponse extends Response {

    private static final long serialVersionUID = 1L;

    private SubdeviceCategory subdeviceCategory;

    /**
     * An unset list reads back as null, not as an empty list, so callers must check before
     * iterating.
     */
    private List<SubdeviceCategory> subdeviceCategoryList = null;
    private List<ResourceCategory> resourceCategoryList = null;

    /**
     * Separate from the lists, so it may be set whether or not either list is.
     */
    private String message;


    public CategoriesSetResponse() {

    }

    public SubdeviceCategory getSubdeviceCategory() {
        return this.subdeviceCategory;
    }

    public void setSubdeviceCategory(final SubdeviceCategory subdeviceCategory) {
        this.subdeviceCategory = subdeviceCategory;
    }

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
