/*
 * Builds an editor panel for adding or viewing and editing one MonitorType, held in selected, and
 * reports the result through a MonitorTypeEditHandler. setParams must run before the user touches
 * the form, because most handlers dereference selected, and addMonitorTypeEditHandler must supply
 * the callback target before save, apply or close is clicked. Form values are copied into selected
 * mainly by validateInput, but the name, type, parent and highlight handlers and the alarm editor
 * write into it directly. The parent list is filled from device-type or subdevice-type lists
 * cached from NmsSettingsCommon and refreshed by NmsCommonsChangeEvent. Script monitors get extra
 * controls, script help and a verify run against an address picked in a dialog, and alarms are
 * edited in an overlay that slides over the form.
 */
package rs.zendenix.icmynet.nms.client.settings.tabs;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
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
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.InlineLabel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.LayoutPanel;
import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.model.nms.NmsAlarm;
import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.model.typology.MonitorType;
import rs.zendenix.icmynet.model.typology.MonitorTypePeriod;
import rs.zendenix.icmynet.model.typology.MonitorTypeType;
import rs.zendenix.icmynet.model.typology.ScriptMonitorTypeOptions;
import rs.zendenix.icmynet.model.typology.SubdeviceType;
import rs.zendenix.icmynet.nms.client.settings.commands.types.GetScriptHelpCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.types.GetScriptHelpResponse;
import rs.zendenix.icmynet.nms.client.settings.commands.types.VerifyScriptMonitorCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.types.VerifyScriptMonitorResponse;
import rs.zendenix.icmynet.nms.client.settings.common.NmsSettingsCommon;
import rs.zendenix.icmynet.nms.client.settings.events.NmsCommonsChangeEvent;
import rs.zendenix.icmynet.nms.client.ui.devices.widgets.QuickAddressDialog;
import rs.zendenix.icmynet.nms.client.ui.events.AddressSelectEvent;
import rs.zendenix.icmynet.nms.client.ui.resource.NmsClientBundle;
import rs.zendenix.icmynet.view.commons.button.ImageButton;
import rs.zendenix.icmynet.view.commons.button.RadioToggleButton;
import rs.zendenix.icmynet.view.commons.button.event.RadioToggleChangeEvent;
import rs.zendenix.icmynet.view.commons.button.event.RadioToggleChangeHandler;
import rs.zendenix.icmynet.view.commons.button.highlight.HighlightStar;
import rs.zendenix.icmynet.view.commons.button.resource.ButtonClientBundle;
import rs.zendenix.icmynet.view.commons.dialog.AdvancedInfoDialog;
import rs.zendenix.icmynet.view.commons.dialog.WidgetDialog;
import rs.zendenix.icmynet.view.commons.dialog.button.DialogButton;
import rs.zendenix.icmynet.view.commons.dialog.events.AdvancedDialogClickHandler;
import rs.zendenix.icmynet.view.commons.input.CustomListBox;
import rs.zendenix.icmynet.view.commons.input.InvalidInputException;
import rs.zendenix.icmynet.view.commons.input.SmartTextAreaBox;
import rs.zendenix.icmynet.view.commons.input.SmartTextBox;
import rs.zendenix.icmynet.view.commons.input.validator.IsNumberValidator;
import rs.zendenix.icmynet.view.commons.input.validator.NotEmptyValidator;
import rs.zendenix.icmynet.view.commons.input.validator.PositiveNumberValidator;
import rs.zendenix.icmynet.view.commons.tab.AdvancedTabPanel;
import rs.zendenix.icmynet.view.commons.table.data.Request;
import rs.zendenix.icmynet.view.commons.table.data.Response;
import rs.zendenix.icmynet.view.commons.table.model.TableModel;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;
import rs.zendenix.icmynet.view.framework.client.ui.settings.security.SettingsSecurity;

public class MonitorTypeEditor extends Composite {

	private static MonitorTypeEditorUiBinder uiBinder = GWT
			.create(MonitorTypeEditorUiBinder.class);

	interface MonitorTypeEditorUiBinder extends
			UiBinder<Widget, MonitorTypeEditor> {
	}

	@UiField
	LayoutPanel container;
	@UiField
	DockLayoutPanel content;
	@UiField
	FlowPanel header;

	/**
	 * Fields marked provided=true must be constructed before
	 * initWidget(uiBinder.createAndBindUi(this)) runs, because the binder uses the instance
	 * already in the field instead of creating one.
	 */
	@UiField(provided = true)
	ResourceTypesTab resourceTypesTab;
	@UiField(provided = true)
    NmsAlarmTab alarmsTab;
	@UiField(provided = true)
	NmsAlarmEditor alarmEditor;

	@UiField
	HTMLPanel glass;

	// Buttons
	@UiField
    ImageButton saveBtn;
    @UiField
    ImageButton applyBtn;
    @UiField
    ImageButton saveApplyBtn;
    @UiField
    ImageButton closeBtn;
	@UiField
    ImageButton helpButton;
	@UiField
	ImageButton verifyButton;
	/**
	 * Its selected index picks which cached list fills parent: DEVICE_TYPE (0) for "Device",
	 * SUBDEVICE_TYPE (1) for "Component", matching the order the items are added in the
	 * constructor.
	 */
	@UiField(provided=true)
	CustomListBox parentTypeListBox; //listbox for parentOf
	@UiField(provided=true)
	CustomListBox scriptListBox;

	/**
	 * Item values are DeviceType or SubdeviceType objects depending on parentTypeListBox, and the
	 * casts in the parent handler and validateInput rely on that pairing.
	 */
	@UiField
	CustomListBox parent;
	@UiField
	HighlightStar highlightStar;
	@UiField
	SmartTextBox name;
	@UiField
	SmartTextAreaBox description;
	@UiField(provided = true)
	CustomListBox type;
	@UiField(provided = true)
	CustomListBox period;
	@UiField
	SmartTextBox timeout;
	@UiField
	SmartTextBox options;
	@UiField(provided=true)
	RadioToggleButton chartBtns;
	@UiField
	InlineLabel chartLabel;
	@UiField(provided=true)
	RadioToggleButton stateBtns;
	
	@UiField
	Label title;
	@UiField
	Label labelParent;
	@UiField
	Label labelName;
	
	@UiField
	FlowPanel detailsContainer;
	
	@UiField(provided=true)
	AdvancedTabPanel detailsTabPanel;
	

	@UiField
    HorizontalPanel scriptsPanel;
    @UiField
    HorizontalPanel optionsPanel;
	
	/**
	 * Evaluated once when the editor is built; it gates editing of the fields, the save button,
	 * the highlight star and the state buttons.
	 */
	private final boolean isEnabled = SettingsSecurity.isAuthorizedForSecurityLevel(SecurityLevel.WRITE, "nms");
	
	/**
	 * Duration in milliseconds passed to LayoutPanel.animate when the alarm editor overlay opens
	 * or closes.
	 */
	private static final int EDITOR_ANIMATION_DURATION = 300;

	/**
	 * Stays null until setParams is called; handlers that call methods on it assume that has
	 * happened.
	 */
	private MonitorType selected = null; // monitor that is subject of editing
											// (adding/ modifying)

	private MonitorTypeEditHandler handler;

	/**
	 * Local copy of the device types, refilled on a DEVICE_TYPE NmsCommonsChangeEvent and on
	 * setParams without a parent; parent is rebuilt from it only by addDeviceTypesToListBox.
	 */
	private List<DeviceType> deviceTypeList = new ArrayList<DeviceType>();

	private List<SubdeviceType> subdeviceTypeList = new ArrayList<SubdeviceType>();
	
	/**
	 * Script names shown in scriptListBox; replaced wholesale when a SCRIPT change event arrives.
	 */
	private List<String> scriptList = new ArrayList<String>();

	/**
	 * True only when setParams received no fixed parent and the user has write access; used to
	 * restore parent's enabled state after the script/component lock is lifted.
	 */
	private boolean parentEditable = false;

    /**
     * Indices into parentTypeListBox, in the order its items are added.
     */
    private static final int DEVICE_TYPE = 0;
    private static final int SUBDEVICE_TYPE = 1;
	
	/**
	 * Indices into chartBtns, whose labels are "On" then "Off".
	 */
	private static final int CHART_ON = 0;
    private static final int CHART_OFF = 1;
    
    /**
     * Indices into stateBtns: STATE_ENABLE is "Automatic" and STATE_DISABLE is "Manual", and they
     * map to selected's enabled flag.
     */
    private static final int STATE_ENABLE = 0;
    private static final int STATE_DISABLE = 1;

	public MonitorTypeEditor() {
	    // selected is still null here, so the tab starts without an owner; setParams later hands
	    // it the real monitor through setOwnerType.
	    resourceTypesTab = new ResourceTypesTab(selected, true);
	    detailsTabPanel = new AdvancedTabPanel(40, Style.Unit.PX, false, false);
		alarmEditor = new NmsAlarmEditor();
		// The same alarmEditor instance is both given to the tab and laid out as the overlay in
		// the container.
		alarmsTab = new NmsAlarmTab(true, alarmEditor);
		
		// set list of types
		type = new CustomListBox();
		// Items follow MonitorTypeType declaration order, so the index 0 versus non-zero checks in
		// the type handler, isScriptMonitorType and validateInput depend on that order.
		for (MonitorTypeType mtt : MonitorTypeType.values()) {
			type.addItem(mtt.name(), mtt);
		}

		parentTypeListBox = new CustomListBox();
		parentTypeListBox.addItem("Device", "Device");
		parentTypeListBox.addItem("Component", "Component");
        parentTypeListBox.getElement().getStyle().setMarginLeft(80, Style.Unit.PX);
		parentTypeListBox.getElement().getStyle().setFloat(Style.Float.LEFT);
		
		scriptListBox = new CustomListBox();
        scriptListBox.getElement().getStyle().setMarginLeft(80, Style.Unit.PX);
        scriptListBox.getElement().getStyle().setFloat(Style.Float.LEFT);
		
		// prepare radio toggle buttons
        chartBtns = new RadioToggleButton(Arrays.asList("On", "Off"), 80);
        chartBtns.getElement().getStyle().setFloat(Style.Float.LEFT);
        chartBtns.clearTopMargin();
        stateBtns = new RadioToggleButton(Arrays.asList("Automatic", "Manual"), 80);
        stateBtns.getElement().getStyle().setFloat(Style.Float.LEFT);
        stateBtns.clearTopMargin();
        stateBtns.setTitle("Choose how the monitor will be applied by default");

        // set list of periods
		period = new CustomListBox();
		for (MonitorTypePeriod mtp : MonitorTypePeriod.values()) {
			period.addItem(mtp.toString(), mtp);
		}

        // Runs after all provided widgets exist and before any @UiField is used below.
        initWidget(uiBinder.createAndBindUi(this));

        saveBtn.setImageResource(ButtonClientBundle.instance.ok(), ButtonClientBundle.instance.okDisabled());
        applyBtn.setImageResource(ButtonClientBundle.instance.ok(), ButtonClientBundle.instance.okDisabled());
        saveApplyBtn.setImageResource(ButtonClientBundle.instance.ok(), ButtonClientBundle.instance.okDisabled());
        closeBtn.setImageResource(ButtonClientBundle.instance.cancel(), ButtonClientBundle.instance.cancelDisabled());
        helpButton.setImageResource(ButtonClientBundle.instance.helpButton(), ButtonClientBundle.instance.helpButton());
        helpButton.setTitle("Get all script options");
        
        // Without write access these controls start disabled; setParams later recomputes name and
        // description enabling, also taking system monitors into account.
        name.setEnabled(isEnabled);
        description.setEnabled(isEnabled);
        parent.setEnabled(isEnabled);
        parentTypeListBox.setEnabled(isEnabled);
        saveBtn.setEnabled(isEnabled);
        highlightStar.setEnabled(isEnabled);
        // The star starts inactive; setParams sets its real state from the monitor.
        highlightStar.setActive(false);

        if(isEnabled){
        }

		NmsClientBundle.instance.nmsCss().ensureInjected();
		detailsContainer.setStylePrimaryName("settingsPatternDetailsBackground");

		// Name must be non-empty; timeout must be non-empty, numeric and positive before
		// validateInput parses it.
		name.addValidator(new NotEmptyValidator());
		timeout.addValidator(new NotEmptyValidator());
		timeout.addValidator(new IsNumberValidator());
		timeout.addValidator(new PositiveNumberValidator());

		// Seeds the local caches from the shared settings so the lists are usable before any
		// change event arrives.
		deviceTypeList.addAll(NmsSettingsCommon.get().getDeviceTypes());
		subdeviceTypeList.addAll(NmsSettingsCommon.get().getSubdeviceTypes());
		scriptList.addAll(NmsSettingsCommon.get().getScriptList());
		addScriptsToScriptListBox();

		// Handlers are bound last, once every widget they reference has been created and bound.
		bindAllHandlers();
	}

	private void bindAllHandlers() {

		// Writes the name into selected as soon as the field changes, so the resource tab shows it
		// without waiting for save.
		name.addChangeHandler(new ChangeHandler() {
			@Override
			public void onChange(ChangeEvent event) {
				// If InvalidInputException is thrown, selected keeps its previous name and the tab
				// is not refreshed.
				try {
					selected.setName(name.getText());
					resourceTypesTab.refresh();
				} catch (InvalidInputException e) {
					// do nothing, but show error in name field
				}

			}
		});

		// Index 0 stores SNMP and any other index stores SCRIPT in selected, then shows or hides
		// the script-specific controls to match.
		type.addChangeHandler(new ChangeHandler() {
			@Override
			public void onChange(ChangeEvent event) {
				if (type.getSelectedIndex() == 0)
					selected.setType(MonitorTypeType.SNMP);
				else
					selected.setType(MonitorTypeType.SCRIPT);

				hideAndDisableElementsOnScriptMonitorSelect(isScriptMonitorType());
			}
		});

		// Stores the chosen parent in selected and clears the other parent kind, so at most one of
		// device type and subdevice type is set; an index other than 0 or 1 only posts a message.
		parent.addChangeHandler(new ChangeHandler() {
			@Override
			public void onChange(ChangeEvent event) {
				if (parentTypeListBox.getSelectedIndex() == DEVICE_TYPE) {
					if (selected != null) {
						DeviceType parentDeviceType = (DeviceType) parent.getValue(parent.getSelectedIndex());
						selected.setDeviceType(parentDeviceType);
						selected.setSubdeviceType(null);
					}
				} else if (parentTypeListBox.getSelectedIndex() == SUBDEVICE_TYPE) {
					if (selected != null) {
						SubdeviceType parentSubdeviceType = (SubdeviceType) parent.getValue(parent.getSelectedIndex());
						selected.setSubdeviceType(parentSubdeviceType);
						selected.setDeviceType(null);
					}
				} else {
					Framework.fireEvent(new MessageEvent("Button with index " + parentTypeListBox.getSelectedIndex() + " is not supported."));
				}
				resourceTypesTab.refresh();
			}
		});

		// Rebuilds parent from the matching cached list and preselects its first entry; selected
		// itself is updated later, when the user changes parent or when validateInput runs.
		parentTypeListBox.addChangeHandler(new ChangeHandler() {
			@Override
			public void onChange(ChangeEvent event) {
				int selectedIndex = parentTypeListBox.getSelectedIndex();
				if (selectedIndex == DEVICE_TYPE) {
					addDeviceTypesToListBox();
				} else if (selectedIndex == SUBDEVICE_TYPE) {
					addSubdeviceTypesToListBox();
				} else {
					Framework.fireEvent(new MessageEvent("Button with index " + parentTypeListBox.getSelectedIndex() + " is not supported."));
				}
				// Switching to Component while a script type is chosen locks parent and the state
				// buttons again.
				disableParentListBoxOnScriptMonitorSelectForComponents();
			}
		});

		// Here adding means selected has no id yet, unlike setParams, which tests for a null name.
		stateBtns.addValueChangeHandler(new RadioToggleChangeHandler() {
            @Override
            public void onValueChange(RadioToggleChangeEvent event) {
                // Example: choosing "Automatic" (index 0) on a new monitor gives enabled true and
                // adding true, so apply and save are shown and save-and-apply is hidden.
                boolean enabled = event.getSelectedIndex() == STATE_ENABLE;
                boolean adding = selected.getId() == null;
                updateShownButtons(adding, enabled);
                
                resourceTypesTab.refresh();
            }
        });
		
		// The handler is called only after validateInput has copied the form into selected.
		saveBtn.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				if(validateInput()){
					handler.onSave(selected);
				}
			}
		});

		closeBtn.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				handler.onCancel();
			}
		});

		// Asks the server for the help text of the script currently picked in scriptListBox.
		helpButton.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent arg0) {
                GetScriptHelpCommand cmd = new GetScriptHelpCommand(Framework.getSession("nms"));
                // A temporary MonitorType that carries only the script name is sent, not the
                // monitor being edited.
                MonitorType monitorType = new MonitorType();
                ScriptMonitorTypeOptions scriptMonitorTypeOptions = new ScriptMonitorTypeOptions();
                scriptMonitorTypeOptions.setScriptName(scriptListBox.getSelectedValue().toString());
                monitorType.setScriptMonitorTypeOptions(scriptMonitorTypeOptions);
                cmd.setMonitorType(monitorType);
                
                Framework.execute(cmd, new ServiceResponse<GetScriptHelpResponse>() {
                    @Override
                    public void onResponse(GetScriptHelpResponse result) {
                        String text;
                        // On failure the returned text is still shown, prefixed with an error
                        // line.
                        if(result.isSuccess()) {
                            text = result.getHelpString();
                        } else {
                            text = "Following error occured during script check:\n" + result.getHelpString();
                        }
                        
                        showTextAreaWidget("All script options", text);
                        
                    }
                });
            }
            });
		
		applyBtn.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				if(validateInput()){
					handler.onApply(selected);
				}
			}
		});
		
		// This button is visible only when the monitor is neither enabled nor new, according to
		// updateShownButtons.
		saveApplyBtn.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                if(validateInput()){
                    handler.onApply(selected);
                }
            }
        });

		// Validation runs first so that selected holds the current form values when it is sent for
		// verification.
		verifyButton.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                if(validateInput()){
                    QuickAddressDialog quickDialog = new QuickAddressDialog();
                    quickDialog.show();
                    quickDialog.center();
                    
                    // Each address chosen in the dialog starts its own verification run against
                    // that host.
                    quickDialog.addAddressSelectHandler(new AddressSelectEvent.Handler() {
                        @Override
                        public void onAddressSelect(AddressSelectEvent event) {
                            String selectedAddress = event.getAddress();
                            
                            VerifyScriptMonitorCommand cmd = new VerifyScriptMonitorCommand(Framework.getSession("nms"));
                            cmd.setHost(selectedAddress);
                            cmd.setMonitorType(selected);
                            
                            Framework.execute(cmd, new ServiceResponse<VerifyScriptMonitorResponse>() {
                                
                                @Override
                                public void onResponse(VerifyScriptMonitorResponse result) {
                                    String text;
                                    String title;
                                    // Success and failure both open the text dialog; only the
                                    // title and an error prefix differ.
                                    if(result.isSuccess()) {
                                        text = result.getResult();
                                        title = "Script verification result";
                                    } else {
                                        text = "Following error occured during script verification:\n" + result.getResult();
                                        title = "Script verification failed";
                                    }
                                    
                                    showTextAreaWidget(title, text);
                                }
                            });
                            
                        }
                    });
                }
            }
        });

		// Registered on the framework event bus for the editor's lifetime; device and subdevice
		// changes refresh the caches only, while script changes also rebuild scriptListBox at
		// once.
		Framework.addEventHandler(NmsCommonsChangeEvent.TYPE, new NmsCommonsChangeEvent.Handler() {
			@Override
			public void onChange(NmsCommonsChangeEvent event) {
				if (event.getNmsCommonsType() == NmsCommonsChangeEvent.NmsCommonsType.DEVICE_TYPE) {
					deviceTypeList.clear();
					deviceTypeList.addAll(NmsSettingsCommon.get().getDeviceTypes());
				} else if (event.getNmsCommonsType() == NmsCommonsChangeEvent.NmsCommonsType.SUBDEVICE_TYPE) {
					subdeviceTypeList.clear();
					subdeviceTypeList.addAll(NmsSettingsCommon.get().getSubdeviceTypes());
				} else if (event.getNmsCommonsType() == NmsCommonsChangeEvent.NmsCommonsType.SCRIPT) {
					scriptList.clear();
					scriptList.addAll(NmsSettingsCommon.get().getScriptList());
					addScriptsToScriptListBox();
				}
			}
		});

		// The alarm table is served from selected's in-memory alarm list rather than from a server
		// call.
		alarmsTab.addNmsAlarmTabHandler(new NmsAlarmTab.NmsAlarmTabHandler() {
			@Override
			public void onTableLoad(TableModel<NmsAlarm> tableModel,
					Request request) {
				List<NmsAlarm> list = new ArrayList<NmsAlarm>();
				if (selected != null && selected.getAlarms() != null){
					list.addAll(selected.getAlarms());
				}
				// The whole list is returned with its size as the total count and the request
				// range echoed back, so an empty or missing alarm list yields an empty table.
				tableModel.putResponse(new Response(request.getRange(), list.size(), list));
			}

			@Override
			public void onRemove(final NmsAlarm alarm) {
				AdvancedInfoDialog aid = new AdvancedInfoDialog("Are you sure you want to remove \""
						+ alarm.getName() + "\"?", AdvancedInfoDialog.Level.WARN,
						AdvancedInfoDialog.AdvancedDialogType.YESNO);
				aid.setTitle("Remove Alarm");
				aid.hideCloseButton();
				aid.setGlassEnabled(true);
				aid.addYesClickHandler(new AdvancedDialogClickHandler() {
					@Override
					public void onClick() {
						selected.getAlarms().remove(alarm);
						alarmsTab.refreshTable();
					}
				});
				aid.show();
			}

			@Override
			public void onAddOrEdit(NmsAlarm alarm) {
				boolean canShowEditor = true;
				if (selected.getId() == null){
					name.removeAllValidators();
					name.addValidator(new NotEmptyValidator("You must enter device type name before adding new monitor"));
					try {
						name.validate();
					} catch (InvalidInputException e) {
						canShowEditor = false;
					}
					// The unchecked name is copied into selected even when validation failed, so
					// the alarm editor title reflects whatever was typed.
					selected.setName(name.getUncheckedTextValue());
					name.removeAllValidators();
					name.addValidator(new NotEmptyValidator());
				}
				// The editor opens only if the name check passed, or at once for an existing
				// monitor.
				if (canShowEditor){
					showNmsAlarmEditor(alarm);
				}
			}
		});

		// "Ok" becomes the alarm editor's save label; a saved alarm is appended to selected's
		// list, the overlay closes and the table reloads.
		alarmEditor.addNmsAlarmEditHandler("Ok", new NmsAlarmEditor.NmsAlarmEditHandler() {
			@Override
			public void onSave(NmsAlarm alarm) {
				selected.getAlarms().add(alarm);
				hideNmsAlarmEditor();
				alarmsTab.refreshTable();
			}

			@Override
			public void onCancel(NmsAlarm alarm) {
				hideNmsAlarmEditor();
			}
		});

		// Toggling the star updates selected immediately, outside validateInput.
		highlightStar.setButtonClickHandler(new HighlightStar.ButtonClickHandler() {
			@Override
			public void onClick() {
				highlightMonitor(!highlightStar.isActive(), selected);
			}
		});
	}

	/**
	 * Each public overload forwards to the private setParams, passing null for any missing title
	 * or parent.
	 */
	public void setParams(MonitorType monitorType, DeviceType parent) {
		setParams(null, monitorType, parent, null);
	}
	
	public void setParams(String parentTitle, MonitorType monitorType, DeviceType parent) {	
        setParams(parentTitle, monitorType, parent, null);
    }

	public void setParams(MonitorType monitorType, SubdeviceType parent) {
		setParams(null, monitorType, null, parent); 
	}
	
	public void setParams(String parentTitle, MonitorType monitorType, SubdeviceType parent) {
        setParams(parentTitle, monitorType, null, parent);
    }
	
	public void setParams(MonitorType monitorType, DeviceType parentDeviceType, SubdeviceType parentSubdeviceType) {
		setParams(null, monitorType, parentDeviceType, parentSubdeviceType);
	}
	
	/**
	 * Loads a monitor into the form. It is in adding mode when the name is null. One parent given
	 * fixes the parent; no parent lets the user pick one, starting with the first device type;
	 * both parents throw IllegalStateException.
	 */
	private void setParams(String parentTitle, MonitorType monitorType, DeviceType parentDeviceType, SubdeviceType parentSubdeviceType) {
		this.selected = monitorType;
		boolean adding = monitorType.getName() == null;
		// Example: a parentTitle of "Routers" gives titles such as "Routers > Adding new Monitor";
		// null or empty adds no prefix.
		String titlePrefix = parentTitle != null && !parentTitle.isEmpty() ? parentTitle + " > " : "";
		resourceTypesTab.setOwnerType(selected);
		alarmsTab.setMonitorType(monitorType);

        // Parent controls start locked, and only the no-parent branch unlocks them.
        parent.clear();
        parent.setEnabled(false);
        parentEditable = false;
        parentTypeListBox.setEnabled(false);
		if (parentDeviceType != null && parentSubdeviceType == null) {
		    selected.setDeviceType(parentDeviceType);
		    selected.setSubdeviceType(null);
		    
	        parentTypeListBox.setSelectedIndex(DEVICE_TYPE);
	        parent.addItem(parentDeviceType.getName(), parentDeviceType);
	        parent.setSelectedValue(parentDeviceType);
		} else if (parentSubdeviceType != null && parentDeviceType == null) {
		    selected.setSubdeviceType(parentSubdeviceType);
		    selected.setDeviceType(null);
		    
	        parentTypeListBox.setSelectedIndex(SUBDEVICE_TYPE);
	        // Subdevice parents are labelled by their category string, the same as in
	        // addSubdeviceTypesToListBox.
	        parent.addItem(parentSubdeviceType.getSubdeviceCategory().toString(), parentSubdeviceType); 
	        parent.setSelectedValue(parentSubdeviceType);
		} else if (parentDeviceType == null && parentSubdeviceType == null) {
		    // The caches are refreshed before filling the list, so a free parent choice always
		    // starts from the current settings.
		    deviceTypeList.clear();
		    deviceTypeList.addAll(NmsSettingsCommon.get().getDeviceTypes());
    		subdeviceTypeList.clear();
    		subdeviceTypeList.addAll(NmsSettingsCommon.get().getSubdeviceTypes());
    		
		    addDeviceTypesToListBox();
		    // The first entry of the freshly filled device list becomes the initial parent.
		    parentDeviceType = (DeviceType) parent.getValue(0); 
		    selected.setDeviceType(parentDeviceType);
		    
		    parent.setEnabled(isEnabled);
		    parentEditable = isEnabled;
            parentTypeListBox.setSelectedIndex(DEVICE_TYPE);
            parentTypeListBox.setEnabled(isEnabled);
		} else {
		    throw new IllegalStateException("Too many types in monitor.");
		}

		// A new monitor starts as SNMP with a 150-second-period constant, chart off and state
		// "Manual", with text fields empty.
		if (adding) {
			title.setText(titlePrefix + "Adding new Monitor");
			highlightStar.setActive(false);
			name.setText("");
			description.setText("");
			period.setSelectedValue(MonitorTypePeriod.SEC_150);
			timeout.setText("");
			type.setSelectedValue(MonitorTypeType.SNMP);
			type.setEnabled(true);
			chartBtns.setSelectedIndex(CHART_OFF);
			stateBtns.setSelectedIndex(STATE_DISABLE);
			options.setText("");
		} else {
			// The title says "Editing " for users with write access and "View details of "
			// otherwise.
			title.setText(titlePrefix +
			        (isEnabled ? "Editing " : "View details of ") +
			        selected.getName());
			
			highlightStar.setActive(selected.isHighlighted());
			name.setText(selected.getName());
			description.setText(selected.getDescription());
			period.setSelectedValue(MonitorTypePeriod.forValue(selected
					.getPeriod()));
			// An existing monitor is expected to have a timeout, since toString is called on it.
			timeout.setText(selected.getTimeout().toString());
			type.setSelectedValue(selected.getType());
			// The type is fixed for an existing monitor, so the type handler cannot run for it
			// from user input.
			type.setEnabled(false);

			// Boolean.TRUE.equals treats a null flag as false, so a null charted or enabled value
			// shows "Off" or "Manual".
			chartBtns.setSelectedIndex(Boolean.TRUE.equals(selected.getCharted()) ? CHART_ON : CHART_OFF);
            stateBtns.setSelectedIndex(Boolean.TRUE.equals(selected.getEnabled()) ? STATE_ENABLE : STATE_DISABLE);
            
            parent.setEnabled(false);
            parentTypeListBox.setEnabled(false);
            parentEditable = false;
            
            ScriptMonitorTypeOptions monitorTypeOptions = selected.getScriptMonitorTypeOptions();
            // Script options and the script choice are restored only when the monitor has them.
            if (monitorTypeOptions != null) {
                options.setText(monitorTypeOptions.getOptions());
                scriptListBox.setSelectedValue(monitorTypeOptions.getScriptName());
            }
		}

		// System monitors (indSystem true) keep name, description, period and timeout read-only
		// even for users with write access.
		boolean enabled = !Boolean.TRUE.equals(selected.getIndSystem()) &&
		        isEnabled; // not system monitor
		name.setEnabled(enabled);
		description.setEnabled(enabled);
		period.setEnabled(enabled);
		timeout.setEnabled(enabled);
		
		resourceTypesTab.refresh();
		alarmsTab.refreshTable();
		clearValidationMessages();
		// selected.getEnabled() may be null; updateShownButtons treats null as false.
		updateShownButtons(adding, selected.getEnabled());
	}

	/**
	 * Visibility: enabled shows apply and save; not enabled and adding shows save only; not
	 * enabled and not adding shows save-and-apply only. Null arguments count as false.
	 */
	private void updateShownButtons(Boolean adding, Boolean enabled) {
        boolean nullSafeEnabled = Boolean.TRUE.equals(enabled);
        boolean nullSafeAdding = Boolean.TRUE.equals(adding);
	    
        applyBtn.setVisible(nullSafeEnabled);
	    saveBtn.setVisible(nullSafeEnabled || nullSafeAdding);
	    saveApplyBtn.setVisible(!nullSafeEnabled && !nullSafeAdding);
	}
	
	/**
	 * Clears messages left over from a monitor shown earlier.
	 */
	private void clearValidationMessages() {
		name.clearVadidationMessage();
		timeout.clearVadidationMessage();
	}

	/**
	 * Sets the save button label and replaces any handler registered before.
	 */
	public void addMonitorTypeEditHandler(String saveButtonText,
			MonitorTypeEditHandler handler) {
		saveBtn.setText(saveButtonText);
		this.handler = handler;
	}

	/**
	 * Rebuilds parent from the cached device types and selects the first entry.
	 */
	private void addDeviceTypesToListBox() {
		parent.clear();
		for (DeviceType dt : deviceTypeList) {
			parent.addItem(dt.getName(), dt);
		}
		parent.setSelectedIndex(0);
	}

	/**
	 * Same as for device types, but lists subdevice types labelled by category.
	 */
	private void addSubdeviceTypesToListBox() {
		parent.clear();
		for (SubdeviceType sdt : subdeviceTypeList) {
			parent.addItem(sdt.getSubdeviceCategory().toString(), sdt);
		}
		parent.setSelectedIndex(0);
	}
	
	private void addScriptsToScriptListBox() {
	    // An empty script list leaves the previous entries in the box instead of clearing it.
	    if (!scriptList.isEmpty()) {
            scriptListBox.clear();
            for (String script : scriptList) {
                scriptListBox.addItem(script, script);
            }

            scriptListBox.setSelectedIndex(0);
        }
	}

	/**
	 * The editor receives the current title, the alarm and the monitor before it is shown.
	 */
	private void showNmsAlarmEditor(NmsAlarm alarm) {

		alarmEditor.setParams(title.getText(), alarm, selected);

		// The alarm editor gets a 310px band at the top and the glass panel covers the whole
		// container to block the form underneath, then both animate over 300ms.
		container.setWidgetTopHeight(alarmEditor, 0, Style.Unit.PX, 310, Style.Unit.PX);
		container.setWidgetTopBottom(glass, 0, Style.Unit.PX, 0, Style.Unit.PX);

		container.animate(EDITOR_ANIMATION_DURATION, null);
	}

	/**
	 * Collapsing both glass and editor to zero height reveals the form again.
	 */
	private void hideNmsAlarmEditor() {
		container.setWidgetTopHeight(glass, 0, Style.Unit.PX, 0, Style.Unit.PX);
		container.setWidgetTopHeight(alarmEditor, 0, Style.Unit.PX, 0, Style.Unit.PX);
		container.animate(EDITOR_ANIMATION_DURATION, null);
	}

	/**
	 * Keeps the star and the monitor's highlighted flag in step.
	 */
	private void highlightMonitor(boolean isHighlighted, MonitorType monitorType) {
		highlightStar.setActive(isHighlighted);
		monitorType.setHighlighted(isHighlighted);
	}

	/**
	 * Returns false if either validator fails, leaving selected untouched; otherwise copies every
	 * form value into selected and returns true. An exception thrown after copying has begun still
	 * returns false, but with the values already written left in selected.
	 */
	private boolean validateInput() {
		try {
			name.validate();
			timeout.validate();

			// all ok? fill monitor type with new values
			selected.setName(name.getText());
			// Blank descriptions are stored as null; others are stored trimmed.
			selected.setDescription(description.getText().trim().isEmpty() ? null : description.getText().trim());
			
			// set parent type based on selection
			if (parentTypeListBox.getSelectedIndex() == DEVICE_TYPE) {
                selected.setDeviceType((DeviceType) parent.getSelectedValue());
                selected.setSubdeviceType(null);
            } else if (parentTypeListBox.getSelectedIndex() == SUBDEVICE_TYPE) {
                selected.setDeviceType(null);
                selected.setSubdeviceType((SubdeviceType) parent.getSelectedValue());
            }
			
			selected.setPeriod(((MonitorTypePeriod) period.getSelectedValue())
					.value());
			// The timeout has already passed the constructor's validators before it is parsed
			// here.
			selected.setTimeout(Integer.parseInt(timeout.getText()));
			selected.setType((MonitorTypeType) type.getSelectedValue());
			selected.setCharted(chartBtns.getSelectedIndex() == CHART_ON);
			selected.setEnabled(stateBtns.getSelectedIndex() == STATE_ENABLE);
			
			//if script type selected set options
			if (type.getSelectedIndex() == 1) {
			    ScriptMonitorTypeOptions monitorTypeOptions = new ScriptMonitorTypeOptions();
			    if (selected.getId() != null) {
                    monitorTypeOptions.setId(selected.getId());
                }
                monitorTypeOptions.setOptions(options.getText());
                monitorTypeOptions.setScriptName(scriptListBox.getSelectedValue().toString());
                selected.addScriptMonitorTypeOptions(monitorTypeOptions);
			}

			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Shows or hides the script panels and the verify button. For a new monitor, choosing script
	 * adds default script resources and leaving it empties the resource types.
	 */
	private void hideAndDisableElementsOnScriptMonitorSelect(boolean scriptOptionSelected) {
	    if (scriptOptionSelected) {
            scriptsPanel.setVisible(true);
            optionsPanel.setVisible(true);
            verifyButton.setVisible(true);
            if (selected.getId() == null) {
                resourceTypesTab.addDefaultScriptResources(selected);
            }
        } else {
            scriptsPanel.setVisible(false);
            optionsPanel.setVisible(false);
            verifyButton.setVisible(false);
            if (selected.getId() == null) {
                selected.setResourceTypes(new ArrayList<>());
            }
        }
	    
	    // The resource tab switches its view and add buttons to match the type, then the component
	    // lock is reapplied and the tab refreshed.
	    resourceTypesTab.setScriptTypeMonitorView(scriptOptionSelected);
	    
	    resourceTypesTab.enableAddButtonsForMonitorType(scriptOptionSelected);
	    disableParentListBoxOnScriptMonitorSelectForComponents();
	    
        resourceTypesTab.refresh();
    }
	
	/**
	 * A script monitor under a component forces parent to its first entry and the state to
	 * "Manual", and locks both controls.
	 */
	private void disableParentListBoxOnScriptMonitorSelectForComponents() {
	    if (isScriptMonitorType() && parentTypeListBox.getSelectedIndex() == SUBDEVICE_TYPE) {
            parent.setSelectedIndex(0);
            parent.setEnabled(false);
            stateBtns.setSelectedIndex(STATE_DISABLE);
            stateBtns.setEnabled(false);
        } else {
            // Any other combination unlocks the parent list, if it is not fixed, and the state
            // buttons, for users with write access.
            parent.setEnabled(parentEditable);
            stateBtns.setEnabled(isEnabled);
        }
	}
	
	/**
	 * Shows text in a read-only, non-resizable 784x455 text area inside an 800x500 dialog that has
	 * only a Close button.
	 */
	private void showTextAreaWidget(String title, String text) {
	    TextArea widget = new TextArea();
        widget.setText(text);
        widget.setHeight("455px");
        widget.setWidth("784px");
        widget.setReadOnly(true);
        widget.getElement().getStyle().setProperty("resize", "none");
        
        WidgetDialog popup = new WidgetDialog(title, widget, new DialogButton[0]);
        popup.getWidget().setHeight("500px");
        popup.getWidget().setWidth("800px");
        popup.addCloseButton("Close");
        popup.center();
	}

	/**
	 * Hides apply when embedded, but updateShownButtons shows it again for an enabled monitor, so
	 * this must be called after any setParams or state change to take effect.
	 */
	public void setUsedAsChild(boolean usedAsChild) {
        applyBtn.setVisible(!usedAsChild);
    }
	
	/**
	 * Any type other than the first entry counts as a script monitor.
	 */
	private boolean isScriptMonitorType() {
	    return type.getSelectedIndex() != 0;
	}

	/**
	 * Receives the editor's results: onSave and onApply get the validated monitor, and onCancel is
	 * called on close.
	 */
	public interface MonitorTypeEditHandler {
		public void onSave(MonitorType monitorType);
		public void onApply(MonitorType monitorType);
		public void onCancel();
	}
}
