package rs.zendenix.icmynet.nms.shared;

import java.util.ArrayList;

import rs.zendenix.icmynet.view.commons.input.validator.ValueValidator;

/**
 * Holds the discovery job and all its arguments.
 */
public interface DiscoveryJobEnum {
	
	/**
	 * Gets the discovery job label.
	 * @return Discovery job label.
	 */
	public String getLabel();
	
	/**
	 * Returns if this job will run or not.
	 * @return True / false.
	 */
	public boolean isChecked();
	
	/**
	 * Gets the labels of params.
	 * @return Array of param labels.
	 */
	public ArrayList<String> getParams();
	
	/**
	 * Gets the validators for params.
	 * @return Array of validators.
	 */
	public ArrayList<ValueValidator> getValidators();
	
	/**
	 * Gets info if param is optional or not.
	 * @return Array of values that represent whether an param is optional or not.
	 */
	public ArrayList<Boolean> getOptional();
}
