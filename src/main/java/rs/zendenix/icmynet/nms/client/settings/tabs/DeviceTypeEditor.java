/*
 * Builds the settings panel for adding, editing or viewing one device type: its name, description,
 * parent type, SNMP match condition, and tabs of resource, property, component and monitor types.
 * The caller supplies the known device types with setDeviceTypeList, then calls setParams with the
 * type to show, and gets the outcome through the handler registered with addDeviceTypeEditHandler.
 * The component and monitor tabs draw their rows from the shown type's own and inherited lists,
 * filtered in memory. Their add and edit actions slide child editors over this panel behind a
 * glass layer. The field selected is the shared state that the handlers change in place, and
 * saving validates the name and the match-condition text before passing it on.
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
import com.google.gwt.user.client.ui.ButtonBase;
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

import rs.zendenix.icmynet.filter.client.util.ComparisonPresenter;
import rs.zendenix.icmynet.model.filter.CompositeCriterion;
import rs.zendenix.icmynet.model.filter.Criterion;
import rs.zendenix.icmynet.model.filter.SimpleCriterion;
import rs.zendenix.icmynet.model.filter.operation.comparison.Comparison;
import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.model.typology.MonitorType;
import rs.zendenix.icmynet.model.typology.SubdeviceType;
import rs.zendenix.icmynet.nms.client.locale.NmsMessages;
import rs.zendenix.icmynet.nms.client.settings.common.NmsSettingsCommon;
import rs.zendenix.icmynet.nms.client.settings.dialogs.SnmpTestOptions;
import rs.zendenix.icmynet.nms.client.settings.events.NmsCommonsChangeEvent;
import rs.zendenix.icmynet.nms.client.ui.resource.NmsClientBundle;
import rs.zendenix.icmynet.view.commons.button.ImageButton;
import rs.zendenix.icmynet.view.commons.button.resource.ButtonClientBundle;
import rs.zendenix.icmynet.view.commons.dialog.AdvancedInfoDialog;
import rs.zendenix.icmynet.view.commons.dialog.WidgetDialog;
import rs.zendenix.icmynet.view.commons.dialog.button.DialogButton;
import rs.zendenix.icmynet.view.commons.dialog.events.AdvancedDialogClickHandler;
import rs.zendenix.icmynet.view.commons.input.CustomListBox;
import rs.zendenix.icmynet.view.commons.input.InvalidInputException;
import rs.zendenix.icmynet.view.commons.input.SmartTextBox;
import rs.zendenix.icmynet.view.commons.input.validator.NotEmptyValidator;
import rs.zendenix.icmynet.view.commons.tab.AdvancedTabPanel;
import rs.zendenix.icmynet.view.commons.table.data.Request;
import rs.zendenix.icmynet.view.commons.table.data.Response;
import rs.zendenix.icmynet.view.commons.table.model.TableModel;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.ui.settings.security.SettingsSecurity;

/**
 * Composite whose widget tree comes from the UiBinder template; fields marked provided = true are
 * built in the constructor rather than by the template.
 */
public class DeviceTypeEditor extends Composite {

  /**
   * One binder instance is shared by every editor, since the template and binding code are the
   * same for each.
   */
  private static DeviceTypeEditorUiBinder uiBinder = GWT.create(DeviceTypeEditorUiBinder.class);
  @UiField
  LayoutPanel container;
  @UiField
  HTMLPanel glass;
  @UiField
  DockLayoutPanel content;
  @UiField(provided = true)
  ResourceTypesTab resourceTypesTab;
  @UiField(provided = true)
  PropertyTypesTab propertyTypesTab;
  @UiField(provided = true)
  SubdeviceTypesTab subdeviceTypesTab;
  @UiField(provided = true)
  SubdeviceTypeEditor subdeviceTypeEditor;
  @UiField(provided = true)
  MonitorTypesTab monitorTypesTab;
  @UiField(provided = true)
  MonitorTypeEditor monitorTypeEditor;
  @UiField
  ImageButton editSnmpBtn;
  @UiField
  ImageButton saveBtn;
  @UiField
  ImageButton closeBtn;
  @UiField
  CustomListBox<DeviceType> parent;
  @UiField
  SmartTextBox name;
  @UiField
  SmartTextBox description;
  @UiField
  SmartTextBox snmpTestOrOid;
  @UiField
  Label title;
  @UiField
  Label labelParent;
  @UiField
  Label labelName;
  @UiField
  Label snmpOid;
  @UiField
  FlowPanel detailsContainer;
  @UiField(provided = true)
  AdvancedTabPanel tabPanel;

  /**
   * Length in milliseconds of the slide animation used when a child editor is shown or hidden.
   */
  private static final int EDITOR_ANIMATION_DURATION = 300;
  /**
   * Evaluated once per editor instance: write access to the "nms" module decides whether anything
   * here can be edited at all.
   */
  private final boolean isEnabled = SettingsSecurity.isAuthorizedForSecurityLevel(
      SecurityLevel.WRITE, "nms");
  /**
   * The device type being shown; null until setParams runs, and the tab and button handlers
   * dereference it directly.
   */
  private DeviceType selected = null;
  /**
   * Receives save and cancel; only one handler is kept.
   */
  private DeviceTypeEditHandler handler;
  /**
   * Candidates for the parent list box when a new type is added; this list object is kept and only
   * its contents are replaced.
   */
  private List<DeviceType> deviceTypeList;

  /**
   * Builds the provided widgets, binds the template, then applies images, permissions, styles,
   * handlers and validators.
   */
  public DeviceTypeEditor() {
    // The resource and property tabs get selected while it is still null; their real owner is set
    // later by setOwnerType in setParams.
    resourceTypesTab = new ResourceTypesTab(selected);
    propertyTypesTab = new PropertyTypesTab(selected);
    subdeviceTypeEditor = new SubdeviceTypeEditor();
    subdeviceTypesTab = new SubdeviceTypesTab(true, subdeviceTypeEditor);
    monitorTypeEditor = new MonitorTypeEditor();
    monitorTypesTab = new MonitorTypesTab(true, monitorTypeEditor);
    deviceTypeList = new ArrayList<>();

    // Must exist before createAndBindUi, because UiBinder uses provided fields as they are instead
    // of creating them.
    tabPanel = new AdvancedTabPanel(40, Unit.PX, false, false);
    initWidget(uiBinder.createAndBindUi(this));

    // Each button gets an enabled and a disabled image, so setEnabled changes its look.
    editSnmpBtn
        .setImageResource(ButtonClientBundle.instance.edit(), ButtonClientBundle.instance.editDisabled());
    saveBtn
        .setImageResource(ButtonClientBundle.instance.ok(), ButtonClientBundle.instance.okDisabled());
    closeBtn.setImageResource(ButtonClientBundle.instance.cancel(),
        ButtonClientBundle.instance.cancelDisabled());

    // The starting state follows write permission only; setParams narrows name, description and
    // the SNMP button further for system types.
    name.setEnabled(isEnabled);
    description.setEnabled(isEnabled);
    parent.setEnabled(isEnabled);
    editSnmpBtn.setEnabled(isEnabled);
    saveBtn.setEnabled(isEnabled);

    NmsClientBundle.instance.nmsCss().ensureInjected();
    detailsContainer.setStylePrimaryName("settingsPatternDetailsBackground");

    bindAllHandlers();

    // Auto-validation is off, so errors appear only when validate() is called explicitly, as on
    // save or before adding a component or monitor.
    name.addValidator(new NotEmptyValidator());
    name.setAutoValidate(false);

    snmpTestOrOid.addValidator(new NotEmptyValidator());
    snmpTestOrOid.setAutoValidate(false);
  }

  /**
   * Wires the tab, child editor, parent list box, button and framework event handlers; called once
   * from the constructor.
   */
  private void bindAllHandlers() {
    subdeviceTypesTab.addSubdeviceTypesTabHandler(new SubdeviceTypesTab.SubdeviceTypesTabHandler() {
      @Override
      public void onAddOrEdit(SubdeviceType subdeviceType) {
        // a new device type (no id yet) must have a name before components can be added
        boolean canShowEditor = true;
        // A null id marks a type not yet saved. The validator is swapped for one with a more
        // specific message, checked, then restored to the plain one so the save path keeps its
        // usual message.
        if (selected.getId() == null) {
          name.removeAllValidators();
          name.addValidator(new NotEmptyValidator(
              "You must enter device type name before adding new component"));

          try {
            name.validate();
          } catch (InvalidInputException e) {
            canShowEditor = false;
          }
          // The typed name is copied into selected even when validation failed, using the
          // unchecked value.
          selected.setName(name.getUncheckedTextValue());
          name.removeAllValidators();
          name.addValidator(new NotEmptyValidator());
        }

        if (canShowEditor) {
          showSubdeviceTypeEditor(subdeviceType, selected);
        }

      }

      @Override
      public void onRemove(final SubdeviceType subdeviceType) {

        AdvancedInfoDialog aid = new AdvancedInfoDialog(
            "Are you sure you want to remove \"" + subdeviceType.getSubdeviceCategory() + "\"?",
            AdvancedInfoDialog.Level.WARN, AdvancedInfoDialog.AdvancedDialogType.YESNO);
        aid.setTitle("Remove Component");
        aid.hideCloseButton();
        aid.setGlassEnabled(true);
        aid.addYesClickHandler(new AdvancedDialogClickHandler() {
          @Override
          public void onClick() {
            // Removal uses List.remove(Object), so it depends on how SubdeviceType defines
            // equality.
            selected.getSubdeviceTypes().remove(subdeviceType);
            subdeviceTypesTab.refreshTable();
          }
        });

        aid.show();
      }

      @Override
      public void onTableLoad(TableModel<SubdeviceType> tableModel, Request request,
          DeviceType deviceType) {
        // request has filters for fields "name", "definedAt", "description"

        List<SubdeviceType> list = new ArrayList<SubdeviceType>();

        if (selected != null && selected.getParentSubdeviceTypes() != null) {
          list.addAll(selected.getParentSubdeviceTypes());
        }
        if (selected != null && selected.getSubdeviceTypes() != null) {
          list.addAll(selected.getSubdeviceTypes());
        }

        Map<String, String> filterMap = request.getFilterByMap();

        // The map can be non-empty while a given filter is still null or empty; each filter is
        // checked on its own and skipped in that case.
        if (filterMap.size() > 0) {
          String nameFilter = request.getFilterBy("name");
          String parentFilter = request.getFilterBy("definedAt");
          String descriptionFilter = request.getFilterBy("description");
          if (nameFilter != null && !nameFilter.isEmpty()) {
            nameFilter = nameFilter.toLowerCase();
            List<SubdeviceType> filteredList = new ArrayList<SubdeviceType>();
            for (SubdeviceType st : list) {
              if (st.getSubdeviceCategory().getName().toLowerCase().contains(nameFilter)) {
                filteredList.add(st);
              }
            }
            list = filteredList;
          }
          if (parentFilter != null && !parentFilter.isEmpty()) {
            parentFilter = parentFilter.toLowerCase();
            List<SubdeviceType> filteredList = new ArrayList<SubdeviceType>();
            for (SubdeviceType st : list) {
              // Rows with no owning device type are dropped whenever a definedAt filter is set.
              DeviceType parentType = st.getDeviceType();
              if (parentType != null && parentType.getName().toLowerCase()
                  .contains(parentFilter)) {
                filteredList.add(st);
              }
            }
            list = filteredList;
          }
          if (descriptionFilter != null && !descriptionFilter.isEmpty()) {
            descriptionFilter = descriptionFilter.toLowerCase();
            List<SubdeviceType> filteredList = new ArrayList<SubdeviceType>();
            for (SubdeviceType st : list) {
              // A component whose category has no description never matches a description filter.
              String desc = st.getSubdeviceCategory().getDescription();
              if (desc != null && desc.toLowerCase()
                  .contains(descriptionFilter)) {
                filteredList.add(st);
              }
            }
            list = filteredList;
          }
          //TODO: also implement sort

        }

        // The whole filtered list and its size go back with the request's range echoed unchanged,
        // and no sorting is applied.
        tableModel.putResponse(new Response(request.getRange(), list.size(), list));
      }
    });

    // Saving from the component editor adds the result to selected, collapses the editor, then
    // reloads the table so the new row shows.
    subdeviceTypeEditor
        .addSubdeviceTypeEditHandler("OK", new SubdeviceTypeEditor.SubdeviceTypeEditHandler() {
          public void onSave(SubdeviceType subdeviceType) {
            selected.addSubdeviceType(subdeviceType);
            hideSubdeviceTypeEditor();
            subdeviceTypesTab.refreshTable();
          }

          public void onCancel() {
            hideSubdeviceTypeEditor();
          }
        });

    monitorTypesTab.addMonitorTypesTabHandler(new MonitorTypesTab.MonitorTypesTabHandler() {

      @Override
      public void onAddOrEdit(MonitorType monitorType) {
        boolean canShowEditor = true;
        // Same check as for components: an unsaved type needs a name before a monitor editor
        // opens, and the plain validator is restored afterwards.
        if (selected.getId() == null) {
          name.removeAllValidators();
          name.addValidator(
              new NotEmptyValidator("You must enter device type name before adding new monitor"));

          try {
            name.validate();
          } catch (InvalidInputException e) {
            canShowEditor = false;
          }

          selected.setName(name.getUncheckedTextValue());
          name.removeAllValidators();
          name.addValidator(new NotEmptyValidator());
        }

        if (canShowEditor) {
          showMonitorTypeEditor(monitorType, selected);
        }
      }

      @Override
      public void onRemove(final MonitorType monitorType) {
        // Confirmation works as for components; on yes only the type's own monitor list is
        // changed.
        AdvancedInfoDialog aid = new AdvancedInfoDialog(
            "Are you sure you want to remove \"" + monitorType.getName() + "\"?",
            AdvancedInfoDialog.Level.WARN, AdvancedInfoDialog.AdvancedDialogType.YESNO);
        aid.setTitle("Remove Monitor");
        aid.hideCloseButton();
        aid.setGlassEnabled(true);
        aid.addYesClickHandler(new AdvancedDialogClickHandler() {
          @Override
          public void onClick() {
            selected.getMonitorTypes().remove(monitorType);
            monitorTypesTab.refreshTable();
          }
        });

        aid.show();
      }

      @Override
      public void onTableLoad(TableModel<MonitorType> tableModel, Request request) {
        // request has filters for fields "name", "definedAt", "type", "state"

        List<MonitorType> list = new ArrayList<MonitorType>();

        if (selected != null && selected.getParentMonitorTypes() != null) {
          list.addAll(selected.getParentMonitorTypes());
        }
        if (selected != null && selected.getMonitorTypes() != null) {
          list.addAll(selected.getMonitorTypes());
        }

        Map<String, String> filterMap = request.getFilterByMap();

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
              DeviceType parentType = st.getDeviceType();
              if (parentType != null && parentType.getName().toLowerCase()
                  .contains(parentFilter)) {
                filteredList.add(st);
              }
            }
            list = filteredList;
          }
          if (typeFilter != null && !typeFilter.isEmpty()) {
            typeFilter = typeFilter.toLowerCase();
            List<MonitorType> filteredList = new ArrayList<MonitorType>();
            for (MonitorType st : list) {
              // The type filter matches against the type's toString text.
              String t = st.getType().toString();
              if (t != null && t.toLowerCase()
                  .contains(typeFilter)) {
                filteredList.add(st);
              }
            }
            list = filteredList;
          }
          if (stateFilter != null && !stateFilter.isEmpty()) {
            stateFilter = stateFilter.toLowerCase();
            List<MonitorType> filteredList = new ArrayList<MonitorType>();
            for (MonitorType st : list) {
              // State is matched against the words "Enabled" and "Disabled", and a null enabled
              // flag counts as Disabled. For example, the filter "dis" keeps disabled monitors,
              // while "abled" keeps both kinds.
              String t = Boolean.TRUE.equals(st.getEnabled()) ? "Enabled" : "Disabled";
              if (t != null && t.toLowerCase()
                  .contains(stateFilter)) {
                filteredList.add(st);
              }
            }
            list = filteredList;
          }
          //TODO: also implement sort

        }

        tableModel.putResponse(new Response(request.getRange(), list.size(), list));
      }

      @Override
      public void onHighlight(MonitorType monitorType) {
        // Flips the flag on the monitor object itself; no table reload happens here.
        monitorType.setHighlighted(!monitorType.isHighlighted());
      }
    });

    monitorTypeEditor
        .addMonitorTypeEditHandler("OK", new MonitorTypeEditor.MonitorTypeEditHandler() {
          // Adds the edited monitor to selected, collapses the editor, then reloads the monitor
          // table.
          public void onSave(MonitorType monitorType) {
            selected.addMonitorType(monitorType);
            hideMonitorTypeEditor();
            monitorTypesTab.refreshTable();
          }

          public void onCancel() {
            hideMonitorTypeEditor();
          }

          @Override
          public void onApply(MonitorType monitorType) {
          }
        });

    // Changing the parent first clears the inherited resource, property and component lists. It
    // then refills them, and the inherited monitors, from the new parent through each tab. With no
    // parent, the root properties are filled in by the property tab instead. The type's own
    // properties are cleared in both branches.
    parent.addChangeHandler(new ChangeHandler() {
      public void onChange(ChangeEvent event) {
        if (selected != null) {
          selected.getParentResourceTypes().clear();
          selected.getParentProperties().clear();
          selected.getParentSubdeviceTypes().clear();

          // The chosen entry's value can be null, as with the "<None>" entry added for a type
          // without a parent.
          DeviceType parentDeviceType = parent.getValue(parent.getSelectedIndex());
          if (parentDeviceType != null) {
            selected
                .setParentResourceTypes(resourceTypesTab.getParentResourceTypeForDeviceType(
                    parentDeviceType));
            selected.getProperties().clear();
            selected.setParentProperties(
                propertyTypesTab.getParentPropertiesForDeviceType(parentDeviceType));
            selected.setParentSubdeviceTypes(
                subdeviceTypesTab.getParentSubdeviceTypesForDeviceType(parentDeviceType));
            selected.setParentMonitorTypes(
                monitorTypesTab.getParentMonitorTypesForDeviceType(parentDeviceType));
          } else {
            selected.getProperties().clear();
            propertyTypesTab.populateRootDeviceTypeProperties(selected);
          }

          // The parent is stored only after the inherited lists have been worked out.
          selected.setParent(parentDeviceType);
        }

        // All four tabs reload even when no type is selected, so they always match the list box.
        resourceTypesTab.refresh();
        propertyTypesTab.refresh();
        subdeviceTypesTab.refreshTable();
        monitorTypesTab.refreshTable();
      }
    });

    saveBtn.addClickHandler(new ClickHandler() {

      @Override
      public void onClick(ClickEvent event) {

        // The name is checked first, then the match-condition text; the first failure returns
        // before selected is changed further or the handler is called.
        try {
          name.validate();
          snmpTestOrOid.validate();

          selected.setName(name.getText() != null ? name.getText() : null);
          selected
              .setDescription(description.getText() != null ? description.getText() : null);
        } catch (InvalidInputException e) {
          return;
        }

        // Only reached when both fields passed validation; selected is handed on as it stands,
        // with every earlier in-place change.
        handler.onSave(selected);
      }
    });

    closeBtn.addClickHandler(new ClickHandler() {

      @Override
      public void onClick(ClickEvent event) {
        // Only notifies the handler; any open child editor stays open until close() is called.
        handler.onCancel();
      }
    });

    editSnmpBtn.addClickHandler(new ClickHandler() {

      @Override
      public void onClick(ClickEvent event) {
        // The dialog starts from the current match condition, or from an empty one when no type is
        // selected.
        final SnmpTestOptions options = new SnmpTestOptions(
            selected != null ? selected.getTest() : null);

        final WidgetDialog popup = new WidgetDialog("Match Condition", options);
        popup.setWidth("615px");
        popup.setHeight("300px");

        popup.addButton(NmsMessages.instance.popupOk(), ButtonClientBundle.instance.ok(),
            ButtonClientBundle.instance.okDisabled(), new DialogButton.ButtonClickHandler() {

              @Override
              public void onClick(ButtonBase button, WidgetDialog popup) {

                // On OK the criterion is read, validated, and its OIDs normalized in place. Any
                // InvalidInputException returns early and leaves the dialog open with selected
                // unchanged.
                CompositeCriterion snmpTest = null;
                try {
                  snmpTest = options.getFilterBuilder().getCriterion();
                  options.getFilterBuilder().performValidationCheck(null);
                  reformatOIDsWithinCriterion(snmpTest);
                } catch (InvalidInputException e) {
                  return;
                }

                // An empty criterion is stored as null and shown as "None"; otherwise the text
                // field shows the summary built by getSmisleniOIDString.
                selected.setTest(snmpTest.isEmpty() ? null : snmpTest);
                snmpTestOrOid.setText(snmpTest.isEmpty() ? "None" : getSmisleniOIDString(snmpTest));
                popup.confirm();
              }
            });
        // Cancelling closes the dialog without touching selected or the text field.
        popup.addCloseButton(NmsMessages.instance.popupCancel());
        popup.center();
      }
    });

    // Keeps the parent candidates in step with the shared settings when device types change; the
    // new list takes effect the next time setParams shows a new type.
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

  /**
   * Builds a readable summary of a criterion tree by recursion. A composite gives its name, then
   * its children in parentheses, each padded by spaces and joined by its operator's text. For
   * example, a composite "All" with two simple children and an operator printing as AND gives
   * "All( c1 AND c2 )". Criteria of any other kind give an empty string.
   */
  private String getSmisleniOIDString(Criterion cr) {
    if (cr instanceof CompositeCriterion) {
      CompositeCriterion cc = (CompositeCriterion) cr;
      StringBuilder sb = new StringBuilder();

      sb.append(cc.getName());
      sb.append("(");
      int i=0;
      for (Criterion c : cc.getCriterions()){
        // The operator goes only between children, never before the first one.
        if (i > 0) {
          sb.append(cc.getOp().toString());
        }
        sb.append(" ");
        sb.append(getSmisleniOIDString(c));
        sb.append(" ");
        i++;
      }
      sb.append(")");
      return sb.toString();

    } else if (cr instanceof SimpleCriterion) {
      SimpleCriterion sc = (SimpleCriterion)cr;
      Comparison operation = Comparison.getComparison(sc.getOp());
      StringBuilder sb = new StringBuilder();
      // A simple criterion reads as field(param1) followed by the comparison's display name, and
      // then param2 in quotes when it is set, e.g. OID(.1.2.0) followed by the operator name and
      // "x".
      sb.append(sc.getFieldName()).append("(").append(sc.getFieldParam1()).append(") ");
      sb.append(ComparisonPresenter.getDisplayName(operation));
      if (sc.getFieldParam2() != null) {
        sb.append(" ").append("\"").append(sc.getFieldParam2()).append("\"");
      }
      return sb.toString();
    }
    return "";
  }

  public void reformatOIDsWithinCriterion(Criterion cr) {
    if (cr instanceof CompositeCriterion) {
      CompositeCriterion cc = (CompositeCriterion) cr;
      for (Criterion c : cc.getCriterions()) {
        reformatOIDsWithinCriterion(c);
      }
    } else if (cr instanceof SimpleCriterion) {
      SimpleCriterion sc = (SimpleCriterion)cr;
      // The literal is on the left side of equals, so a null field name simply fails the test;
      // only criteria on the "OID" field with a value are changed.
      if (sc.getFieldParam1() != null && String.valueOf("OID").equals(sc.getFieldName())) {
        if (!sc.getFieldParam1().startsWith(".")) {
          sc.setFieldParam1("." + sc.getFieldParam1());
        }
        if (!sc.getFieldParam1().endsWith(".0")) {
          sc.setFieldParam1(sc.getFieldParam1() + ".0");
        }
      }
    }
  }

  /**
   * Shows a device type. A null id means adding: the parent box lists every known type, and an
   * explicit parentType fixes the choice and locks the box. An existing type shows only its
   * current parent, or "<None>", and its parent can't be changed. Finally, system types and users
   * without write access get read-only fields and no SNMP edit button.
   */
  public void setParams(DeviceType deviceType, DeviceType parentType) {
    this.selected = deviceType;

    boolean adding = deviceType.getId() == null;

    // The owner is set before the refresh calls at the end, which then read the new type.
    resourceTypesTab.setOwnerType(selected);
    propertyTypesTab.setOwnerType(selected);

    // The list box is rebuilt on every call, so entries from a previously shown type don't remain.
    parent.clear();

    if (adding) {
      title.setText("Adding new Device type");
      name.setText("");
      description.setText("");
      snmpTestOrOid.setText("");

      DeviceType parentDeviceType = null;

      // The default parent is the type whose id equals NETWORK_DEVICE_TYPE, and if several match
      // the last one wins. If none match and no parentType is given, the inherited lists are
      // computed for a null parent.
      for (DeviceType dt : deviceTypeList) {
        parent.addItem(dt.getName(), dt);
        if (DeviceType.NETWORK_DEVICE_TYPE.equals(dt.getIdDeviceType())) {
          parentDeviceType = dt;
        }
      }

      if (parentType != null) {
        parentDeviceType = parentType;
      }

      selected.setParentResourceTypes(
          resourceTypesTab.getParentResourceTypeForDeviceType(parentDeviceType));
      selected.setParentProperties(
          propertyTypesTab.getParentPropertiesForDeviceType(parentDeviceType));
      selected.setParentSubdeviceTypes(
          subdeviceTypesTab.getParentSubdeviceTypesForDeviceType(parentDeviceType));
      selected.setParentMonitorTypes(
          monitorTypesTab.getParentMonitorTypesForDeviceType(parentDeviceType));

      selected.setParent(parentDeviceType);

      parent.setSelectedValue(parentDeviceType);

      // A parent fixed by the caller can't be changed here; otherwise the user may pick one.
      if (parentType == null) {
        parent.setEnabled(true);
      } else {
        parent.setEnabled(false);
      }
    } else {
      // Title wording depends on write permission alone, while the system-type check below only
      // affects which fields are enabled.
      title.setText((isEnabled ? "Editing " : "View details of ") + deviceType.getName());
      name.setText(deviceType.getName());
      description.setText(deviceType.getDescription());
      snmpTestOrOid.setText(deviceType.getTest() != null ? getSmisleniOIDString(deviceType.getTest()) : "None");

      if (deviceType.getParent() != null) {
        parent.addItem(deviceType.getParent().getName(), deviceType.getParent());
        parent.setSelectedValue(deviceType.getParent());
      } else {
        parent.addItem("<None>", null);
        parent.setSelectedIndex(0);
      }

      parent.setEnabled(false);
    }

    // A system type stays read-only even for users with write access.
    boolean enabled = !Boolean.TRUE.equals(selected.getIndSystem()) && isEnabled;

    name.setEnabled(enabled);
    description.setEnabled(enabled);

    editSnmpBtn.setEnabled(enabled);
    editSnmpBtn.setVisible(enabled);

    subdeviceTypesTab.setDeviceType(deviceType);
    monitorTypesTab.setDeviceType(deviceType);
    resourceTypesTab.refresh();
    propertyTypesTab.refresh();

    // Clears validation errors left over from the previously shown type.
    clearValidationMessages();
  }

  public void setDeviceTypeList(List<DeviceType> deviceTypeList) {
    // Contents are copied, so later changes to the caller's list aren't seen here.
    this.deviceTypeList.clear();
    this.deviceTypeList.addAll(deviceTypeList);
  }

  /**
   * Passes this editor's title for the child's header, grows the child to 650 px from the top, and
   * stretches the glass over the whole container, all animated together. The parameter named
   * selected here is the component, not the field.
   */
  private void showSubdeviceTypeEditor(SubdeviceType selected, DeviceType parent) {
    subdeviceTypeEditor.setParams(title.getText(), selected, parent);
    container.setWidgetTopHeight(subdeviceTypeEditor, 0, Unit.PX, 650, Unit.PX);
    container.setWidgetTopBottom(glass, 0, Unit.PX, 0, Unit.PX);
    container.animate(EDITOR_ANIMATION_DURATION, null);
  }

  /**
   * Collapses the glass and the component editor to zero height; used after both save and cancel.
   */
  private void hideSubdeviceTypeEditor() {
    container.setWidgetTopHeight(glass, 0, Unit.PX, 0, Unit.PX);
    container.setWidgetTopHeight(subdeviceTypeEditor, 0, Unit.PX, 0, Unit.PX);
    container.animate(EDITOR_ANIMATION_DURATION, null);
  }

  /**
   * The monitor editor is marked as a child before its parameters are set, and
   * hideMonitorTypeEditor clears that mark again.
   */
  private void showMonitorTypeEditor(MonitorType monitorType, DeviceType selected) {
    monitorTypeEditor.setUsedAsChild(true);
    monitorTypeEditor.setParams(title.getText(), monitorType, selected);
    container.setWidgetTopHeight(monitorTypeEditor, 0, Unit.PX, 650, Unit.PX);
    container.setWidgetTopBottom(glass, 0, Unit.PX, 0, Unit.PX);
    container.animate(EDITOR_ANIMATION_DURATION, null);
  }

  private void hideMonitorTypeEditor() {
    container.setWidgetTopHeight(glass, 0, Unit.PX, 0, Unit.PX);
    container.setWidgetTopHeight(monitorTypeEditor, 0, Unit.PX, 0, Unit.PX);
    container.animate(EDITOR_ANIMATION_DURATION, null);
    monitorTypeEditor.setUsedAsChild(false);
  }

  /**
   * Replaces any earlier handler; save and close call it without checking for null.
   */
  public void addDeviceTypeEditHandler(DeviceTypeEditHandler handler) {
    this.handler = handler;
  }

  interface DeviceTypeEditorUiBinder extends UiBinder<Widget, DeviceTypeEditor> {

  }

  /**
   * Receives the edited type on a successful save, or a notice that editing was cancelled.
   */
  public interface DeviceTypeEditHandler {

    void onSave(DeviceType deviceType);

    void onCancel();
  }

  /**
   * Removes error messages from the three text fields without validating them.
   */
  private void clearValidationMessages() {
    name.clearVadidationMessage();
    description.clearVadidationMessage();
    snmpTestOrOid.clearVadidationMessage();
  }

  /**
   * Collapses both child editors, whichever is open; when neither is shown it just reapplies the
   * zero heights.
   */
  public void close() {
    hideSubdeviceTypeEditor();
    hideMonitorTypeEditor();
  }
}
