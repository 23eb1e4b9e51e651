/* Stand-in for the host application's widget library: supplies the candidates of a suggest box, possibly asynchronously. */
package rs.zendenix.icmynet.view.commons.input.suggestion;

import java.util.List;

public abstract class SuggestionDataProvider<T> {

	/**
	 * Fetches candidates for the request and hands them to finilizeRequest when they arrive.
	 */
	public abstract void provideSuggestions(SuggestionRequest request);

	/**
	 * Completes the request: the candidates are filtered by the typed query and shown.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public void finilizeRequest(SuggestionRequest request, List<T> candidates) {
		((DataProvidedSuggestOracle) request.getOracle()).complete(request, candidates);
	}
}
