/*
 * Edits one NmsAlarm in a GWT form with fields for name, message, severity level, monitor type,
 * recipient users, a scope picked from a device tree, and a filter criterion built by a
 * FilterBuilder. The filter builder's fields come from the numeric and composite resources of the
 * selected monitor type. setParams loads an alarm, or a fresh one, into the widgets, and change
 * handlers write edits straight back into it. Save validates the inputs, copies every widget value
 * into the alarm and passes it to the registered handler. The alarm, the picked tree node and the
 * scope type are shared by all handlers, so setParams and addNmsAlarmEditHandler must run before
 * the user clicks anything.
 */
package rs.zendenix.icmynet.nms.client.settings.tabs;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.ButtonBase;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.view.client.SelectionChangeEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import rs.zendenix.icmynet.filter.client.FilterBuilder;
import rs.zendenix.icmynet.filter.client.ValidationException;
import rs.zendenix.icmynet.filter.client.validation.Rule;
import rs.zendenix.icmynet.model.filter.CompositeCriterion;
import rs.zendenix.icmynet.model.filter.CriterionField;
import rs.zendenix.icmynet.model.filter.Field;
import rs.zendenix.icmynet.model.filter.SimpleCriterion;
import rs.zendenix.icmynet.model.filter.Validateable;
import rs.zendenix.icmynet.model.filter.operation.comparison.Comparison;
import rs.zendenix.icmynet.model.login.User;
import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.model.nms.NmsAlarm;
import rs.zendenix.icmynet.model.nms.NmsAlarmScopeType;
import rs.zendenix.icmynet.model.typology.MonitorType;
import rs.zendenix.icmynet.model.typology.ResourceType;
import rs.zendenix.icmynet.model.typology.ResourceTypeCommon;
import rs.zendenix.icmynet.model.typology.ValueType;
import rs.zendenix.icmynet.nms.client.locale.NmsMessages;
import rs.zendenix.icmynet.nms.client.settings.common.NmsSettingsCommon;
import rs.zendenix.icmynet.nms.client.settings.events.NmsCommonsChangeEvent;
import rs.zendenix.icmynet.nms.client.settings.tree.DeviceSettingsTreeModel;
import rs.zendenix.icmynet.nms.client.settings.tree.DeviceNode;
import rs.zendenix.icmynet.nms.client.settings.tree.SubdeviceNode;
import rs.zendenix.icmynet.nms.client.ui.resource.NmsClientBundle;
import rs.zendenix.icmynet.nms.client.ui.resource.tree.NmsTreeImageBundle;
import rs.zendenix.icmynet.utility.CommonDisplayItem;
import rs.zendenix.icmynet.utility.CommonDisplayTitle;
import rs.zendenix.icmynet.utility.SeverityLevel;
import rs.zendenix.icmynet.view.commons.button.ImageButton;
import rs.zendenix.icmynet.view.commons.button.resource.ButtonClientBundle;
import rs.zendenix.icmynet.view.commons.dialog.WidgetDialog;
import rs.zendenix.icmynet.view.commons.dialog.button.DialogButton;
import rs.zendenix.icmynet.view.commons.dialog.events.AdvancedDialogClickHandler;
import rs.zendenix.icmynet.view.commons.input.CustomListBox;
import rs.zendenix.icmynet.view.commons.input.InvalidInputException;
import rs.zendenix.icmynet.view.commons.input.SmartTextBox;
import rs.zendenix.icmynet.view.commons.input.validator.IsNumberValidator;
import rs.zendenix.icmynet.view.commons.input.validator.LengthValidator;
import rs.zendenix.icmynet.view.commons.input.validator.NotEmptyValidator;
import rs.zendenix.icmynet.view.commons.input.validator.ValueValidator;
import rs.zendenix.icmynet.view.commons.panel.CustomScrollPanel;
import rs.zendenix.icmynet.view.commons.panel.events.LayoutUpdateEvent;
import rs.zendenix.icmynet.view.commons.tree.CustomTree;
import rs.zendenix.icmynet.view.commons.tree.common.TreeModel;
import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.ui.settings.security.SettingsSecurity;
import rs.zendenix.icmynet.view.framework.client.widgets.UserPickDialog;

public class NmsAlarmEditor extends Composite {
    private static MonitorTypeEditorUiBinder uiBinder = GWT.create(MonitorTypeEditorUiBinder.class);

    /**
     * Comparison operator identifiers offered for every criterion field; all of them are numeric
     * comparisons, which matches the rule in adjustBuilder that requires numeric parameter values.
     */
    private static final String thresholdOps[] = new String[] {"NUMBER_GREATER_THAN",
            "NUMBER_GREATER_THAN_OR_EQUAL", "NUMBER_LESS_THAN", "NUMBER_LESS_THAN_OR_EQUAL",
            "NUMBER_EQUALS"};

    @UiField
    CustomScrollPanel filterScroller;

    @UiField
    FlowPanel builderPanel;

    /**
     * Provided, so the binder uses the builder already in this field instead of creating one;
     * adjustBuilder must therefore run before createAndBindUi in the constructor.
     */
    @UiField(provided = true)
    FilterBuilder builder;

    @UiField
    Label editorTitle;

    @UiField
    CustomScrollPanel basicScroller;
    @UiField
    SmartTextBox name;
    @UiField
    SmartTextBox message;
    @UiField
    TextBox recipients;
    @UiField
    CustomListBox level;

    @UiField
    CustomListBox monitorType;

    /**
     * Shows the scope text shortened by setScopeIdText, with the full text as its tooltip.
     */
    @UiField
    Label scopeId;

    @UiField
    ImageButton pickScope;

    @UiField
    ImageButton save;

    @UiField
    ImageButton close;

    @UiField
    ImageButton pickUser;

    @UiField
    DockLayoutPanel content;

    /**
     * Evaluated once when the editor is created; it hides the save button and switches titles
     * between editing and viewing wording.
     */
    private final boolean isEnabled =
            SettingsSecurity.isAuthorizedForSecurityLevel(SecurityLevel.WRITE,
                    "nms");

    private NmsAlarmEditHandler handler;
    /**
     * The alarm being edited; it stays null until setParams, and the change and click handlers
     * dereference it.
     */
    private NmsAlarm selected;
    private List<MonitorType> monitorTypeList;
    private List<User> users;

    /**
     * Last acceptable node chosen in either tree; set by the tree selection handlers and as a side
     * effect of getScopeDisplayText, and reset when the monitor type changes.
     */
    private CommonDisplayItem picked;
    private CustomTree devices;
    private CustomTree devicesAndSubdevices;

    private ButtonClientBundle images = GWT.create(ButtonClientBundle.class);
    /**
     * DEVICE when the monitor type has a device type, otherwise COMPONENT; it picks which tree the
     * scope dialog shows and which node classes count as valid picks.
     */
    private NmsAlarmScopeType scopeType;

    /**
     * The builder is created first because the template needs it; monitorType is still null then,
     * so that first builder has no fields.
     */
    public NmsAlarmEditor() {
        adjustBuilder();
        monitorTypeList = new ArrayList<MonitorType>();
        initWidget(uiBinder.createAndBindUi(this));

        users = new ArrayList<User>();
        name.addValidator(new NotEmptyValidator());
        // Names must be non-empty and are also bounded by LengthValidator(1, 20).
        name.addValidator(new LengthValidator(1, 20));

        message.addValidator(new NotEmptyValidator());

        save.setVisible(isEnabled);

        // Items are added in enum order, so a list index equals the constant's position; save
        // stores the selected index as the level and setParams selects by it. For example, the
        // third constant is stored as 2.
        for (SeverityLevel event : SeverityLevel.values()) {
            level.addItem(event.name() + "(" + event.level() + ")");
        }

        NmsClientBundle.instance.nmsCss().ensureInjected();
        save.setImageResource(images.ok(), images.okDisabled());
        close.setImageResource(images.cancel(), images.cancelDisabled());

        // Only users with an email are offered as recipients.
        users.addAll(NmsSettingsCommon.get().getUsersWithEmail());
        // Monitor types with no usable resource are left out, so a type chosen from the list gives
        // the filter builder at least one field.
        for (MonitorType mt : NmsSettingsCommon.get().getMonitorTypes()) {
            if (isMonitorTypeResourcesValid(mt)) monitorTypeList.add(mt);
        }

        initTrees();
        bindAllHandlers();
    }

    /**
     * Both trees share the same kind of model; the boolean flag on the model restricts the first
     * tree to device nodes, while the second also shows subdevices.
     */
    private void initTrees() {
        devices =
                new CustomTree(new DeviceSettingsTreeModel(
                        new TreeNodeInfo(NmsMessages.instance.menuPanelAllDevices(), false,
                                NmsTreeImageBundle.instance.rootIcon()), true)); // true - only
                                                                                 // device nodes
        devices.setSelected(devices.getTreeModel().getRootInfo().getChildren().get(0));
        // Starts each tree with the root's first child selected and expanded; getScopeDisplayText
        // treats that child as the "Any" title node.
        devices.getRootTreeNode().setChildOpen(0, true);
        // Rejects any node whose class is not acceptable for the current scope type by clearing
        // both picked and the selection; the null check covers a cleared selection.
        devices.getTreeModel().addSelectionChangeHandler(new SelectionChangeEvent.Handler() {
            public void onSelectionChange(SelectionChangeEvent event) {
                if(devices.getSelected() != null){
                    HashSet<String> acceptable = getAcceptableNodeClasses();

                    // Matches on the exact class name, so the node's runtime class must equal one
                    // of the accepted classes.
                    if (acceptable.contains(devices.getSelected().getUserObject().getClass().getName())) {
                        picked = (CommonDisplayItem) devices.getSelected().getUserObject();
                    } else {
                        picked = null;
                        devices.setSelected(null);
                    }
                }
            }
        });

        devicesAndSubdevices =
                new CustomTree(new DeviceSettingsTreeModel(
                        new TreeNodeInfo(NmsMessages.instance.menuPanelAllDevices(), false,
                                NmsTreeImageBundle.instance.rootIcon()), false)); // false - device
                                                                                  // and subdevice
                                                                                  // nodes
        devicesAndSubdevices.setSelected(devicesAndSubdevices.getTreeModel().getRootInfo()
                .getChildren().get(0));
        devicesAndSubdevices.getRootTreeNode().setChildOpen(0, true);
        devicesAndSubdevices.getTreeModel().addSelectionChangeHandler(new SelectionChangeEvent.Handler() {
            public void onSelectionChange(SelectionChangeEvent event) {
                if(devicesAndSubdevices.getSelected() != null){
                    HashSet<String> acceptable = getAcceptableNodeClasses();
                    Object obj = devicesAndSubdevices.getSelected().getUserObject();

                    if (acceptable.contains(obj.getClass().getName())) {
                        picked = (CommonDisplayItem) devicesAndSubdevices.getSelected().getUserObject();
                    } else {
                        picked = null;
                        devicesAndSubdevices.setSelected(null);
                    }
                }
            }
        });

        // After a refresh drops the selection, the first child of the root is selected again, so
        // the tree never stays without a selection.
        devices.setTreeCompleteHandler(new CustomTree.TreeCompleteHandler() {
            public void onRefreshComplete() {
                if (devices.getSelected() == null) {
                    devices.setSelected(devices.getTreeModel().getRootInfo().getChildren().get(0));
                }
            }

            public void onLoadComplete() {
            }
        });
        devicesAndSubdevices.setTreeCompleteHandler(new CustomTree.TreeCompleteHandler() {
            public void onRefreshComplete() {
                if (devicesAndSubdevices.getSelected() == null) {
                    devicesAndSubdevices.setSelected(devicesAndSubdevices.getTreeModel()
                            .getRootInfo().getChildren().get(0));
                }
            }

            public void onLoadComplete() {
            }
        });
    }

    private void bindAllHandlers() {
        // Chooses the device-only tree for DEVICE scope and the tree with subdevices for COMPONENT
        // scope, then shows it in a dialog with Select and Close buttons.
        pickScope.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {

                Widget widget;
                if (scopeType == NmsAlarmScopeType.DEVICE)
                    widget = devices;
                else
                    widget = devicesAndSubdevices;

                final WidgetDialog popup =
                        new WidgetDialog("Select specific scope", widget, new DialogButton[] {});
                popup.getWidget().setHeight("355px");
                popup.getWidget().setWidth("400px");
                popup.addButton("Select", new DialogButton.ButtonClickHandler() {
                    public void onClick(ButtonBase button, WidgetDialog popup) {
                        // With nothing acceptable picked, Select does nothing and the dialog stays
                        // open.
                        if (picked != null) {
                            // The title node stands for any scope, stored as a null scope id.
                            if (picked instanceof CommonDisplayTitle) {
                                setScopeIdText("Any");
                                selected.setScopeId(null);
                                popup.confirm();

                            } else {

                                String scopeIdText = null;
                                // Component scopes are shown as "subdevice (device)"; device
                                // scopes use the node's own display text.
                                if (scopeType == NmsAlarmScopeType.COMPONENT) {
                                    if (picked instanceof SubdeviceNode) {
                                        SubdeviceNode subdevice = (SubdeviceNode) picked;
                                        scopeIdText = subdevice.getName() + " ("
                                            + subdevice.getOwner().getDisplayText() + ")";
                                    }
                                } else {
                                    scopeIdText = picked.getDisplayText();
                                }
                                setScopeIdText(scopeIdText);

                                // Stores "deviceId" for a device scope or "deviceId-subdeviceId"
                                // for a component scope, as built by getScopeIdentifier.
                                selected.setScopeId(getScopeIdentifier(scopeType));
                                popup.confirm();
                            }
                        }
                    }
                });

                // Each dialog starts with the tree selection cleared, so an earlier pick is not
                // preselected; picked keeps its previous value until a new node is selected.
                popup.addCloseButton("Close");
                popup.center();
                ((CustomTree) widget).getTreeModel().setSelected(null);
                ((CustomTree) widget).activate();
            }
        });
        // Each edit is written straight into the alarm, so a cancelled alarm may already carry
        // these changes; save copies the same values again after validation.
        name.addChangeHandler(new ChangeHandler() {
            public void onChange(ChangeEvent event) {
                selected.setName(((TextBox) event.getSource()).getText());
            }
        });
        message.addChangeHandler(new ChangeHandler() {
            public void onChange(ChangeEvent event) {
                selected.setMessage(((TextBox) event.getSource()).getText());
            }
        });
        // The selected index is the stored level, following the order in which the constructor
        // filled the list.
        level.addChangeHandler(new ChangeHandler() {
            public void onChange(ChangeEvent event) {
                int index =
                        ((rs.zendenix.icmynet.view.commons.input.CustomListBox) event.getSource())
                                .getSelectedIndex();
                if (index > -1) {
                    selected.setLevel(index);
                }
            }
        });
        monitorType.addChangeHandler(new ChangeHandler() {
            public void onChange(ChangeEvent event) {
                int index =
                        ((rs.zendenix.icmynet.view.commons.input.CustomListBox) event.getSource())
                                .getSelectedIndex();
                if (index > -1) {
                    MonitorType mt =
                            (MonitorType) ((rs.zendenix.icmynet.view.commons.input.CustomListBox) event
                                    .getSource()).getSelectedValue();

                    // Rebuilding the builder replaces it with a new, empty one, so conditions
                    // written for the previous monitor type are dropped.
                    adjustBuilder();

                    scopeType =
                            (mt.getDeviceType() == null) ? NmsAlarmScopeType.COMPONENT
                                    : NmsAlarmScopeType.DEVICE;
                    // The old scope may not fit the new scope type, so it is reset to "Any".
                    selected.setScopeId(null);
                    picked = null;

                    setScopeIdText("Any");

                }
            }
        });
        close.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                handler.onCancel(selected);
            }
        });
        // Runs the filter, name and message checks before copying anything; an
        // InvalidInputException returns early, so onSave is only reached when every check passes.
        save.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                try {
                    builder.performValidationCheck(null);
                    name.validate();
                    message.validate();
                    selected.setName(name.getText());
                    selected.setMessage(message.getText());
                    selected.setCriterion(builder.getCriterion());
                    selected.setMonitorType((MonitorType) monitorType.getSelectedValue());
                    selected.setScopeType(scopeType);
                    selected.setLevel(level.getSelectedIndex());
                } catch (InvalidInputException e) {
                    return;
                }
                handler.onSave(selected);
            }
        });
        // Opens a picker with all users that have an email and preselects the alarm's current
        // recipients.
        pickUser.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                final UserPickDialog upd = new UserPickDialog();
                upd.setUserLists(users, selected.getUsers());
                upd.center();
                upd.addOkClickHandler(new AdvancedDialogClickHandler() {
                    @Override
                    public void onClick() {
                        List<User> list = upd.getSelected();
                        recipients.setText(getEmails(list));
                        // An empty selection is stored as null rather than as an empty list.
                        selected.setUsers(list.isEmpty() ? null : list);
                    }
                });
                upd.show();
            }
        });
        // Refreshes cached data when shared settings change; the monitor type list only affects
        // dropdowns filled by later setParams calls, and tree refreshes trigger the reselect logic
        // in initTrees.
        Framework.addEventHandler(NmsCommonsChangeEvent.TYPE, new NmsCommonsChangeEvent.Handler() {
            @Override
            public void onChange(NmsCommonsChangeEvent event) {
                if (event.getNmsCommonsType() == NmsCommonsChangeEvent.NmsCommonsType.USER) {
                    users.clear();
                    users.addAll(NmsSettingsCommon.get().getUsersWithEmail());
                }
                else if (event.getNmsCommonsType() == NmsCommonsChangeEvent.NmsCommonsType.MONITOR_TYPE) {
                    monitorTypeList.clear();
                    for (MonitorType mt : NmsSettingsCommon.get().getMonitorTypes()) {
                        if (isMonitorTypeResourcesValid(mt)) monitorTypeList.add(mt);
                    }
                }
                if (event.getNmsCommonsType() == NmsCommonsChangeEvent.NmsCommonsType.DEVICE_TREE)
                    devices.refresh();
                else if (event.getNmsCommonsType() == NmsCommonsChangeEvent.NmsCommonsType.SUBDEVICE_TREE)
                    devicesAndSubdevices.refresh();
            }
        });
    }

    /**
     * Set params using the alarm's own monitor type.
     */
    public void setParams(NmsAlarm alarm) {
        // With a null alarm, or one without a monitor type, mt stays null, so a new alarm gets
        // every valid monitor type to choose from.
        MonitorType mt = null;
        if (alarm != null && alarm.getMonitorType() != null) mt = alarm.getMonitorType();

        setParams(null, alarm, mt);
    }

    /**
     * @param parentTitle parent title for editor's caption text
     * @param alarm NmsAlarm to edit, or null for a new one
     * @param monitorTypeForAlarm MonitorType offered for a new NmsAlarm
     */
    public void setParams(String parentTitle, NmsAlarm alarm, MonitorType monitorTypeForAlarm) {
        // A null alarm means a new alarm is being added.
        selected = (alarm != null) ? alarm : new NmsAlarm();

        // save current values
        final String scope =
                getScopeDisplayText(selected.getScopeType(), selected.getScopeId());
        // getScopeDisplayText sets picked to the node that matches the stored scope, and this copy
        // holds on to that node.
        final CommonDisplayItem cdi = picked;
        name.setText(selected.getName());
        message.setText(selected.getMessage());
        name.clearVadidationMessage();
        message.clearVadidationMessage();

        recipients.setText(getEmails(selected.getUsers()));

        editorTitle
                .setText(selected.getId() != null ? (isEnabled ? "Editing alarm \"" : "Details of alarm \"")
                        + selected.getName() + "\"" : "Adding new alarm");

        // A missing level shows the first severity.
        level.setSelectedIndex((selected.getLevel() == null) ? 0 : selected.getLevel());

        setScopeIdText(scope);
        picked = cdi;

        // This builder is replaced later by adjustBuilder, which is why an existing alarm's
        // criterion is loaded again at the end.
        builder.load((CompositeCriterion) selected.getCriterion());

        boolean adding = (alarm == null);

        // For example, the parent title "Settings" gives "Settings > " as the prefix, and an empty
        // or null title gives no prefix.
        String titlePrefix = parentTitle != null && !parentTitle.isEmpty() ? parentTitle + " > " : "";
        monitorType.clear();
        if (adding) {
            editorTitle.setText(titlePrefix + "Adding new Monitor");

            // Without a given type, every valid monitor type is listed and selectable; with one,
            // only that type is listed and the list is locked.
            if (monitorTypeForAlarm == null) {
                for (MonitorType mt : monitorTypeList)
                    monitorType.addItem(mt.getName(), mt);
                monitorType.setEnabled(true);

            } else {
                monitorType.addItem(monitorTypeForAlarm.getName(), monitorTypeForAlarm);
                monitorType.setEnabled(false);
            }

            // The scope type follows the first listed monitor type, which is the selected one.
            scopeType =
                    ((MonitorType) monitorType.getSelectedValue()).getDeviceType() != null ? NmsAlarmScopeType.DEVICE
                            : NmsAlarmScopeType.COMPONENT;
            // New alarms start with an empty name and message, the first severity and an empty
            // filter.
            clear();
        } else {
            editorTitle.setText(titlePrefix + (isEnabled ? "Editing " : "View details of ") + selected.getName());
            name.setText(selected.getName());
            // The monitor type of an existing alarm is fixed, so only that type is listed and the
            // list is disabled.
            monitorType.addItem(alarm.getMonitorType().getName(), alarm.getMonitorType());
            monitorType.setEnabled(false);
            scopeType = alarm.getMonitorType().getDeviceType() != null ? NmsAlarmScopeType.DEVICE
                : NmsAlarmScopeType.COMPONENT;
        }

        clearValidationMessages();

        // Builds a builder whose fields match the monitor type now in the list.
        adjustBuilder();

        // Only existing alarms have a criterion to load; new ones keep the empty filter.
        if(alarm != null) {
            builder.load((CompositeCriterion) alarm.getCriterion());
        }
    }

    private void clearValidationMessages() {
        name.clearVadidationMessage();
        message.clearVadidationMessage();
    }

    private void clear() {
        name.setText("");
        message.setText("");
        level.setSelectedIndex(0);
        builder.load(null);
    }

    /**
     * Turns each non-STRING, non-OID resource type and each composite type of the selected monitor
     * type into a criterion field, swaps in a new FilterBuilder over those fields, and adds a rule
     * that every parameter value must be a non-empty number.
     */
    private void adjustBuilder() {
        List<ResourceTypeCommon> resources = new ArrayList<ResourceTypeCommon>();
        // During the constructor monitorType is not bound yet, so the builder gets no fields.
        if (monitorType != null && monitorType.getSelectedValue() != null) {
            MonitorType mt = (MonitorType) monitorType.getSelectedValue();

            for (ResourceType resourceType : mt.getResourceTypes()) {
                if (!(resourceType.getValueType().getId().equals(ValueType.STRING)
                        || resourceType.getValueType().getId().equals(ValueType.OID))) {

                    resources.add(resourceType);
                }
            }

            if (mt.getResourceCompositeTypes() != null)
                resources.addAll(mt.getResourceCompositeTypes());
        }

        // Identifiers are the resource name with a prefix; for example, a resource named "cpu"
        // becomes "RESOURCE_cpu", and a composite with that name becomes "COMPOSITE_RESOURCE_cpu".
        // The display label is the plain name.
        CriterionField[] fields = new CriterionField[resources.size()];
        for (int i = 0; i < resources.size(); i++) {
            if (resources.get(i) instanceof ResourceType) {
                fields[i] =
                        new CriterionField("RESOURCE_" + resources.get(i).getName(), resources
                                .get(i).getName(), thresholdOps);
            } else {
                fields[i] =
                        new CriterionField("COMPOSITE_RESOURCE_" + resources.get(i).getName(),
                                resources.get(i).getName(), thresholdOps);
            }
        }

        // The old builder is detached before the new one is created, so only one builder is ever
        // inside the panel.
        if (builder != null) builder.removeFromParent();
        builder = new FilterBuilder("NMS alarming", (Field[]) fields);

        String fieldKeys[] = new String[fields.length];
        for (int i = 0; i < fields.length; i++)
            fieldKeys[i] = fields[i].getIdentifier();

        // The rule covers every field of this builder and checks one or two parameter values,
        // depending on how many parameters the chosen comparison requires.
        builder.getValidator().addRule(
                new Rule(new ValueValidator[] {new NotEmptyValidator(), new IsNumberValidator()},
                        fieldKeys) {
                    @Override
                    public boolean validate(Validateable validatable) throws ValidationException {
                        SimpleCriterion simple = (SimpleCriterion) validatable;
                        Comparison operation = Comparison.getComparison(simple.getOp());

                        int arg_num = operation.getNumberOfRequiredParameters();

                        // first parameter value validation
                        validateValue(simple.getFieldParam1());

                        // second parameter value validation
                        if (arg_num > 1) {
                            validateValue(simple.getFieldParam2());
                        }

                        return true;
                    }
                });

        // Filter edits that change the layout refresh the scroller so its size follows the
        // builder.
        builder.getEventBus().addHandler(LayoutUpdateEvent.TYPE, new LayoutUpdateEvent.Handler() {
            @Override
            public void onChange() {
                filterScroller.refresh();
            }
        });

        // builderPanel is null during the first call from the constructor; then the template
        // places the provided builder.
        if (builderPanel != null) builderPanel.add(builder);

        // Deferred so the refresh runs after the browser has laid out the newly added builder.
        Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
            @Override
            public void execute() {
                filterScroller.refresh();
            }
        });

    }

    /**
     * Uses the same test as adjustBuilder, so a type that passes yields at least one criterion
     * field: either a resource that is neither STRING nor OID, or a non-empty list of composite
     * types.
     */
    private boolean isMonitorTypeResourcesValid(MonitorType mt) {
        for (ResourceType resourceType : mt.getResourceTypes()) {

            if (!(resourceType.getValueType().getId().equals(ValueType.STRING) || resourceType
                    .getValueType().getId().equals(ValueType.OID)))
                return true;
        }

        return mt.getResourceCompositeTypes() != null && !mt.getResourceCompositeTypes().isEmpty();
    }

    /**
     * Texts longer than 17 characters are cut to their first 16 followed by "..."; for example, a
     * 20-character text shows as 16 characters plus "...", while a 17-character text is shown
     * whole.
     */
    private void setScopeIdText(String text) {
        if (text.length() > 17) {
            scopeId.setText(text.substring(0, 16) + "...");
        } else {
            scopeId.setText(text);
        }
        scopeId.setTitle(text);
    }

    /**
     * The title node is always accepted as "Any"; DEVICE scope adds device nodes and COMPONENT
     * scope adds subdevice nodes.
     */
    private HashSet<String> getAcceptableNodeClasses() {
        HashSet<String> classes = new HashSet<String>(2);
        classes.add(CommonDisplayTitle.class.getName());

        switch (scopeType) {
        case DEVICE:
            classes.add(DeviceNode.class.getName());
            break;
        case COMPONENT:
            classes.add(SubdeviceNode.class.getName());
            break;
        default:
            break;
        }

        return classes;
    }

    /**
     * Resolves the display text for a stored scope id.
     */
    private String getScopeDisplayText(NmsAlarmScopeType type, String id) {
        // Any type other than DEVICE, including null for a new alarm, is looked up in the tree
        // that has subdevices.
        TreeModel model;
        if (NmsAlarmScopeType.DEVICE.equals(type))
            model = devices.getTreeModel();
        else
            model = devicesAndSubdevices.getTreeModel();

        // A null id means any scope, so picked becomes the title node.
        if (id == null) {
            picked =
                    (CommonDisplayTitle) model.getRootInfo().getChildren().get(0).getUserObject();
            return "Any";
        }

        // Scope ids have the form built by getScopeIdentifier; for example, "12-7" gives device
        // "12" and subdevice "7", and "12" gives device "12" with no subdevice.
        String[] keys = id.split("-");
        String idDevice = keys[0];
        // device scope ids carry no subdevice part
        String idSubdevice = keys.length > 1 ? keys[1] : null;

        return getDisplayTextForNodeInfo(type, model.getRootInfo(), idDevice, idSubdevice);
    }

    /**
     * Falls back to "Any" when no node matches, and in that case picked is left as it was.
     */
    private String getDisplayTextForNodeInfo(NmsAlarmScopeType type, TreeNodeInfo rootInfo,
            String idDevice, String idSubdevice) {
        TreeNodeInfo nodeInfo = findNodeForScopeId(type, rootInfo, idDevice, idSubdevice);

        if (nodeInfo != null) {
            switch (type) {
            case DEVICE:
                return createDeviceDisplayText(nodeInfo);
            case COMPONENT:
                return createSubdeviceDisplayText(nodeInfo);
            default:
                break;
            }
        }
        return "Any";
    }

    /**
     * Finds the device first, then for COMPONENT scope searches only inside that device's subtree.
     */
    private TreeNodeInfo findNodeForScopeId(NmsAlarmScopeType type, TreeNodeInfo rootInfo,
            String idDevice, String idSubdevice) {
        TreeNodeInfo deviceNodeInfo = findDeviceNode(rootInfo, idDevice);

        if (deviceNodeInfo == null) {
            return null;
        }

        switch (type) {
        case DEVICE:
            return deviceNodeInfo;
        case COMPONENT:
            return recursiveSearch(deviceNodeInfo, idSubdevice);
        default:
            return null;
        }
    }

    /**
     * Sets picked to the found device as a side effect, so the scope dialog starts with the stored
     * scope.
     */
    private String createDeviceDisplayText(TreeNodeInfo deviceNodeInfo) {
        picked = (CommonDisplayItem) deviceNodeInfo.getUserObject();
        return picked.getDisplayText();
    }

    /**
     * Produces "subdevice (device)", the same format the scope dialog uses, and sets picked as a
     * side effect.
     */
    private String createSubdeviceDisplayText(TreeNodeInfo nodeInfo) {
        SubdeviceNode subdevice = (SubdeviceNode) nodeInfo.getUserObject();
        picked = subdevice;
        return subdevice.getName() + " ("
                + getDeviceOfSubdevice(subdevice).getName().toString() + ")";
    }

    /**
     * Devices are the children of the root's first child, the title node; only that level is
     * searched.
     */
    private TreeNodeInfo findDeviceNode(TreeNodeInfo rootInfo, String idDevice) {
        List<TreeNodeInfo> children = rootInfo.getChildren().get(0).getChildren();

        for (TreeNodeInfo child : children) {
            if (deviceMatches(child, idDevice)) {
                return child;
            }
        }
        return null;
    }

    /**
     * Depth-first search that checks a node before its children and returns the first match; the
     * device node it starts from never matches, and a null subdevice id never matches either.
     */
    private TreeNodeInfo recursiveSearch(TreeNodeInfo node, String idSubdevice) {
        if (subdeviceMatches(node, idSubdevice)) {
            return node;
        }

        if (node.getChildren().isEmpty()) {
            return null;
        }

        for (TreeNodeInfo child : node.getChildren()) {
            TreeNodeInfo found = recursiveSearch(child, idSubdevice);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Ids are compared as strings because scope ids are stored as text.
     */
    private boolean deviceMatches(TreeNodeInfo node, String idDevice) {
        if (isDeviceNode(node)) {
            return ((DeviceNode) node.getUserObject()).getIdDevice().toString().equals(idDevice);
        }
        return false;
    }

    private boolean subdeviceMatches(TreeNodeInfo node, String idSubdevice) {
        if (isSubdeviceNode(node)) {
            SubdeviceNode subdevice = (SubdeviceNode) node.getUserObject();
            return subdevice.getIdSubdevice().toString().equals(idSubdevice);
        }
        return false;
    }

    private boolean isDeviceNode(TreeNodeInfo node) {
        return node.getUserObject() instanceof DeviceNode;
    }

    private boolean isSubdeviceNode(TreeNodeInfo node) {
        return node.getUserObject() instanceof SubdeviceNode;
    }

    /**
     * Builds the scope id for the picked node.
     */
    private String getScopeIdentifier(NmsAlarmScopeType type) {
        // Returns null when picked does not fit the type, for example a device node under
        // COMPONENT scope. Example: device 12 with subdevice 7 gives "12-7".
        switch (type) {
        case DEVICE:
            if (picked instanceof DeviceNode) {
                DeviceNode device = (DeviceNode) picked;
                return device.getIdDevice().toString();
            }
            break;
        case COMPONENT:
            if (picked instanceof SubdeviceNode) {
                SubdeviceNode subdevice = (SubdeviceNode) picked;
                return getDeviceOfSubdevice(subdevice).getIdDevice() + "-"
                        + subdevice.getIdSubdevice();
            }
            break;
        default:
            break;
        }
        return null;
    }

    /**
     * Subdevices may be nested, so the loop climbs parent subdevices until one is attached
     * directly to a device.
     */
    private DeviceNode getDeviceOfSubdevice(SubdeviceNode subdevice) {
        while (subdevice.getDeviceNode() == null)
            subdevice = subdevice.getParentSubdevice();
        return subdevice.getDeviceNode();
    }

    /**
     * Returns recipient names rather than addresses, each written as last name then first name and
     * joined by ", "; for example, two users give "Last1 First1, Last2 First2" once the trailing
     * separator is cut. A null or empty list gives "".
     */
    private String getEmails(List<User> list) {
        if (list == null || list.isEmpty())
            return "";

        StringBuffer sb = new StringBuffer();
        for (User user : list) {
            sb.append(user.getLastName()).append(" ").append(user.getFirstName()).append(", ");
        }

        return sb.substring(0, sb.length() - 2);
    }

    /**
     * Locks the editor to one monitor type, recomputes the scope type and rebuilds the builder,
     * which drops any conditions already entered.
     */
    public void setMonitorType(MonitorType monitorType) {
        this.monitorType.getItems().clear();
        this.monitorType.addItem(monitorType.getName(), monitorType);
        this.monitorType.setEnabled(false);

        this.scopeType =
                (monitorType.getDeviceType() != null) ? NmsAlarmScopeType.DEVICE
                        : NmsAlarmScopeType.COMPONENT;
        adjustBuilder();
    }

    /**
     * Replaces any earlier handler, because only one is kept; it must be set before save or close
     * is clicked.
     */
    public void addNmsAlarmEditHandler(String saveButtonText, NmsAlarmEditHandler nmsAlarmEditHandler) {
        this.save.setText(saveButtonText);
        this.handler = nmsAlarmEditHandler;
    }

    /**
     * onSave receives the validated alarm; onCancel receives it as edited, which may already hold
     * changes written by the change handlers.
     */
    public interface NmsAlarmEditHandler {
        public void onSave(NmsAlarm result);

        public void onCancel(NmsAlarm edited);
    }

    public interface MonitorTypeEditHandler {
        public void onSave(MonitorType result);

        public void onCancel();
    }

    /**
     * GWT.create generates the binder that joins the template to this class.
     */
    interface MonitorTypeEditorUiBinder extends UiBinder<Widget, NmsAlarmEditor> {}

}
