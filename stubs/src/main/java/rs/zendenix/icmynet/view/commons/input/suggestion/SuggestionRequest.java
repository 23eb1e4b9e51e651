/* Stand-in for the host application's widget library: one pending request for suggestions (the typed query and where the answer goes). */
package rs.zendenix.icmynet.view.commons.input.suggestion;

import com.google.gwt.user.client.ui.SuggestOracle;

public class SuggestionRequest {

	private final SuggestOracle.Request request;
	private final SuggestOracle.Callback callback;
	private final DataProvidedSuggestOracle<?> oracle;

	SuggestionRequest(DataProvidedSuggestOracle<?> oracle, SuggestOracle.Request request, SuggestOracle.Callback callback) {
		this.oracle = oracle;
		this.request = request;
		this.callback = callback;
	}

	public String getQuery() {
		return request.getQuery();
	}

	SuggestOracle.Request getRequest() {
		return request;
	}

	SuggestOracle.Callback getCallback() {
		return callback;
	}

	DataProvidedSuggestOracle<?> getOracle() {
		return oracle;
	}
}
