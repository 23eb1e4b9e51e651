/* Stand-in for the host application's widget library: turns a suggestion candidate into the text shown and matched. */
package rs.zendenix.icmynet.view.commons.input.suggestion;

public interface CandidateTransformer<T> {

	String objectToString(T object);
}
