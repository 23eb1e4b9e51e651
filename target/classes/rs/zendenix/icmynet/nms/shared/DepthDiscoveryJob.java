package rs.zendenix.icmynet.nms.shared;

import java.util.ArrayList;

import rs.zendenix.icmynet.nms.shared.devices.AddressSetValidator;
import rs.zendenix.icmynet.view.commons.input.validator.IsNumberValidator;
import rs.zendenix.icmynet.view.commons.input.validator.ValueValidator;

/**
 * Each job stores its parameters as three parallel lists: params, optional and validators. Index i
 * in each list describes the same parameter, so the lists must stay the same length and order.
 */
public enum DepthDiscoveryJob implements DiscoveryJobEnum {
	/**
	 * Uses the three-parameter constructor. The hop count is required, checked with a number
	 * validator. The addresses to test and to skip are optional.
	 */
	DICOVER_NEIGHBOURS("discover neighbour devices", true, "Number of hops:",
			new IsNumberValidator(), false, "Address to test:",
			new AddressSetValidator(), true, "Address to skip:",
			new AddressSetValidator(), true);

	private String label;
	private boolean checked;

	/**
	 * These lists are null for constants built with the label-only or label-and-checked
	 * constructors, and the getters then return null.
	 */
	private ArrayList<String> params;
	private ArrayList<Boolean> optional;
	private ArrayList<ValueValidator> validators;

	/**
	 * Defaults checked to false and leaves the parameter lists null.
	 */
	DepthDiscoveryJob(String label) {
		this(label, false);
	}

	DepthDiscoveryJob(String label, boolean checked) {
		this.label = label;
		this.checked = checked;
	}

	/**
	 * Create a depth discovery job with one arg.
	 * 
	 * @param label
	 *            Label of this discovery task.
	 * @param checked
	 *            Whether this job will run or not.
	 * @param param
	 *            Name of the parameter.
	 * @param validator
	 *            Validator implementation.
	 * @param isOptional
	 *            Whether this parameter is optional or not.
	 */
	DepthDiscoveryJob(String label, boolean checked, String param, ValueValidator validator, boolean isOptional) {
		this.label = label;
		this.checked = checked;
		this.params = new ArrayList<String>();
		this.optional = new ArrayList<Boolean>();
		this.validators = new ArrayList<ValueValidator>();
		
		// The add order keeps the three lists index-aligned. Adding to one list without the others
		// would pair names with the wrong validator or flag.
		this.params.add(param);
		this.validators.add(validator);
		this.optional.add(isOptional);
	}

	/**
	 * Create a depth discovery job with two args.
	 * 
	 * @param label
	 *            Label of this discovery task.
	 * @param checked
	 *            Whether this job will run or not.
	 * @param param
	 *            Name of the parameter.
	 * @param validator
	 *            Validator implementation.
	 * @param isOptional
	 *            Whether this parameter is optional or not.
	 * @param param2
	 *            Name of the second parameter.
	 * @param validator2
	 *            Validator implementation for the second param.
	 * @param isOptional2
	 *            Whether the second parameter is optional or not.
	 */
	DepthDiscoveryJob(String label, boolean checked, String param, ValueValidator validator, boolean isOptional,
			String param2, ValueValidator validator2, boolean isOptional2) {
		this.label = label;
		this.checked = checked;
		this.params = new ArrayList<String>();
		this.optional = new ArrayList<Boolean>();
		this.validators = new ArrayList<ValueValidator>();
		
		this.params.add(param);
		this.validators.add(validator);
		this.optional.add(isOptional);
		
		this.params.add(param2);
		this.validators.add(validator2);
		this.optional.add(isOptional2);
	}

	/**
	 * Create a depth discovery job with three args.
	 * 
	 * @param label
	 *            Label of this discovery task.
	 * @param checked
	 *            Whether this job will run or not.
	 * 
	 * @param param
	 *            Name of the parameter.
	 * @param validator
	 *            Validator implementation.
	 * @param isOptional
	 *            Whether this parameter is optional or not.
	 * @param param2
	 *            Name of the second parameter.
	 * @param validator2
	 *            Validator implementation for the second param.
	 * @param isOptional2
	 *            Whether the second parameter is optional or not.
	 * @param param3
	 *            Name of the third parameter.
	 * @param validator3
	 *            Validator implementation for the third param.
	 * @param isOptional3
	 *            Whether the third parameter is optional or not.
	 */
	DepthDiscoveryJob(String label, boolean checked, String param, ValueValidator validator, boolean isOptional, 
			String param2, ValueValidator validator2, boolean isOptional2, String param3,
			ValueValidator validator3, boolean isOptional3) {
		this.label = label;
		this.checked = checked;
		this.params = new ArrayList<String>();
		this.optional = new ArrayList<Boolean>();
		this.validators = new ArrayList<ValueValidator>();
		
		this.params.add(param);
		this.validators.add(validator);
		this.optional.add(isOptional);
		
		this.params.add(param2);
		this.validators.add(validator2);
		this.optional.add(isOptional2);
		
		this.params.add(param3);
		this.validators.add(validator3);
		this.optional.add(isOptional3);
	}

	@Override
	public ArrayList<String> getParams() {
		// Returns the internal list of a shared enum constant, so any change a caller makes is
		// seen by every later user.
		return this.params;
	}

	@Override
	public String getLabel() {
		return this.label;
	}

	@Override
	public ArrayList<ValueValidator> getValidators() {
		return validators;
	}

	@Override
	public ArrayList<Boolean> getOptional() {
		return this.optional;
	}

	@Override
	public boolean isChecked() {
		return this.checked;
	}
}
