/*
 * A GWT settings tab that shows monitor types in a paged table and, when it stands alone, slides
 * open an editor to add, edit, save, apply, highlight or delete them through server commands. In
 * standalone mode the built-in handler loads rows with GetMonitorTypesCommand and sends
 * ManageTypesCommand to store, apply or delete; if the type is in use, it offers a
 * password-confirmed force delete instead. Successful save, apply and delete fire
 * MonitorTypeChangeEvent and reload the first page. When built with usedAsChild, the built-in
 * handler's methods return early and the add button is hidden, so rows come only from a handler
 * set through addMonitorTypesTabHandler. Child mode also adds an order-index column and move
 * up/down buttons, which reorder the monitor list of the set device or subdevice type in memory.
 * Device, subdevice and alarm type change events close the editor and reload the table.
 */
package rs.zendenix.icmynet.nms.client.settings.tabs;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style.TextAlign;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.layout.client.Layout.AnimationCallback;
import com.google.gwt.layout.client.Layout.Layer;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTMLPanel;
import com.google.gwt.user.client.ui.LayoutPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.model.typology.MonitorType;
import rs.zendenix.icmynet.model.typology.SubdeviceType;
import rs.zendenix.icmynet.nms.client.locale.NmsSettingsMessages;
import rs.zendenix.icmynet.nms.client.settings.commands.types.ForceDeleteTypeCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.types.ForceDeleteTypeResponse;
import rs.zendenix.icmynet.nms.client.settings.commands.types.GetMonitorTypesCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.types.GetMonitorTypesResponse;
import rs.zendenix.icmynet.nms.client.settings.commands.types.ManageTypesCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.types.ManageTypesResponse;
import rs.zendenix.icmynet.nms.client.settings.dialogs.ForceTypeDialogHelper;
import rs.zendenix.icmynet.nms.client.settings.events.DeviceTypeChangeEvent;
import rs.zendenix.icmynet.nms.client.settings.events.MonitorTypeChangeEvent;
import rs.zendenix.icmynet.nms.client.settings.events.NmsAlarmTypeChangeEvent;
import rs.zendenix.icmynet.nms.client.settings.events.SubdeviceTypeChangeEvent;
import rs.zendenix.icmynet.view.commons.button.HighlightButton;
import rs.zendenix.icmynet.view.commons.button.ImageButton;
import rs.zendenix.icmynet.view.commons.button.resource.ButtonClientBundle;
import rs.zendenix.icmynet.view.commons.dialog.AdvancedInfoDialog;
import rs.zendenix.icmynet.view.commons.dialog.events.AdvancedDialogClickHandler;
import rs.zendenix.icmynet.view.commons.panel.RequiresActivate;
import rs.zendenix.icmynet.view.commons.panel.glass.GlassPanelManager;
import rs.zendenix.icmynet.view.commons.table.Table;
import rs.zendenix.icmynet.view.commons.table.cells.CellRenderer;
import rs.zendenix.icmynet.view.commons.table.css.media.MediaTableBundle;
import rs.zendenix.icmynet.view.commons.table.data.Request;
import rs.zendenix.icmynet.view.commons.table.data.Response;
import rs.zendenix.icmynet.view.commons.table.data.providers.DataProvider;
import rs.zendenix.icmynet.view.commons.table.event.TableEvent;
import rs.zendenix.icmynet.view.commons.table.model.TableModel;
import rs.zendenix.icmynet.view.commons.table.rows.RowRenderer;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.message.MessageType;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;
import rs.zendenix.icmynet.view.framework.client.ui.dialog.PasswordConfirmDialog;
import rs.zendenix.icmynet.view.framework.client.ui.settings.security.SettingsSecurity;

/**
 * Composite whose layout comes from UiBinder; implements RequiresActivate so that activate() can
 * pass activation on to the table after each layout animation.
 */
public class MonitorTypesTab extends Composite implements RequiresActivate {
    interface MonitorTypesTabUiBinder extends UiBinder<Widget, MonitorTypesTab> {
    }

    /**
     * Created once per class through GWT deferred binding and shared by all instances.
     */
    private static MonitorTypesTabUiBinder uiBinder = GWT.create(MonitorTypesTabUiBinder.class);

    /**
     * Length of each editor show or hide animation, in milliseconds, as passed to
     * LayoutPanel.animate.
     */
    private static final int EDITOR_ANIMATION_DURATION = 300;

    /**
     * LayoutPanel holding the editor, glass and table container; showEditor and hideEditor move
     * these layers by changing their offsets and then animating.
     */
    @UiField
    LayoutPanel container;

    @UiField
    ImageButton addBtn;

    @UiField
    FlowPanel tableContainer;

    /**
     * Overlay layer stretched over the whole container while the editor is open and collapsed to
     * zero height when it closes.
     */
    @UiField
    HTMLPanel glass;

    /**
     * Because it is provided, UiBinder uses this field's current value instead of creating one, so
     * initWidgets must assign it before createAndBindUi.
     */
    @UiField(provided = true)
    MonitorTypeEditor editor;

    // check if the current user can delete or edit data
    private final boolean isEnabled = SettingsSecurity.isAuthorizedForSecurityLevel(SecurityLevel.WRITE, "nms");

    /**
     * Built by createTable; every reload in this class goes through its firstPage call.
     */
    private Table table;
    /**
     * Holds the rendered rows; the order-index column and the move buttons use its indexOf and
     * getRowCount.
     */
    private TableModel<MonitorType> tableModel;

    /**
     * Parent device type whose monitors are shown; checked before subdeviceType everywhere, so it
     * wins when both are set.
     */
    private DeviceType deviceType;
    /**
     * Used only when deviceType is null, for add ordering, editor parent choice and reordering.
     */
    private SubdeviceType subdeviceType;
    /**
     * Single handler slot used by double-click, the row buttons and the data provider;
     * addMonitorTypesTabHandler overwrites the built-in one.
     */
    private MonitorTypesTabHandler handler;

    /**
     * Read by initWidgets, so it must hold its final value before initWidgets runs; the second
     * constructor sets it first for that reason.
     */
    private boolean usedAsChild = false;

    /**
     * Standalone form: usedAsChild stays false, so initWidgets creates its own editor.
     */
    public MonitorTypesTab() {
        initWidgets();
    }

    /**
     * Child form: the caller supplies the editor, and both fields are assigned before initWidgets
     * reads them.
     */
    public MonitorTypesTab(boolean usedAsChild, MonitorTypeEditor editor) {
        this.usedAsChild = usedAsChild;
        this.editor = editor;
        initWidgets();
    }

    /**
     * Steps run in this order because each depends on the one before: the editor must exist for
     * binding, and the handler must exist before createTable wires the data provider. The final
     * firstPage call then triggers the first load.
     */
    private void initWidgets() {
        if (!usedAsChild) {
            editor = new MonitorTypeEditor();
        }
        initWidget(uiBinder.createAndBindUi(this));

        // The second image is shown while the button is disabled, which happens for users without
        // write access.
        addBtn.setImageResource(ButtonClientBundle.instance.newButton(), ButtonClientBundle.instance.newDisabled());
        addBtn.setEnabled(isEnabled);

        // Built-in handler that talks to the server; each action except highlight's local toggle
        // stops at once in child mode.
        handler = new MonitorTypesTabHandler() {

            public void onAddOrEdit(MonitorType monitorType) {
                // This functionality is disabled or not available if
                // the tab is used as a child within Device/Subdevice tabs
                if (usedAsChild) {
                    return;
                }

                // if not, determine if the object is new or existing
                DeviceType dt = deviceType != null ? deviceType : (monitorType.getDeviceType());
                SubdeviceType sdt = subdeviceType != null ? subdeviceType : (monitorType.getSubdeviceType());

                // When dt is null the subdevice overload is called, even if sdt is null as well.
                if (dt != null) {
                    showEditor(monitorType, dt);
                } else {
                    showEditor(monitorType, sdt);
                }

            }
            public void onRemove(final MonitorType monitorType) {
                // This functionality is disabled or not available if
                // the tab is used as a child within Device/Subdevice tabs
                if (usedAsChild) {
                    return;
                }

                // Nothing is sent until the user confirms with Yes.
                final AdvancedInfoDialog aid = new AdvancedInfoDialog("Are you sure you want to remove \""
                        + monitorType.getName() + "\"?", AdvancedInfoDialog.Level.WARN,
                        AdvancedInfoDialog.AdvancedDialogType.YESNO);
                aid.setTitle("Remove Monitor");
                aid.hideCloseButton();
                aid.setGlassEnabled(true);
                aid.addYesClickHandler(new AdvancedDialogClickHandler() {

                    @Override
                    public void onClick() {

                        // Delete request for this single monitor, sent with the "nms" session.
                        final ManageTypesCommand cmd = new ManageTypesCommand(Framework.getSession("nms"));
                        cmd.setCommandType(ManageTypesCommand.COMMAND_TYPE.DELETE);
                        cmd.setMonitorType(monitorType);
                        Framework.execute(cmd, new ServiceResponse<ManageTypesResponse>() {

                            @Override
                            public void onResponse(ManageTypesResponse result) {
                                // A null error message means the delete succeeded; the list
                                // reloads from its first page, and the change event lets other
                                // views refresh.
                                if (result.getErrMessage() == null) {
                                    table.firstPage();
                                    Framework.fireEvent(new MessageEvent(
                                            "You have successfully removed monitor: " + monitorType.getName()));
                                    Framework.fireEvent(new MonitorTypeChangeEvent(monitorType));
                                } else if (result.isInUseError()) {
                                    // The helper dialog is wrapped by PasswordConfirmDialog, which
                                    // runs the force-delete command and reports its result to the
                                    // complete handler below.
                                    AdvancedInfoDialog dialog = ForceTypeDialogHelper.getForceDialog("Monitor", monitorType.getName());
                                    ForceDeleteTypeCommand cmd = new ForceDeleteTypeCommand(Framework.getSession("nms"));
                                    cmd.setMonitorType(monitorType);
                                    PasswordConfirmDialog<ForceDeleteTypeCommand, ForceDeleteTypeResponse> pwdCheckDialog =
                                        new PasswordConfirmDialog<ForceDeleteTypeCommand, ForceDeleteTypeResponse>(
                                            dialog, cmd, "nms");
                                    pwdCheckDialog.addCompleteHandler(new PasswordConfirmDialog.Handler<ForceDeleteTypeResponse>() {

                                        @Override
                                        public void onComplete(ForceDeleteTypeResponse result) {
                                            String errorMessage = result.getErrMessage();
                                            // On success, the force path ends with the same
                                            // reload, message and event as a normal delete.
                                            if (errorMessage == null) {
                                                table.firstPage();
                                                Framework.fireEvent(new MessageEvent(
                                                        "You have successfully removed monitor: " + monitorType.getName()));
                                                Framework.fireEvent(new MonitorTypeChangeEvent(monitorType));
                                            } else {
                                                Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, errorMessage));
                                            }
                                        }
                                    });
                                    pwdCheckDialog.show();
                                } else {
                                    // Any other error is shown as a critical message, and the
                                    // table is left as it was.
                                    Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, result.getErrMessage()));
                                }
                            }

                        });
                    }
                });

                aid.show();

            }
            // Asks the server for the requested page and hands the rows back to the model.
            public void onTableLoad(final TableModel<MonitorType> tableModel, final Request request) {
                // This functionality is disabled or not available if
                // the tab is used as a child within Device/Subdevice tabs
                if (usedAsChild) {
                    return;
                }

                GetMonitorTypesCommand cmd = new GetMonitorTypesCommand(Framework.getSession("nms"));
                cmd.setRequest(request);
                Framework.execute(cmd, new ServiceResponse<GetMonitorTypesResponse>() {

                    @Override
                    public void onResponse(GetMonitorTypesResponse result) {
                        // Pairs the request's range with the server's total count so the paginator
                        // can work out the page count; for example, range 0 to 19 with a total of
                        // 45 gives three pages.
                        Response<MonitorType> response = new Response<MonitorType>(request.getRange(),
                                result.getTotalCnt(), result.getMonitorTypeList());

                        DataProvider<MonitorType> dataProvider = tableModel.getDataProvider();
                        // Prefers the model's data provider when one is set, and otherwise feeds
                        // the model directly.
                        if (dataProvider != null) {
                            dataProvider.putResponse(response);
                        } else {
                            tableModel.putResponse(response);
                        }
                    }
                });

            }

            @Override
            public void onHighlight(MonitorType monitorType) {
                // The flag flips before the child-mode check, so in child mode it changes only
                // locally and nothing is stored.
                monitorType.setHighlighted( !monitorType.isHighlighted() );

                // This functionality is disabled or not available if
                // the tab is used as a child within Device/Subdevice tabs
                if (usedAsChild) {
                    return;
                }

                // Stores the whole monitor with its new highlight flag, as a STORE command.
                final ManageTypesCommand cmd = new ManageTypesCommand(Framework.getSession("nms"));
                cmd.setMonitorType(monitorType);
                cmd.setCommandType(ManageTypesCommand.COMMAND_TYPE.STORE);

                // This calls saving of the Monitor from the table/datagrid - not the advanced editor
                Framework.execute(cmd, new ServiceResponse<ManageTypesResponse>() {

                    @Override
                    public void onResponse(ManageTypesResponse result) {

                        // An error is reported, but the change event below still fires with
                        // whatever monitor the response carries.
                        if (result.getErrMessage() != null) {
                            Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, result.getErrMessage()));
                        }

                        Framework.fireEvent(new MonitorTypeChangeEvent(result.getMonitorType()));
                    }
                });

            }
        };

        // Gives a new monitor an ordering one past the last entry in the parent's list; for
        // example, orderings 0, 1, 4 give 5. A null or empty list, or no parent at all, gives 0.
        addBtn.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                Integer ordering = null;
                if(deviceType != null) {
                    // Uses the last element's ordering, not the largest, so the list is assumed to
                    // be kept in ordering order.
                    if(deviceType.getMonitorTypes() == null || deviceType.getMonitorTypes().isEmpty())
                        ordering = 0;
                    else
                        ordering = deviceType.getMonitorTypes().get(deviceType.getMonitorTypes().size() - 1).getOrdering() + 1;
                }
                else if(subdeviceType != null) {
                    if(subdeviceType.getMonitorTypes() == null || subdeviceType.getMonitorTypes().isEmpty())
                        ordering = 0;
                    else
                        ordering = subdeviceType.getMonitorTypes().get(subdeviceType.getMonitorTypes().size() - 1).getOrdering() + 1;
                }
                else
                    ordering = 0;
                // Goes through the handler, so a replaced handler decides what happens with the
                // new monitor.
                handler.onAddOrEdit(new MonitorType(ordering));
            }
        });

        // Editor callbacks; save and apply differ only in command type and in that apply blocks
        // the container while it waits.
        editor.addMonitorTypeEditHandler("Save", new MonitorTypeEditor.MonitorTypeEditHandler() {

            @Override
            public void onSave(final MonitorType monitorType) {

                // This functionality is disabled or not available if
                // the tab is used as a child within Device/Subdevice tabs
                if (usedAsChild) {
                    return;
                }

                final ManageTypesCommand cmd = new ManageTypesCommand(Framework.getSession("nms"));
                cmd.setMonitorType(monitorType);
                cmd.setCommandType(ManageTypesCommand.COMMAND_TYPE.STORE);

                // The name is read before the call so the success message still has it when the
                // response arrives.
                final String item = cmd.getMonitorType().getName();

                // This calls saving of the Monitor from the advanced editor
                Framework.execute(cmd, new ServiceResponse<ManageTypesResponse>() {

                    @Override
                    public void onResponse(ManageTypesResponse result) {

                        // On success the table reloads and the editor closes; on an error the
                        // editor stays open so the user can correct the input.
                        if (result.getErrMessage() == null) {
                            Framework.fireEvent(new MessageEvent(MessageType.INFO,
                                    "You have successfully saved monitor: " + item));
                            Framework.fireEvent(new MonitorTypeChangeEvent(result.getMonitorType()));
                            table.firstPage();
                            hideEditor();
                        } else {
                            Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, result.getErrMessage()));
                        }

                    }

                });

            }

            @Override
            public void onCancel() {


                // Cancel has no child-mode check; it only asks for confirmation and sends nothing
                // to the server.
                final AdvancedInfoDialog aid = new AdvancedInfoDialog("Are you sure you want to discard all changes?",
                        AdvancedInfoDialog.Level.WARN, AdvancedInfoDialog.AdvancedDialogType.YESNO);
                aid.setTitle("Monitors");
                aid.hideCloseButton();
                aid.setGlassEnabled(true);

                aid.addYesClickHandler(new AdvancedDialogClickHandler() {

                    @Override
                    public void onClick() {
                        // Reloading drops any local changes made while editing, such as a toggled
                        // highlight.
                        table.firstPage();
                        hideEditor();


                    }
                });

                aid.show();
            }

            // Apply sends an APPLY command instead of STORE; otherwise it works like save.
            @Override
            public void onApply(final MonitorType monitorType) {

                // This functionality is disabled or not available if
                // the tab is used as a child within Device/Subdevice tabs
                if (usedAsChild) {
                    return;
                }

                final ManageTypesCommand cmd = new ManageTypesCommand(Framework.getSession("nms"));
                cmd.setMonitorType(monitorType);
                cmd.setCommandType(ManageTypesCommand.COMMAND_TYPE.APPLY);

                final String item = cmd.getMonitorType().getName();

                // This calls applying the monitor type from the advanced editor
                GlassPanelManager.get(container).block();
                Framework.execute(cmd, new ServiceResponse<ManageTypesResponse>() {

                    @Override
                    public void onResponse(ManageTypesResponse result) {

                        if (result.getErrMessage() == null) {
                            Framework.fireEvent(new MessageEvent(MessageType.INFO,
                                    "You have successfully applied monitor: " + item));
                            Framework.fireEvent(new MonitorTypeChangeEvent(result.getMonitorType()));
                            table.firstPage();
                            hideEditor();
                        } else {
                            Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, result.getErrMessage()));
                        }

                        GlassPanelManager.get(container).unblock();
                    }

                });

            }

        });

        // Event handlers and the table must exist before the first firstPage call below.
        bindHandlers();
        createTable();
        tableContainer.add(table);

        // In child mode new monitors are not added from here.
        if (usedAsChild) {
            addBtn.setVisible(false);
        }

        // Triggers the first load through the data provider and the current handler.
        table.firstPage();
    }

    /**
     * Registers with the framework's global event bus: any change to device, subdevice or alarm
     * types closes the editor and reloads, since the monitors shown may depend on them.
     */
    private void bindHandlers() {

        Framework.addEventHandler(DeviceTypeChangeEvent.TYPE, new DeviceTypeChangeEvent.Handler() {

            @Override
            public void onChange(DeviceTypeChangeEvent event) {
                hideEditor();
                table.firstPage();
            }
        });

        Framework.addEventHandler(SubdeviceTypeChangeEvent.TYPE, new SubdeviceTypeChangeEvent.Handler() {

            @Override
            public void onChange(SubdeviceTypeChangeEvent event) {
                hideEditor();
                table.firstPage();
            }
        });

        Framework.addEventHandler(NmsAlarmTypeChangeEvent.TYPE, new NmsAlarmTypeChangeEvent.Handler() {

            public void onChange(NmsAlarmTypeChangeEvent event) {
                hideEditor();
                table.firstPage();
            }
        });
    }

    /**
     * In standalone mode the editor gets its monitor and parent and grows to 650px; in both modes
     * the glass covers the container and the table drops to 350px from the top. After the
     * animation, the table is activated again.
     */
    private void showEditor(MonitorType selected, DeviceType parent) {

        if (!usedAsChild) {
            editor.setParams(selected, parent);
            container.setWidgetTopHeight(editor, 0, Unit.PX, 650, Unit.PX);
        }

        container.setWidgetTopBottom(glass, 0, Unit.PX, 0, Unit.PX);
        container.setWidgetTopBottom(tableContainer, 350, Unit.PX, 10, Unit.PX);

        container.animate(EDITOR_ANIMATION_DURATION, new AnimationCallback() {

            public void onAnimationComplete() {
                activate();
            }

            public void onLayout(Layer layer, double progress) {

            }
        });
    }

    /**
     * Same as the device overload, but with a subdevice type as the editor's parent.
     */
    private void showEditor(MonitorType selected, SubdeviceType parent) {

        if (!usedAsChild) {
            editor.setParams(selected, parent);
            container.setWidgetTopHeight(editor, 0, Unit.PX, 650, Unit.PX);
        }

        container.setWidgetTopBottom(glass, 0, Unit.PX, 0, Unit.PX);
        container.setWidgetTopBottom(tableContainer, 350, Unit.PX, 10, Unit.PX);

        container.animate(EDITOR_ANIMATION_DURATION, new AnimationCallback() {

            public void onAnimationComplete() {
                activate();
            }

            public void onLayout(Layer layer, double progress) {

            }
        });
    }

    /**
     * Reverses showEditor: the glass collapses, the table returns to 35px from the top, and in
     * standalone mode the editor's height goes to zero.
     */
    private void hideEditor() {
        container.setWidgetTopHeight(glass, 0, Unit.PX, 0, Unit.PX);
        container.setWidgetTopBottom(tableContainer, 35, Unit.PX, 10, Unit.PX);

        // if the Monitor Editor is used in another tab widget (where Editor is not initiated)
        // then the editor is not set at all. So we avoid these issues here.
        if (!usedAsChild) {
            container.setWidgetTopHeight(editor, 0, Unit.PX, 0, Unit.PX);
        }

        container.animate(EDITOR_ANIMATION_DURATION, new AnimationCallback() {

            public void onAnimationComplete() {
                activate();
            }

            public void onLayout(Layer layer, double progress) {

            }
        });
    }

    /**
     * Builds the columns in display order, Name, Applied, Type, Default and Action, with "#" first
     * in child mode. It then creates the model, whose data provider asks the handler for each
     * page, and the table.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void createTable() {
        RowRenderer<MonitorType> rowRenderer = new RowRenderer<MonitorType>() {

            @Override
            protected void onDoubleClick(TableEvent<MonitorType> event) {
                // Double-click opens the editor only for users with write access, for rows that
                // are not parent types, and in standalone mode.
                if(isEnabled && !event.getObject().isParentType() && !usedAsChild)
                    handler.onAddOrEdit(event.getObject());
            }

        };

        // The order column appears only in child mode.
        if (usedAsChild) {
            CellRenderer<MonitorType> cellRendererOrderIndex = new CellRenderer<MonitorType>("orderIndex") {

                @Override
                public Object getContent(MonitorType object) {
                    // Shows the 1-based position in the model; the row at index 0 shows 1.
                    return tableModel.indexOf(object) + 1;
                }

                @Override
                public String getInlineCss(MonitorType object) {
                    return "width: 40px;";
                }

            };
            cellRendererOrderIndex.setHeaderAttributes("#", false, false, false);
            rowRenderer.addCellRenderer(cellRendererOrderIndex);

        }

        CellRenderer<MonitorType> cellRendererName = new CellRenderer<MonitorType>("name") {

            @Override
            public Object getContent(MonitorType object) {

                return object.getName();

            }

            @Override
            public String getInlineCss(MonitorType object) {
                /*
                * Sets the css rule to font-style: italic to a System Monitor,
                * this covers for Name, Type and Default State columns
                */
                if (Boolean.TRUE.equals(object.getIndSystem())) {

                    return ("font-style : italic;");
                }

                return "";

            }

        };
        cellRendererName.setHeaderAttributes("Name", false, true, false);
        rowRenderer.addCellRenderer(cellRendererName);

        // Shows the monitor's parent breadcrumb under the "Applied" header.
        CellRenderer<MonitorType> cellRendererDefinedAt = new CellRenderer<MonitorType>("definedAt") {

            @Override
            public Object getContent(MonitorType object) {
                return object.getParentBreadcrumb();

            }

            @Override
            public String getInlineCss(MonitorType object) {
                /*
                * Sets the css rule to font-style: italic to a System Monitor,
                * this covers for Name, Type and Default State columns
                */
                if (Boolean.TRUE.equals(object.getIndSystem())) {

                    return ("font-style : italic;");
                }

                return "";

            }

        };
        cellRendererDefinedAt.setHeaderAttributes("Applied", false, true, false);
        rowRenderer.addCellRenderer(cellRendererDefinedAt);

        CellRenderer<MonitorType> cellRendererType = new CellRenderer<MonitorType>("type") {

            @Override
            public Object getContent(MonitorType object) {

                return object.getType();

            }

            @Override
            public String getInlineCss(MonitorType object) {
                /*
                * Sets the css rule to font-style: italic to a System Monitor,
                * this covers for Name, Type and Default State columns
                */
                if (Boolean.TRUE.equals(object.getIndSystem())) {

                    return ("font-style : italic;");
                }

                return "";

            }

        };
        cellRendererType.setHeaderAttributes("Type", false, true, false);
        rowRenderer.addCellRenderer(cellRendererType);

        CellRenderer<MonitorType> cellRendererState = new CellRenderer<MonitorType>("state") {

            @Override
            public Object getContent(MonitorType object) {

                // An enabled flag of TRUE shows "Automatic"; false or null shows "Manual".
                return Boolean.TRUE.equals(object.getEnabled()) ? "Automatic" : "Manual";

            }

            @Override
            public String getInlineCss(MonitorType object) {
                /*
                * Sets the css rule to font-style: italic to a System Monitor,
                * this covers for Name, Type and Default State columns
                */
                if (Boolean.TRUE.equals(object.getIndSystem())) {

                    return ("font-style : italic;");
                }

                return "";

            }

        };
        cellRendererState.setHeaderAttributes("Default", false, true, false);
        rowRenderer.addCellRenderer(cellRendererState);

        // Action cell built fresh for each row, with highlight, edit and, where allowed, remove,
        // plus move buttons in child mode.
        CellRenderer<MonitorType> cellRendererButtons = new CellRenderer<MonitorType>("buttons") {

            @Override
            public Object getContent(final MonitorType object) {
                // No buttons for read-only users or for parent-type rows.
                if (!isEnabled || object.isParentType()) {
                    return "";
                }
                /*
                * If the monitor is a System Monitor, set Edit button only
                * for everything else, enable Edit/Delete
                */
                final boolean editable = (isEnabled && !Boolean.TRUE.equals(object.getIndSystem())) ? true : false;

                FlowPanel fp = new FlowPanel();
                fp.getElement().getStyle().setTextAlign(TextAlign.CENTER);

                final ImageButton edit = new ImageButton("", ButtonClientBundle.instance.edit(), ButtonClientBundle.instance.editDisabled());
                final ImageButton remove = new ImageButton("", ButtonClientBundle.instance.delete(), ButtonClientBundle.instance.deleteDisabled());

                final HighlightButton highlightButton = new HighlightButton();
                // The button starts in the state stored on the monitor.
                highlightButton.setSelected( object.isHighlighted() );
                highlightButton.setTitle("Highlighted monitor will be shown in the parent table");

                edit.setTitle(editable ? "Edit" : "View details");
                remove.setTitle("Remove");

                fp.add(highlightButton);

                fp.add(edit);
                if (editable) {
                    fp.add(remove);
                }

                // Final copy that the click handlers below capture.
                final MonitorType item = object;

                edit.addClickHandler(new ClickHandler() {

                    @Override
                    public void onClick(ClickEvent event) {
                        handler.onAddOrEdit(item);
                    }
                });

                // Selects the row first so it stays marked while the confirm dialog is open.
                remove.addClickHandler(new ClickHandler() {

                    @Override
                    public void onClick(ClickEvent event) {
                        table.setSelected(item);
                        handler.onRemove(item);
                    }
                });

                highlightButton.addClickHandler(new ClickHandler() {

                    public void onClick(ClickEvent event) {
                        table.setSelected(item);
                        // The built-in handler flips item's flag at once, so reading it back after
                        // the call keeps the button in step with the model.
                        handler.onHighlight(item);

                        boolean isHighlighted = item.isHighlighted();
                        HighlightButton sender = (HighlightButton) event.getSource();
                        sender.setSelected( isHighlighted );
                    }
                });

                // Move buttons exist only in child mode and change the parent type's own monitor
                // list.
                if (usedAsChild) {
                    final ImageButton moveUp = new ImageButton("", ButtonClientBundle.instance.moveUp(), ButtonClientBundle.instance.moveUpDisabled());
                    final ImageButton moveDown = new ImageButton("", ButtonClientBundle.instance.moveDown(), ButtonClientBundle.instance.moveDownDisabled());

                    moveUp.setTitle("Move up");
                    moveDown.setTitle("Move down");

                    fp.add(moveUp);
                    fp.add(moveDown);

                    int index = tableModel.indexOf(object);
                    boolean isLast = (index == tableModel.getRowCount() - 1);
                    // A row counts as first when it is at index 0 or just below a parent-type row,
                    // so own monitors cannot move above inherited ones. For example, with rows [P,
                    // P, A, B], A at index 2 follows P, so its up button is off, and B at index 3
                    // is last, so its down button is off.
                    boolean isFirst = (index == 0 || index > 0 && tableModel.get(index - 1).isParentType());

                    moveUp.setEnabled(!isFirst);
                    moveDown.setEnabled(!isLast);

                    moveUp.addClickHandler(new ClickHandler() {

                        @Override
                        public void onClick(ClickEvent event) {
                            table.setSelected(item);
                            // Removes the item, reinserts it one slot earlier, and renumbers both
                            // moved slots to their list positions. For example, [A0, B1, C2] with
                            // C moved becomes [A0, C1, B2]. The item must sit at position 1 or
                            // later in that list.
                            if (deviceType != null) {
                                int index = deviceType.getMonitorTypes().indexOf(item);
                                deviceType.getMonitorTypes().remove(item);
                                deviceType.getMonitorTypes().add(index - 1, item);
                                deviceType.getMonitorTypes().get(index).setOrdering(index);
                                deviceType.getMonitorTypes().get(index - 1).setOrdering(index - 1);
                                // Redraws from the first page so the new order and button states
                                // show; nothing is sent to the server here.
                                table.firstPage();
                            } else if (subdeviceType != null) {
                                int index = subdeviceType.getMonitorTypes().indexOf(item);
                                subdeviceType.getMonitorTypes().remove(item);
                                subdeviceType.getMonitorTypes().add(index - 1, item);
                                subdeviceType.getMonitorTypes().get(index).setOrdering(index);
                                subdeviceType.getMonitorTypes().get(index - 1).setOrdering(index - 1);
                                table.firstPage();
                            }

                        }
                    });

                    moveDown.addClickHandler(new ClickHandler() {

                        @Override
                        public void onClick(ClickEvent event) {
                            table.setSelected(item);
                            // Mirror of move up: the item goes one slot later. For example, [A0,
                            // B1, C2] with A moved becomes [B0, A1, C2]; the item must not be the
                            // list's last element.
                            if (deviceType != null) {
                                int index = deviceType.getMonitorTypes().indexOf(item);
                                deviceType.getMonitorTypes().remove(item);
                                deviceType.getMonitorTypes().add(index + 1, item);
                                deviceType.getMonitorTypes().get(index).setOrdering(index);
                                deviceType.getMonitorTypes().get(index + 1).setOrdering(index + 1);
                                table.firstPage();
                            } else if (subdeviceType != null) {
                                int index = subdeviceType.getMonitorTypes().indexOf(item);
                                subdeviceType.getMonitorTypes().remove(item);
                                subdeviceType.getMonitorTypes().add(index + 1, item);
                                subdeviceType.getMonitorTypes().get(index).setOrdering(index);
                                subdeviceType.getMonitorTypes().get(index + 1).setOrdering(index + 1);
                                table.firstPage();
                            }
                        }
                    });
                }

                return fp;

            }

            @Override
            public String getInlineCss(MonitorType object) {
                // Fixed width sized for up to five small buttons.
                return "width: 130px";
            }

        };

        cellRendererButtons.setHeaderAttributes("Action", false, false, false);
        rowRenderer.addCellRenderer(cellRendererButtons);

        // Add handler object which will get attached to rows created by the renderer
        rowRenderer.enableClassHandlersForEvents(Event.ONDBLCLICK);

        // Each page request reaches the data provider, which forwards it to the current handler;
        // the null check covers loads before a handler is set.
        tableModel = new TableModel<MonitorType>(rowRenderer);
        tableModel.setNoDataPlaceholderLabel(NmsSettingsMessages.instance.mainPanelTableNoData());
        tableModel.setDataProvider(new DataProvider<MonitorType>() {

            @Override
            protected void loadData(Request request) {
                if (handler != null) {
                    handler.onTableLoad(tableModel, request);
                }
            }

        });

        table = new Table(tableModel);
        table.setTheme(MediaTableBundle.instance);
        // Child tables get no paginator footer.
        if (!usedAsChild) {
            table.setScrollerFooterWidget(tableModel.createPaginatorWidget(), 30);
        }
        table.setWidth("100%");
        table.setHeight("100%");

        tableContainer.add(table);

    }

    @Override
    public void activate() {
        // Lets the table recompute its layout after the container's layers have moved.
        table.activate();
    }

    /**
     * Replaces the handler instead of adding to it, so later loads, double-clicks and row buttons
     * all use the new one; editor save, apply and cancel stay with the built-in logic.
     */
    public void addMonitorTypesTabHandler(MonitorTypesTab.MonitorTypesTabHandler handler) {
        this.handler = handler;
    }

    /**
     * Stores the parent and reloads, so the add ordering, editor parent and move buttons then use
     * this device type.
     */
    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
        table.firstPage();
    }

    /**
     * Only takes effect where deviceType is null, since deviceType is always checked first.
     */
    public void setSubdeviceType(SubdeviceType subdeviceType) {
        this.subdeviceType = subdeviceType;
        table.firstPage();
    }

    /**
     * Reloads from the first page without changing any parent.
     */
    public void refreshTable() {
        table.firstPage();
    }

    /**
     * Handler interface
     */
    public interface MonitorTypesTabHandler {

        /**
         * Called for new monitors (from the add button) and for existing ones (from the edit
         * button or a double-click).
         */
        public void onAddOrEdit(MonitorType monitorType);

        /**
         * Called after the row is selected; the built-in version asks for confirmation before
         * deleting.
         */
        public void onRemove(MonitorType monitorType);

        /**
         * Must eventually pass the page to the model or its data provider, or the table stays
         * empty.
         */
        public void onTableLoad(final TableModel<MonitorType> tableModel, final Request request);

        /**
         * Called when the highlight button is clicked; the button then reads the monitor's flag,
         * so the handler should update it synchronously.
         */
        public void onHighlight(MonitorType monitorType);
    }

    /**
     * Needed for supporting Inheritance -- Device or Subdevice types inherit Monitor types
     * from their parents, but this list should never be used to modify the list of monitors
     * directly as it includes inherited (read-only) types.
     *
     * The inherited and the type's own Monitor Types are copied and marked as Parent types
     *
     * @param dt
     * @return The "full" list of monitor types for a selected parent
     */
    public List<MonitorType> getParentMonitorTypesForDeviceType(DeviceType dt) {
        // Inherited entries come first, then own ones, each copied and marked as a parent type;
        // for example, 2 inherited and 3 own give a list of 5. A null dt or null lists give an
        // empty or partial list.
        List<MonitorType> list = new ArrayList<MonitorType>();

        // Inherited types
        if (dt!=null && dt.getParentMonitorTypes() != null) {
            for (MonitorType mt : dt.getParentMonitorTypes()) {
                MonitorType parentMT = new MonitorType(mt);
                parentMT.setParentType(true);
                list.add(parentMT);
            }
        }

        // Own types
        if (dt!=null && dt.getMonitorTypes() != null) {
            for (MonitorType mt : dt.getMonitorTypes()) {
                MonitorType newMT = new MonitorType(mt);
                newMT.setParentType(true);
                list.add(newMT);
            }
        }

        return list;
    }

    /**
     * Needed for supporting Inheritance -- Subdevice types inherit Monitor types
     * from their corresponding parent Device type and parent Subdevice types, but this
     * list should never be used to modify the list of monitors directly as it includes
     * inherited (read-only) types.
     *
     * The inherited and the type's own Monitor Types are copied and marked as Parent types
     *
     * @param sdt
     * @return The "full" list of monitor types for a selected parent
     */
    public List<MonitorType> getParentMonitorTypesForSubdeviceType(SubdeviceType sdt) {
        // Same construction as the device version, with inherited entries first; a null sdt gives
        // an empty list.
        List<MonitorType> list = new ArrayList<MonitorType>();

        // Inherited type
        if (sdt!=null && sdt.getParentMonitorTypes() != null) {
            for (MonitorType mt : sdt.getParentMonitorTypes()) {
                MonitorType parentMT = new MonitorType(mt);
                parentMT.setParentType(true);
                list.add(parentMT);
            }
        }

        // Own types
        if (sdt!=null && sdt.getMonitorTypes() != null) {
            for (MonitorType mt : sdt.getMonitorTypes()) {
                MonitorType newMT = new MonitorType(mt);
                newMT.setParentType(true);
                list.add(newMT);
            }
        }

        return list;
    }

    public boolean isUsedAsChild() {
        return usedAsChild;
    }

    /**
     * Changes only the checks made at run time in handlers, cells and showEditor or hideEditor.
     * The editor, the add button's visibility, the order column and the paginator keep the mode
     * used when the tab was built.
     */
    public void setUsedAsChild(boolean usedAsChild) {
        this.usedAsChild = usedAsChild;
    }

}
