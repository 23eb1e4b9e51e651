/* Stand-in for the host application's model: thrown when an entity cannot be removed because others use it. */
package rs.zendenix.icmynet.model.exception;

public class EntityInUseException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public EntityInUseException(String message) {
		super(message);
	}
}
