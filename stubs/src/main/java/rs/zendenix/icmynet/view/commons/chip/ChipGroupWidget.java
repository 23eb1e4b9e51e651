/* Stand-in for the host application's widget library: a group of named chips that can be edited (add by typing and Enter, remove by the mark), then saved or cancelled. */
package rs.zendenix.icmynet.view.commons.chip;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.TextBox;

public class ChipGroupWidget extends Composite {

	private final FlowPanel panel = new FlowPanel();
	private final FlowPanel chips = new FlowPanel();
	private final Label noChips = new Label();
	private final TextBox input = new TextBox();
	private final boolean sortChips;
	private final ChipWidget.ClickChipHandler clickChipHandler;
	private ImageResource image;

	/** The names as last saved. */
	private final Set<String> savedNames = new LinkedHashSet<String>();
	/** The names shown, which differ from savedNames while editing. */
	private final Set<String> shownNames = new LinkedHashSet<String>();
	private boolean editMode;

	public ChipGroupWidget(boolean editMode) {
		this(editMode, false, false, null, "");
	}

	/**
	 * @param editMode whether the group starts in edit mode
	 * @param sortChips whether chips are shown sorted by name
	 * @param clickable whether a click on a chip reaches clickChipHandler
	 * @param clickChipHandler called with the clicked chip
	 * @param placeholder hint shown in the empty input while editing
	 */
	public ChipGroupWidget(boolean editMode, boolean sortChips, boolean clickable,
			ChipWidget.ClickChipHandler clickChipHandler, String placeholder) {
		this.sortChips = sortChips;
		this.clickChipHandler = clickable ? clickChipHandler : null;
		panel.setStyleName("chipGroupWidget");
		noChips.setStyleName("chipGroupNoChips");
		panel.add(noChips);
		panel.add(chips);
		setChipPlaceholder(placeholder);
		input.addKeyDownHandler(new KeyDownHandler() {
			@Override
			public void onKeyDown(KeyDownEvent event) {
				if (event.getNativeKeyCode() == KeyCodes.KEY_ENTER) {
					addPendingInput();
				}
			}
		});
		panel.add(input);
		initWidget(panel);
		this.editMode = editMode;
		render();
	}

	public void setImage(ImageResource image) {
		this.image = image;
		render();
	}

	public void setNoChipsMessage(String message) {
		noChips.setText(message);
	}

	public void setChipPlaceholder(String placeholder) {
		input.getElement().setAttribute("placeholder", placeholder == null ? "" : placeholder);
	}

	/**
	 * Replaces the saved names (and the shown ones) and shows them out of edit mode.
	 */
	public void setChipNames(Collection<String> names) {
		savedNames.clear();
		if (names != null) {
			savedNames.addAll(names);
		}
		doCancel();
	}

	/**
	 * The saved names.
	 */
	public Set<String> getChipNames() {
		return new LinkedHashSet<String>(savedNames);
	}

	public boolean isEditMode() {
		return editMode;
	}

	public void doEdit() {
		editMode = true;
		render();
		input.setFocus(true);
	}

	/**
	 * Keeps the edited names (including text still typed in the input) and leaves edit mode.
	 */
	public void doSave() {
		addPendingInput();
		savedNames.clear();
		savedNames.addAll(shownNames);
		editMode = false;
		render();
	}

	/**
	 * Drops the edits and leaves edit mode.
	 */
	public void doCancel() {
		input.setText("");
		shownNames.clear();
		shownNames.addAll(savedNames);
		editMode = false;
		render();
	}

	private void addPendingInput() {
		String text = input.getText() == null ? "" : input.getText().trim();
		if (editMode && !text.isEmpty()) {
			shownNames.add(text);
			input.setText("");
			render();
		}
	}

	private void render() {
		chips.clear();
		List<String> names = new ArrayList<String>(shownNames);
		if (sortChips) {
			Collections.sort(names);
		}
		for (final String name : names) {
			chips.add(new ChipWidget(name, image, editMode, clickChipHandler, new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					shownNames.remove(name);
					render();
				}
			}));
		}
		input.setVisible(editMode);
		noChips.setVisible(!editMode && shownNames.isEmpty());
	}
}
