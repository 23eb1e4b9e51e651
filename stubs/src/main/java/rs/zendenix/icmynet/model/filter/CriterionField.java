/* Stand-in for the host application's filter model: a field of a criterion with its comparisons. */
package rs.zendenix.icmynet.model.filter;

/**
 * A criterion field and the comparisons (operation names, see Comparison.getComparison) offered
 * for it.
 */
public class CriterionField extends Field {

	private static final long serialVersionUID = 1L;

	private String[] operations;

	public CriterionField() {
	}

	public CriterionField(String identifier, String name, String[] operations) {
		super(identifier, name);
		this.operations = operations;
	}

	public String[] getOperations() {
		return operations;
	}
}
