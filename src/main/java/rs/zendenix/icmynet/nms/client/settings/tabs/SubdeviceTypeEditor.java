/*
 * Provides a GWT panel for creating, editing or viewing a SubdeviceType. Editable fields are a
 * category name (picked from or typed into a suggest box), a description, an OID enumerator and a
 * parent device type, with tabs listing resource and monitor types. setParams loads a
 * SubdeviceType into the form and must run before any handler fires, because the handlers read and
 * change that object in place. The save button copies the form back onto the same object and
 * passes it to the handler set by addSubdeviceTypeEditHandler. Monitor types are edited in a
 * nested MonitorTypeEditor that slides in over a glass panel.
 */
package rs.zendenix.icmynet.nms.client.settings.tabs;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTMLPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.LayoutPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.model.typology.MonitorType;
import rs.zendenix.icmynet.model.typology.SubdeviceCategory;
import rs.zendenix.icmynet.model.typology.SubdeviceType;
import rs.zendenix.icmynet.nms.client.settings.commands.categories.CategoriesCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.categories.CategoriesResponse;
import rs.zendenix.icmynet.nms.client.settings.common.NmsSettingsCommon;
import rs.zendenix.icmynet.nms.client.settings.events.NmsCommonsChangeEvent;
import rs.zendenix.icmynet.nms.client.ui.resource.NmsClientBundle;
import rs.zendenix.icmynet.view.commons.button.ImageButton;
import rs.zendenix.icmynet.view.commons.button.resource.ButtonClientBundle;
import rs.zendenix.icmynet.view.commons.dialog.AdvancedInfoDialog;
import rs.zendenix.icmynet.view.commons.dialog.events.AdvancedDialogClickHandler;
import rs.zendenix.icmynet.view.commons.input.CustomListBox;
import rs.zendenix.icmynet.view.commons.input.DataProvidedSuggestBox;
import rs.zendenix.icmynet.view.commons.input.InvalidInputException;
import rs.zendenix.icmynet.view.commons.input.SmartTextBox;
import rs.zendenix.icmynet.view.commons.input.suggestion.CandidateTransformer;
import rs.zendenix.icmynet.view.commons.input.suggestion.SuggestionDataProvider;
import rs.zendenix.icmynet.view.commons.input.suggestion.SuggestionRequest;
import rs.zendenix.icmynet.view.commons.input.suggestion.event.InvalidSelectionEvent;
import rs.zendenix.icmynet.view.commons.input.suggestion.event.SelectionEvent;
import rs.zendenix.icmynet.view.commons.input.validator.OidValidator;
import rs.zendenix.icmynet.view.commons.tab.AdvancedTabPanel;
import rs.zendenix.icmynet.view.commons.table.data.Request;
import rs.zendenix.icmynet.view.commons.table.data.Response;
import rs.zendenix.icmynet.view.commons.table.model.TableModel;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.message.MessageType;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;
import rs.zendenix.icmynet.view.framework.client.ui.settings.security.SettingsSecurity;

/**
 * Composite for editing and viewing resource patterns
 * 
*/
public class SubdeviceTypeEditor extends Composite {

	private static SubdeviceTypeEditorUiBinder uiBinder = GWT.create(SubdeviceTypeEditorUiBinder.class);

	@UiField
	LayoutPanel container;

	@UiField
	HTMLPanel glass;

	@UiField
	DockLayoutPanel content;

	/**
	 * Fields marked provided = true are not created by the binder, so the constructor must assign
	 * them before createAndBindUi runs.
	 */
	@UiField(provided = true)
	ResourceTypesTab resourceTypesTab;

	@UiField(provided = true)
	MonitorTypesTab monitorTypesTab;

	@UiField(provided = true)
	MonitorTypeEditor monitorTypeEditor;

	@UiField
	ImageButton saveBtn;

	@UiField
	ImageButton closeBtn;

	@UiField
	CustomListBox parent;
	
	@UiField(provided = true)
	DataProvidedSuggestBox<SubdeviceCategory> subdeviceCategorySuggestBox;

	@UiField
	SmartTextBox description;

	@UiField
	SmartTextBox oidTextBox;

	@UiField
	Label title;

	@UiField
	Label labelParent;

	@UiField
	Label labelName;

	@UiField
	FlowPanel detailsContainer;

	@UiField(provided = true)
	AdvancedTabPanel detailsTabPanel;

	/**
	 * Milliseconds, passed to LayoutPanel.animate when the nested monitor editor is shown or
	 * hidden.
	 */
	private static final int EDITOR_ANIMATION_DURATION = 300;

	/**
	 * Evaluated once per instance when it is constructed, so a later change in permissions is not
	 * reflected until a new editor is built.
	 */
	private final boolean isEnabled = SettingsSecurity.isAuthorizedForSecurityLevel(SecurityLevel.WRITE, "nms");

	/**
	 * Set by setParams and mutated in place by the tab, button and suggest-box handlers; this same
	 * instance is what handler.onSave receives. It is null until setParams is called.
	 */
	private SubdeviceType selected = null;

	private SubdeviceTypeEditHandler handler;

	/**
	 * Local copy of the shared device types, used to fill the parent list when setParams gets no
	 * parent; refreshed whenever a DEVICE_TYPE change event arrives.
	 */
	private List<DeviceType> deviceTypeList = new ArrayList<DeviceType>();

	interface SubdeviceTypeEditorUiBinder extends UiBinder<Widget, SubdeviceTypeEditor> {
	}

	/**
	 * @wbp.parser.constructor
	 */
	public SubdeviceTypeEditor() {
		
		subdeviceCategorySuggestBox = new DataProvidedSuggestBox<SubdeviceCategory>();
		subdeviceCategorySuggestBox.setUseIcon(false);
		// Each suggestion request runs an asynchronous CategoriesCommand of type
		// GET_SC_WITHOUT_INTERNAL and answers the request with the returned categories; the
		// transformer shows each candidate by its name.
		subdeviceCategorySuggestBox.getSuggestOracle().setDataProvider(new SuggestionDataProvider<SubdeviceCategory>() {
			
			@Override
			public void provideSuggestions(final SuggestionRequest request) {
				Framework.execute(new CategoriesCommand(Framework.getSession("nms"), CategoriesCommand.COMMAND_TYPE.GET_SC_WITHOUT_INTERNAL),
						new ServiceResponse<CategoriesResponse>() {
					@Override
					public void onResponse(CategoriesResponse result) {
						finilizeRequest(request, result.getSubdeviceCategoryList());
					}
				});
			}
		}).setCandidateTransformer(new CandidateTransformer<SubdeviceCategory>() {
			@Override
			public String objectToString(SubdeviceCategory object) {
				return object.getName();
			}
		});
		
		// selected is still null here, so the tab starts without an owner; setParams later calls
		// setOwnerType with the real item.
		resourceTypesTab = new ResourceTypesTab(selected);
		monitorTypeEditor = new MonitorTypeEditor();
		monitorTypesTab = new MonitorTypesTab(true, monitorTypeEditor);

		detailsTabPanel = new AdvancedTabPanel(40, Unit.PX, false, false);
		initWidget(uiBinder.createAndBindUi(this));

		saveBtn.setImageResource(ButtonClientBundle.instance.ok(), ButtonClientBundle.instance.okDisabled());
		closeBtn.setImageResource(ButtonClientBundle.instance.cancel(), ButtonClientBundle.instance.cancelDisabled());

		// Initial enablement depends only on write permission; setParams later re-enables the
		// name, OID and description fields and also checks the system flag.
		subdeviceCategorySuggestBox.getSuggestBox().setEnabled(isEnabled);
		description.setEnabled(isEnabled);
		parent.setEnabled(isEnabled);
		saveBtn.setEnabled(isEnabled);

		NmsClientBundle.instance.nmsCss().ensureInjected();

		detailsContainer.setStylePrimaryName("settingsPatternDetailsBackground");

		oidTextBox.addValidator(new OidValidator());

		bindAllHandlers();

		// Initial snapshot of the device types; later updates come from the NmsCommonsChangeEvent
		// handler registered in bindAllHandlers.
		deviceTypeList.addAll(NmsSettingsCommon.get().getDeviceTypes());
	}

	private void bindAllHandlers() {

		// Runs before a resource type is added. A new subdevice (id null) first gets its category
		// resolved from the suggest box. A selected category that differs from the current one
		// replaces it. If nothing is selected, the typed text becomes a new non-system category
		// whose description is the description text, or null if that is empty. Empty name text
		// shows a message and blocks the add; an InvalidInputException blocks it without a
		// message. Existing subdevices always pass.
		resourceTypesTab.addBeforeAddCheckHandler(new ResourceTypesTab.Handler() {
			@Override
			public boolean beforeAddCheck() {
				if (selected.getId() == null) { // check only for new subdevice
					try {
						if (!subdeviceCategorySuggestBox.getSuggestBox().getText().isEmpty()) {
							SubdeviceCategory subdeviceCategorySelected = (SubdeviceCategory) subdeviceCategorySuggestBox.getSelectedObject();
							if (subdeviceCategorySelected != null && !subdeviceCategorySelected.equals(selected.getSubdeviceCategory())) {
								selected.setSubdeviceCategory(subdeviceCategorySelected);
							} else if (subdeviceCategorySelected == null) {
								SubdeviceCategory subdeviceCategoryNew = new SubdeviceCategory();
								subdeviceCategoryNew.setName(subdeviceCategorySuggestBox.getSuggestBox().getText());
								subdeviceCategoryNew.setDescription(!description.getText().isEmpty() ? description.getText() : null);
								subdeviceCategoryNew.setIndSystem(false);
								selected.setSubdeviceCategory(subdeviceCategoryNew);
							}
							return true;
						} else {
							Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, "You must enter component name before adding new monitor"));
							return false;
						}
					} catch (InvalidInputException e) {
						return false;
					}
				} else {
					return true;
				}
			}
		});

		monitorTypesTab.addMonitorTypesTabHandler(new MonitorTypesTab.MonitorTypesTabHandler() {

			@Override
			public void onAddOrEdit(final MonitorType monitorType) {
				boolean canShowEditor = true;
				// Uses the same category resolution as beforeAddCheck, so the monitor editor
				// always sees a category on the subdevice. Every path that sets canShowEditor to
				// false also returns, so the editor opens whenever the checks pass.
				if (selected.getId() == null) { // check only for new subdevice
					try {
						if (!subdeviceCategorySuggestBox.getSuggestBox().getText().isEmpty()) {
							SubdeviceCategory subdeviceCategorySelected = (SubdeviceCategory) subdeviceCategorySuggestBox.getSelectedObject();
							if (subdeviceCategorySelected != null && !subdeviceCategorySelected.equals(selected.getSubdeviceCategory())) {
								selected.setSubdeviceCategory(subdeviceCategorySelected);
							} else if (subdeviceCategorySelected == null) {
								SubdeviceCategory subdeviceCategoryNew = new SubdeviceCategory();
								subdeviceCategoryNew.setName(subdeviceCategorySuggestBox.getSuggestBox().getText());
								subdeviceCategoryNew.setDescription(!description.getText().isEmpty() ? description.getText() : null);
								subdeviceCategoryNew.setIndSystem(false);
								selected.setSubdeviceCategory(subdeviceCategoryNew);
							}
						} else {
							canShowEditor = false;
							Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, "You must enter component name before adding new monitor"));
							return;
						}
					} catch (InvalidInputException e) {
						canShowEditor = false;
						return;
					}
				}
				if (canShowEditor) {
					showMonitorTypeEditor(monitorType, selected);
				}
			}

			@Override
			public void onRemove(final MonitorType monitorType) {
				AdvancedInfoDialog aid = new AdvancedInfoDialog("Are you sure you want to remove \"" + monitorType.getName() + "\"?", AdvancedInfoDialog.Level.WARN,
						AdvancedInfoDialog.AdvancedDialogType.YESNO);
				aid.setTitle("Remove Monitor");
				aid.hideCloseButton();
				aid.setGlassEnabled(true);
				aid.addYesClickHandler(new AdvancedDialogClickHandler() {

					@Override
					public void onClick() {
						// Removes the monitor only from the subdevice's own list after the user
						// confirms with Yes; the inherited parent monitor types shown in the table
						// are not touched.
						selected.getMonitorTypes().remove(monitorType);
						monitorTypesTab.refreshTable();
					}
				});
				aid.show();
			}

			@Override
			public void onTableLoad(TableModel<MonitorType> tableModel, Request request) {

				// The table shows inherited parent monitor types first, then the subdevice's own
				// monitor types.
				List<MonitorType> list = new ArrayList<MonitorType>();

				if (selected != null && selected.getMonitorTypes() != null) {
					list.addAll(selected.getParentMonitorTypes());
				}
				if (selected != null && selected.getMonitorTypes() != null) {
					list.addAll(selected.getMonitorTypes());
				}

				// and now filter by params
				Map<String, String> filterMap = request.getFilterByMap();
				// Each filter that is present narrows the list left by the previous one, using
				// case-insensitive substring matching. Example: name "cpu" plus state "en" keeps
				// only monitors whose name contains "cpu" and that are enabled, because "enabled"
				// contains "en" and "disabled" does not.
				if (filterMap.size() > 0) {
					String nameFilter = request.getFilterBy("name");
					String parentFilter = request.getFilterBy("definedAt");
					String typeFilter = request.getFilterBy("type");
					String stateFilter = request.getFilterBy("state");

					if (nameFilter != null && !nameFilter.isEmpty()) {
						nameFilter = nameFilter.toLowerCase();
						List<MonitorType> filteredList = new ArrayList<MonitorType>();
						for (MonitorType st : list) {
							if (st.getName().toLowerCase().contains(nameFilter)) {
								filteredList.add(st);
							}
						}
						list = filteredList;
					}

					if (parentFilter != null && !parentFilter.isEmpty()) {
						parentFilter = parentFilter.toLowerCase();
						List<MonitorType> filteredList = new ArrayList<MonitorType>();
						for (MonitorType st : list) {
							// The definedAt column filters on the monitor's device type name;
							// monitors with no device type are dropped whenever this filter is
							// set.
							DeviceType parentType = st.getDeviceType();
							if (parentType != null && parentType.getName().toLowerCase().contains(parentFilter)) {
								filteredList.add(st);
							}
						}
						list = filteredList;
					}

					if (typeFilter != null && !typeFilter.isEmpty()) {
						typeFilter = typeFilter.toLowerCase();
						List<MonitorType> filteredList = new ArrayList<MonitorType>();
						for (MonitorType st : list) {
							String t = st.getType().toString();
							if (t != null && t.toLowerCase().contains(typeFilter)) {
								filteredList.add(st);
							}
						}
						list = filteredList;
					}
					
					if (stateFilter != null && !stateFilter.isEmpty()) {
						stateFilter = stateFilter.toLowerCase();
						List<MonitorType> filteredList = new ArrayList<MonitorType>();
						for (MonitorType st : list) {
							// A null enabled flag is treated as Disabled, so the state filter can
							// still match it.
							String t = Boolean.TRUE.equals(st.getEnabled()) ? "Enabled" : "Disabled";
							if (t != null && t.toLowerCase().contains(stateFilter)) {
								filteredList.add(st);
							}
						}
						list = filteredList;
					}
				}

				// Passes the whole filtered list and its size to the table model, together with
				// the range of the original request.
				tableModel.putResponse(new Response(request.getRange(), list.size(), list));
			}

			@Override
			public void onHighlight(MonitorType monitorType) {
				monitorType.setHighlighted(!monitorType.isHighlighted());
			}
		});

		// On OK the monitor type is added to the subdevice being edited, the nested editor slides
		// out, and the table reloads so the new entry appears.
		monitorTypeEditor.addMonitorTypeEditHandler("OK", new MonitorTypeEditor.MonitorTypeEditHandler() {

			@Override
			public void onSave(MonitorType monitorType) {
				
				selected.addMonitorType(monitorType);
				
				hideMonitorTypeEditor();
				monitorTypesTab.refreshTable();
			}

			@Override
			public void onApply(MonitorType monitorType) {
			}

			@Override
			public void onCancel() {
				hideMonitorTypeEditor();
			}
		});

		// When the parent changes, the inherited resource types are cleared and, if a device type
		// is selected, reloaded together with the inherited monitor types for that device type.
		// Both tabs then refresh so they show the new inheritance.
		parent.addChangeHandler(new ChangeHandler() {
			@Override
			public void onChange(ChangeEvent event) {
				if (selected != null) {
					selected.getParentResourceTypes().clear();
					DeviceType parentDeviceType = (DeviceType) parent.getValue(parent.getSelectedIndex());
					if (parentDeviceType != null) {
						selected.setParentResourceTypes(resourceTypesTab.getParentResourceTypeForDeviceType(parentDeviceType));
						selected.setParentMonitorTypes(monitorTypesTab.getParentMonitorTypesForDeviceType(parentDeviceType));
					}
				}
				resourceTypesTab.refresh();
				monitorTypesTab.refreshTable();
			}
		});

		// Save checks run in this order: an empty name shows a message; oidTextBox.validate may
		// throw InvalidInputException; the category is resolved the same way as in the tab checks;
		// then the OID text and the selected parent device type are written onto selected.
		// handler.onSave is reached only when no check fails or throws.
		saveBtn.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				try {
					if (subdeviceCategorySuggestBox.getSuggestBox().getText().isEmpty()) {
						Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, "You have to enter name."));
						return;
					}
					oidTextBox.validate();
					SubdeviceCategory subdeviceCategorySelected = (SubdeviceCategory) subdeviceCategorySuggestBox.getSelectedObject();
					if (subdeviceCategorySelected != null && !subdeviceCategorySelected.equals(selected.getSubdeviceCategory())) {
						selected.setSubdeviceCategory(subdeviceCategorySelected);
					} else if (subdeviceCategorySelected == null) {
						SubdeviceCategory subdeviceCategoryNew = new SubdeviceCategory();
						subdeviceCategoryNew.setName(subdeviceCategorySuggestBox.getSuggestBox().getText());
						subdeviceCategoryNew.setDescription(!description.getText().isEmpty() ? description.getText() : null);
						subdeviceCategoryNew.setIndSystem(false);
						selected.setSubdeviceCategory(subdeviceCategoryNew);
					}
					selected.setOidEnumerator(oidTextBox.getUncheckedTextValue());
					DeviceType parentDeviceType = (DeviceType) parent.getValue(parent.getSelectedIndex());
					selected.setDeviceType(parentDeviceType);
				} catch (InvalidInputException e) {
					return;
				}
				handler.onSave(selected);
			}
		});

		closeBtn.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				handler.onCancel();
			}
		});

		// Picking an existing category shows its stored description and locks the field so it
		// cannot be changed here. Without a selected object, the field is cleared and unlocked so
		// a description can be typed for a new category.
		subdeviceCategorySuggestBox.addSelectionHandler(new SelectionEvent.Handler() {
			
			@Override
			public <T> void onSelect(SelectionEvent<T> event) {
				if (subdeviceCategorySuggestBox.getSelectedObject() != null) {
					description.setText(subdeviceCategorySuggestBox.getSelectedObject().getDescription());
					description.setEnabled(false);
				} else {
					description.setText("");
					description.setEnabled(true);
				}
			}
		});
		
		// Invalid input in the suggest box also clears and unlocks the description and moves focus
		// there, ready for a new category.
		subdeviceCategorySuggestBox.addInvalidInputHandler(new InvalidSelectionEvent.Handler() {
			
			@Override
			public <T> void onError(InvalidSelectionEvent<T> event) {
				description.setText("");
				description.setEnabled(true);
				description.setFocus(true);
			}
		});
		
		// Registered with Framework once for each editor instance, keeping deviceTypeList in step
		// with the shared device types.
		Framework.addEventHandler(NmsCommonsChangeEvent.TYPE, new NmsCommonsChangeEvent.Handler() {
			
			@Override
			public void onChange(NmsCommonsChangeEvent event) {
				if (event.getNmsCommonsType() == NmsCommonsChangeEvent.NmsCommonsType.DEVICE_TYPE) {
					deviceTypeList.clear();
					deviceTypeList.addAll(NmsSettingsCommon.get().getDeviceTypes());
				}
			}		
		});
		
	}

	public void setParams(SubdeviceType deviceType, DeviceType parentType) {
		setParams(null, deviceType, parentType);
	}

	/**
	 * An item counts as new when it has no subdevice category yet. The title is prefixed with the
	 * parent title when one is given; for example, parentTitle "Routers" gives "Routers > Adding
	 * new Component". A new item gets its inherited resource and monitor types from the parent
	 * device type.
	 */
	public void setParams(String parentTitle, SubdeviceType subdeviceType, DeviceType parentType) {
		selected = subdeviceType; // remember current item
		boolean adding = subdeviceType.getSubdeviceCategory() == null;

		String titlePrefix = parentTitle != null && !parentTitle.isEmpty() ? parentTitle + " > " : "";

		resourceTypesTab.setOwnerType(selected);

		parent.clear();
		// take parent type from the edited item if none was given
		if(parentType == null && selected.getDeviceType() != null) {
			parentType = selected.getDeviceType();
		}
		// if adding new element
		if (adding) {
			title.setText(titlePrefix + "Adding new Component");
			subdeviceCategorySuggestBox.getSuggestBox().setText("");
			description.setText("");
			oidTextBox.setText("");
			selected.setParentResourceTypes(resourceTypesTab.getParentResourceTypeForDeviceType(parentType));
			selected.setParentMonitorTypes(monitorTypesTab.getParentMonitorTypesForDeviceType(parentType));
		} else {
			title.setText(titlePrefix + (isEnabled ? "Editing " : "View details of ") + selected.getSubdeviceCategory());
			subdeviceCategorySuggestBox.getSuggestBox().setText(subdeviceType.getSubdeviceCategory().getName());
			description.setText(subdeviceType.getSubdeviceCategory().getDescription());
			oidTextBox.setText(subdeviceType.getOidEnumerator());
		}

		// A known parent is shown as the only entry and locked. Otherwise every device type is
		// listed, and for a new item the first entry supplies the inherited types; the list stays
		// editable only with write permission.
		if (parentType != null) {
			parent.addItem(parentType.getName(), parentType);
			parent.setSelectedValue(parentType);
			parent.setEnabled(false);
		} else {
			for (DeviceType dt : deviceTypeList) {
				parent.addItem(dt.getName(), dt);
			}

			parentType = (DeviceType) parent.getValue(0);
			if (adding) {
				selected.setParentResourceTypes(resourceTypesTab.getParentResourceTypeForDeviceType(parentType));
				selected.setParentMonitorTypes(monitorTypesTab.getParentMonitorTypesForDeviceType(parentType));
			}
			parent.setEnabled(isEnabled);
		}

		// System subdevices keep name, OID and description read-only even for users with write
		// permission; this flag does not affect the parent list or the save button.
		boolean enabled = !Boolean.TRUE.equals(selected.getIndSystem()) && isEnabled;
		subdeviceCategorySuggestBox.getSuggestBox().setEnabled(enabled);
		oidTextBox.setEnabled(enabled);
		description.setEnabled(enabled);

		monitorTypesTab.setSubdeviceType(subdeviceType);
		resourceTypesTab.refresh();

		// Clears validation messages left over from a previously loaded item.
		clearValidationMessages();
	}

	private void clearValidationMessages() {
		description.clearVadidationMessage();
		oidTextBox.clearVadidationMessage();
	}

	/**
	 * The parameter shadows the selected field. The nested editor receives the current title text
	 * and then grows to 650 px at the top of the container. The glass is stretched over the whole
	 * container, and both changes animate over EDITOR_ANIMATION_DURATION.
	 */
	private void showMonitorTypeEditor(MonitorType monitorType, SubdeviceType selected) {

		monitorTypeEditor.setUsedAsChild(true);
		monitorTypeEditor.setParams(title.getText(), monitorType, selected);
		container.setWidgetTopHeight(monitorTypeEditor, 0, Unit.PX, 650, Unit.PX);
		container.setWidgetTopBottom(glass, 0, Unit.PX, 0, Unit.PX);
		container.animate(EDITOR_ANIMATION_DURATION, null);
	}

	/**
	 * Collapses both the glass and the nested editor to zero height, with the same animation, and
	 * then clears the editor's child mode.
	 */
	private void hideMonitorTypeEditor() {
		container.setWidgetTopHeight(glass, 0, Unit.PX, 0, Unit.PX);
		container.setWidgetTopHeight(monitorTypeEditor, 0, Unit.PX, 0, Unit.PX);
		container.animate(EDITOR_ANIMATION_DURATION, null);
		monitorTypeEditor.setUsedAsChild(false);
	}

	/**
	 * Only one handler is stored, so a later call replaces the earlier one. Save and cancel clicks
	 * need a handler to be set first.
	 */
	public void addSubdeviceTypeEditHandler(String saveButtonText, SubdeviceTypeEditHandler handler) {
		saveBtn.setText(saveButtonText);
		this.handler = handler;
	}

	/**
	 * Only hides the nested monitor editor; the form contents and selected are left as they are.
	 */
	public void close() {
		hideMonitorTypeEditor();
	}

	/**
	 * Callbacks for the host: onSave receives the mutated selected object once the save checks
	 * pass, and onCancel is called from the close button.
	 */
	public interface SubdeviceTypeEditHandler {
		void onSave(SubdeviceType selected);

		void onCancel();
	}
}
