/* Stand-in for the host application's widget library: a suggest box whose candidates come from a SuggestionDataProvider and which remembers the picked candidate object. */
package rs.zendenix.icmynet.view.commons.input;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.SuggestBox;
import com.google.gwt.user.client.ui.SuggestOracle.Suggestion;

import rs.zendenix.icmynet.view.commons.input.suggestion.DataProvidedSuggestOracle;
import rs.zendenix.icmynet.view.commons.input.suggestion.DataProvidedSuggestOracle.CandidateSuggestion;
import rs.zendenix.icmynet.view.commons.input.suggestion.event.InvalidSelectionEvent;
import rs.zendenix.icmynet.view.commons.input.suggestion.event.SelectionEvent;

public class DataProvidedSuggestBox<T> extends Composite {

	private final DataProvidedSuggestOracle<T> oracle = new DataProvidedSuggestOracle<T>();
	private final SuggestBox suggestBox = new SuggestBox(oracle);
	private T selectedObject;

	public DataProvidedSuggestBox() {
		initWidget(suggestBox);
		setUseIcon(true);

		suggestBox.addSelectionHandler(new SelectionHandler<Suggestion>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSelection(com.google.gwt.event.logical.shared.SelectionEvent<Suggestion> event) {
				Suggestion suggestion = event.getSelectedItem();
				if (suggestion instanceof CandidateSuggestion) {
					select(((CandidateSuggestion<T>) suggestion).getCandidate());
				}
			}
		});
		// Typing anything other than the picked candidate's text drops the pick.
		suggestBox.getValueBox().addKeyUpHandler(new KeyUpHandler() {
			@Override
			public void onKeyUp(KeyUpEvent event) {
				if (selectedObject != null && !oracle.toText(selectedObject).equals(suggestBox.getText())) {
					select(null);
				}
			}
		});
		// Leaving the box with text that names no candidate is an invalid selection. The check is
		// deferred so that a click on a suggestion is handled first.
		suggestBox.getValueBox().addBlurHandler(new BlurHandler() {
			@Override
			public void onBlur(BlurEvent event) {
				Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
					@Override
					public void execute() {
						checkText();
					}
				});
			}
		});
	}

	private void checkText() {
		String text = suggestBox.getText();
		if (text == null || text.isEmpty() || getSelectedObject() != null) {
			return;
		}
		for (T candidate : oracle.getLastCandidates()) {
			if (oracle.toText(candidate).equalsIgnoreCase(text.trim())) {
				select(candidate);
				return;
			}
		}
		fireEvent(new InvalidSelectionEvent<T>());
	}

	private void select(T object) {
		selectedObject = object;
		fireEvent(new SelectionEvent<T>(object));
	}

	public SuggestBox getSuggestBox() {
		return suggestBox;
	}

	public DataProvidedSuggestOracle<T> getSuggestOracle() {
		return oracle;
	}

	/**
	 * The candidate picked from the suggestions, or null when the text is not a picked candidate.
	 */
	public T getSelectedObject() {
		if (selectedObject != null && !oracle.toText(selectedObject).equals(suggestBox.getText())) {
			// the text was set from code after the pick
			return null;
		}
		return selectedObject;
	}

	public void setUseIcon(boolean useIcon) {
		suggestBox.setStyleName("dataProvidedSuggestBoxIcon", useIcon);
	}

	public HandlerRegistration addSelectionHandler(SelectionEvent.Handler handler) {
		return addHandler(handler, SelectionEvent.TYPE);
	}

	public HandlerRegistration addInvalidInputHandler(InvalidSelectionEvent.Handler handler) {
		return addHandler(handler, InvalidSelectionEvent.TYPE);
	}
}
