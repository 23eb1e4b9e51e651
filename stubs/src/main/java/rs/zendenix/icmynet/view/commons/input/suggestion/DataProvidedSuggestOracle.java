/* Stand-in for the host application's widget library: a SuggestOracle that asks a SuggestionDataProvider for candidates and keeps those whose text contains the query (ignoring case). */
package rs.zendenix.icmynet.view.commons.input.suggestion;

import java.util.ArrayList;
import java.util.List;

import com.google.gwt.user.client.ui.SuggestOracle;

public class DataProvidedSuggestOracle<T> extends SuggestOracle {

	private SuggestionDataProvider<T> dataProvider;
	private CandidateTransformer<T> candidateTransformer = new CandidateTransformer<T>() {
		@Override
		public String objectToString(T object) {
			return String.valueOf(object);
		}
	};
	private final List<T> lastCandidates = new ArrayList<T>();

	public DataProvidedSuggestOracle<T> setDataProvider(SuggestionDataProvider<T> dataProvider) {
		this.dataProvider = dataProvider;
		return this;
	}

	public DataProvidedSuggestOracle<T> setCandidateTransformer(CandidateTransformer<T> candidateTransformer) {
		this.candidateTransformer = candidateTransformer;
		return this;
	}

	public String toText(T candidate) {
		return candidate == null ? "" : candidateTransformer.objectToString(candidate);
	}

	/**
	 * The candidates of the last completed request (before filtering by the query).
	 */
	public List<T> getLastCandidates() {
		return lastCandidates;
	}

	@Override
	public boolean isDisplayStringHTML() {
		return false;
	}

	@Override
	public void requestSuggestions(Request request, Callback callback) {
		if (dataProvider == null) {
			callback.onSuggestionsReady(request, new Response(new ArrayList<Suggestion>()));
			return;
		}
		dataProvider.provideSuggestions(new SuggestionRequest(this, request, callback));
	}

	@Override
	public void requestDefaultSuggestions(Request request, Callback callback) {
		requestSuggestions(request, callback);
	}

	void complete(SuggestionRequest request, List<T> candidates) {
		lastCandidates.clear();
		if (candidates != null) {
			lastCandidates.addAll(candidates);
		}
		String query = request.getQuery() == null ? "" : request.getQuery().trim().toLowerCase();
		List<Suggestion> suggestions = new ArrayList<Suggestion>();
		int limit = request.getRequest().getLimit();
		for (T candidate : lastCandidates) {
			String text = toText(candidate);
			if (text != null && text.toLowerCase().contains(query)) {
				suggestions.add(new CandidateSuggestion<T>(candidate, text));
				if (limit > 0 && suggestions.size() >= limit) {
					break;
				}
			}
		}
		request.getCallback().onSuggestionsReady(request.getRequest(), new Response(suggestions));
	}

	/**
	 * A suggestion that remembers the candidate it stands for.
	 */
	public static class CandidateSuggestion<T> implements Suggestion {

		private final T candidate;
		private final String text;

		CandidateSuggestion(T candidate, String text) {
			this.candidate = candidate;
			this.text = text;
		}

		public T getCandidate() {
			return candidate;
		}

		@Override
		public String getDisplayString() {
			return text;
		}

		@Override
		public String getReplacementString() {
			return text;
		}
	}
}
