package rs.zendenix.icmynet.nms.client.settings.tabs;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.layout.client.Layout;
import com.google.gwt.regexp.shared.RegExp;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTMLPanel;
import com.google.gwt.user.client.ui.LayoutPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.commons.filteraction.client.css.CustomAdvancedFlexCssResources;
import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.model.nms.NmsAlarm;
import rs.zendenix.icmynet.model.typology.MonitorType;
import rs.zendenix.icmynet.nms.client.settings.commands.alarms.NmsAlarmGetCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.alarms.NmsAlarmGetResponse;
import rs.zendenix.icmynet.nms.client.settings.commands.alarms.NmsAlarmRemoveCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.alarms.NmsAlarmRemoveResponse;
import rs.zendenix.icmynet.nms.client.settings.commands.alarms.NmsAlarmSaveCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.alarms.NmsAlarmSaveResponse;
import rs.zendenix.icmynet.nms.client.settings.events.MonitorTypeChangeEvent;
import rs.zendenix.icmynet.nms.client.settings.events.NmsAlarmTypeChangeEvent;
import rs.zendenix.icmynet.utility.SeverityLevel;
import rs.zendenix.icmynet.view.commons.button.ImageButton;
import rs.zendenix.icmynet.view.commons.button.resource.ButtonClientBundle;
import rs.zendenix.icmynet.view.commons.dialog.AdvancedInfoDialog;
import rs.zendenix.icmynet.view.commons.dialog.events.AdvancedDialogClickHandler;
import rs.zendenix.icmynet.view.commons.panel.RequiresActivate;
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
import rs.zendenix.icmynet.view.framework.client.resource.AppBundle;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;
import rs.zendenix.icmynet.view.framework.client.ui.settings.security.SettingsSecurity;

/**
 * NmsTab for editing alarm
 */
public class NmsAlarmTab extends Composite implements RequiresActivate {

    /**
     * Duration in milliseconds for the editor slide-in and slide-out; passed to container.animate
     * in showEditor and hideEditor.
     */
    private final int EDITOR_ANIMATION_DURATION = 300;

    interface Binder extends UiBinder<Widget, NmsAlarmTab> {
    }

    private static Binder uiBinder = GWT.create(Binder.class);

    @UiField
    ImageButton add;

    @UiField
    FlowPanel tableContainer;

    @UiField
    Table table;

    @UiField
    LayoutPanel container;

    @UiField
    HTMLPanel glass;

    /**
     * Provided field: the editor must be assigned before createAndBindUi runs in initWidgets, or
     * the template gets no editor instance.
     */
    @UiField(provided = true)
    NmsAlarmEditor editor;

    @UiField
    Style style;

    @UiField
    DockLayoutPanel content;

    interface Style extends CssResource {
        String editorPanel();

        String controls();
    }

    private TableModel<NmsAlarm> model;
    private NmsAlarmTabHandler handler;
    private ButtonClientBundle images = GWT.create(ButtonClientBundle.class);
    /**
     * Evaluated once at construction, so a change in the user's rights takes effect only in a new
     * tab instance.
     */
    private boolean canWrite = SettingsSecurity.isAuthorizedForSecurityLevel(SecurityLevel.WRITE, "nms");
    private boolean usedAsChild = false;
    /**
     * Blank baseline that onCancel compares a new alarm against, to tell whether the user typed
     * anything.
     */
    private NmsAlarm emptyAlarm = new NmsAlarm();

    public NmsAlarmTab() {
        initWidgets();
    }

    /**
     * In child mode the caller supplies the editor and must register a handler through
     * addNmsAlarmTabHandler. This tab never fills or positions that editor, and no Save/Cancel
     * handler is attached to it here.
     */
    public NmsAlarmTab(boolean usedAsChild, NmsAlarmEditor editor) {
        this.usedAsChild = usedAsChild;
        this.editor = editor;
        initWidgets();
    }

    private void initWidgets() {
        if (!usedAsChild) {
            // Created before the UiBinder call because the editor field is provided rather than
            // built by the template.
            editor = new NmsAlarmEditor();
        }
        CustomAdvancedFlexCssResources.INSTANCE.css().ensureInjected();
        AppBundle.instance.settingsStyle().ensureInjected();
        
        initWidget(uiBinder.createAndBindUi(this));
        editor.setStyleName(style.editorPanel());

        // Only a standalone tab talks to the server itself; a child tab leaves handler null until
        // one is set from outside.
        if(!usedAsChild) {
            handler = new NmsAlarmTabHandler() {

                @Override
                public void onTableLoad(final TableModel<NmsAlarm> model,
                        final Request request) {
                    NmsAlarmGetCommand cmd = new NmsAlarmGetCommand(Framework.getSession("nms"));

                    Framework.execute(cmd, new ServiceResponse<NmsAlarmGetResponse>() {

                        @Override
                        public void onFailure(Throwable caught) {
                            super.onFailure(caught);
                        }

                        @Override
                        public void onResponse(NmsAlarmGetResponse result) {
                            List<NmsAlarm> list = result.getAlarms() == null
                                    ? new ArrayList<>()
                                    : result.getAlarms();
                            // The server returns every alarm at once, so the total row count
                            // equals the list size and the request's range is passed back
                            // unchanged. A null alarm list shows an empty table.
                            NmsAlarmTab.this.model.putResponse(new Response(request.getRange(), list.size(), list));
                        }
                    });
                }

                @Override
                public void onRemove(final NmsAlarm alarm) {
                    AdvancedInfoDialog aid = new AdvancedInfoDialog(
                        "Are you sure you want to remove \"" + alarm.getName() + "\"?",
                        AdvancedInfoDialog.Level.WARN,
                        AdvancedInfoDialog.AdvancedDialogType.YESNO);

                    aid.setTitle("Remove Alarm");
                    aid.hideCloseButton();
                    aid.setGlassEnabled(true);
                    aid.addYesClickHandler(new AdvancedDialogClickHandler() {
                        @Override
                        public void onClick() {

                            NmsAlarmRemoveCommand cmd = new NmsAlarmRemoveCommand(Framework.getSession("nms"), alarm);
                            
                            Framework.execute(cmd, new ServiceResponse<NmsAlarmRemoveResponse>() {
                                @Override
                                public void onResponse(NmsAlarmRemoveResponse result) {
                                    // A null RMI error means the removal succeeded. Any other
                                    // value is shown as a critical message, and the table is not
                                    // reloaded.
                                    if(result.getRmiError() == null) {
                                        table.firstPage();
                                        Framework.fireEvent(new MessageEvent("You have successfully removed alarm: " + alarm.getName()));
                                        // A null payload marks a removal; the save path sends the
                                        // saved alarm instead.
                                        Framework.fireEvent(new NmsAlarmTypeChangeEvent(null));
                                    }
                                    else {
                                        Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, result.getRmiError()));
                                    }
                                }
                            });
                        }
                    });
                    aid.show();
                }

                @Override
                public void onAddOrEdit(NmsAlarm alarm) {
                    showEditor(alarm);
                }

            };
        }
        
        final RegExp r1 = RegExp.compile("(\"([^\"]*)\")", "g");
        final RegExp r2 = RegExp.compile("(\\s(AND|OR|NAND)\\s)", "g");

        RowRenderer<NmsAlarm> r = new RowRenderer<NmsAlarm>() {
            @Override
            protected void onDoubleClick(TableEvent<NmsAlarm> event) {
                if(!usedAsChild) {
                    // The editor gets a clone rather than the row object, so onCancel's equals
                    // check against model.getSelected() compares two separate instances.
                    NmsAlarm selected = event.getObject().clone();
                    handler.onAddOrEdit(selected);
                }
            }
        }
        .addCellRenderer(new CellRenderer<NmsAlarm>() {
            @Override
            public Object getContent(NmsAlarm object) {
                return object.getName();
            }
        })
        .addCellRenderer(new CellRenderer<NmsAlarm>() {
            @Override
            public Object getContent(NmsAlarm object) {
                return object.getMessage();
            }
        })
        .addCellRenderer(new CellRenderer<NmsAlarm>() {
            @Override
            public Object getContent(NmsAlarm object) {
                // A null scope id means the alarm applies to any object of its scope type, e.g.
                // "ANY " plus the type name; otherwise "SPECIFIC " is shown.
                return (object.getScopeId() == null ? "ANY " : "SPECIFIC ") + object.getScopeType().name();
            }
        })
        .addCellRenderer(new CellRenderer<NmsAlarm>() {
            @Override
            public Object getContent(NmsAlarm object) {
                // The level is used as an index into SeverityLevel.values(), so it must be from 0
                // to values().length - 1, or the array access throws. Level 2 shows as "2 - "
                // followed by the upper-cased name of the third constant.
                return object.getLevel() + " - " + SeverityLevel.values()[object.getLevel()].toString().toUpperCase();
            }
        })
        .addCellRenderer(new CellRenderer<NmsAlarm>() {
            @Override
            public Object getContent(NmsAlarm object) {
                String expr = object.getCriterion().toString();
                // Type prefixes are dropped for display only; the criterion object itself is not
                // changed.
                expr = expr.replace("RESOURCE_", "");
                expr = expr.replace("COMPOSITE_", "");

                // the result is rendered as HTML, so markup in the criterion values is escaped first
                expr = expr.replace("&", "&amp;");
                expr = expr.replace("<", "&lt;");
                expr = expr.replace(">", "&gt;");

                // Runs after escaping, so the spans added here stay live markup. Quote characters
                // are not escaped, which lets r1 still find quoted values. The criterion a "x<y"
                // AND b becomes a "<span…>x&lt;y</span>" <span…>AND</span> b.
                expr = r1.replace(expr, "\"<span style=\"color: #3f48cc\">$2</span>\"");
                // Only AND, OR and NAND with whitespace on both sides are highlighted, so these
                // letters inside a word or a quoted value are left alone.
                expr = r2.replace(expr, " <span style=\"font-weight: bold; color: green\">$2</span> ");
                return expr;
            }

            @Override
            public boolean isUsingSafeHtml() {
                return true;
            }
        })
        .addCellRenderer(new CellRenderer<NmsAlarm>() {
            @Override
            public Object getContent(final NmsAlarm object) {
                 FlowPanel fp = new FlowPanel();

                 ImageButton edit = new ImageButton("", 
                     images.edit(), 
                     images.editDisabled());

                 ImageButton remove = new ImageButton("", 
                     images.delete(), 
                     images.deleteDisabled());

                // Users without write rights get the same button labelled as a read-only view.
                edit.setTitle(canWrite ? "Edit" : "View details");
                remove.setTitle("Remove");

                edit.setEnabled(!usedAsChild && !usedAsChild);
                remove.setVisible(canWrite && !usedAsChild && !usedAsChild);


                fp.add(edit);
                fp.add(remove);

                edit.addClickHandler(new ClickHandler() {

                    public void onClick(ClickEvent event) {
                        NmsAlarm selected = object.clone();
                        handler.onAddOrEdit(selected);
                    }
                });

                remove.addClickHandler(new ClickHandler() {

                    public void onClick(ClickEvent event) {
                        // Deferred so that onRemove, and the dialog it opens, runs after the click
                        // event has finished being handled.
                        Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
                            public void execute() {
                                handler.onRemove(object);
                            }
                        });
                    }
                });

                return fp;
            }

            @Override
            public String getCssClass(NmsAlarm object) {
                return style.controls();
            }
        });

        r.enableClassHandlersForEvents(2);
        r.getCellRenderer(0).setHeaderTitle("Name");
        r.getCellRenderer(1).setHeaderTitle("Description");
        r.getCellRenderer(2).setHeaderTitle("Scope type");
        r.getCellRenderer(3).setHeaderTitle("Level");
        r.getCellRenderer(4).setHeaderTitle("Threshold");
        r.getCellRenderer(5).setHeaderTitle("Action");

        model = new TableModel<NmsAlarm>(r);
        table.setTableModel(model);
        table.setTheme(MediaTableBundle.instance);

        model.setDataProvider(new DataProvider<NmsAlarm>() {
            @Override
            protected void loadData(Request request) {
                // In child mode no rows load until a handler has been registered.
                if (handler != null) {
                    handler.onTableLoad(model, request);
                }
            }
        });

        add.setImageResource(images.newButton(), images.newDisabled());

        add.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                // Null tells the handler to open the editor for a new alarm. The button is hidden
                // in child mode, where handler may still be null.
                handler.onAddOrEdit(null);
            }
        });

        add.setVisible(canWrite);

        // Triggers the initial load through the data provider above.
        table.firstPage();

        if(!usedAsChild) {
            editor.addNmsAlarmEditHandler("Save", new NmsAlarmEditor.NmsAlarmEditHandler() {
                @Override
                public void onSave(final NmsAlarm alarm) {
                    NmsAlarmSaveCommand cmd = new NmsAlarmSaveCommand(Framework.getSession("nms"), alarm);
                    final String item = alarm.getName();
                    Framework.execute(cmd, new ServiceResponse<NmsAlarmSaveResponse>() {

                        @Override
                        public void onResponse(NmsAlarmSaveResponse result) {
                            // On success the editor closes and the table reloads from its first
                            // page. On an error the editor stays open with the user's input.
                            if (result.getRmiError() == null) {
                                Framework.fireEvent(new MessageEvent(MessageType.INFO,
                                        "You have successfully saved alarm: " + item));
                                table.firstPage();
                                hideEditor();

                                Framework.fireEvent(new NmsAlarmTypeChangeEvent(result.getSavedAlarm()));
                            } else {
                                Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, result.getRmiError()));
                            }
                        }
                    });
                }

                @Override
                public void onCancel(NmsAlarm alarm) {
                    AdvancedInfoDialog aid = new AdvancedInfoDialog("Are you sure you want to discard all changes?",
                        AdvancedInfoDialog.Level.WARN, AdvancedInfoDialog.AdvancedDialogType.YESNO);

                    aid.setTitle("Monitors");
                    aid.hideCloseButton();
                    aid.setGlassEnabled(true);

                    aid.addYesClickHandler(new AdvancedDialogClickHandler() {

                        @Override
                        public void onClick() {
                            table.firstPage();
                            hideEditor();
                        }
                    });

                    // An id of null or 0 means an unsaved alarm. An existing alarm is compared
                    // with the table's selected row and a new one with the blank emptyAlarm. The
                    // discard prompt appears only when they differ.
                    boolean isEditing = alarm.getId() != null && alarm.getId() != 0 ? true : false;
                    NmsAlarm comparison = isEditing ? model.getSelected() : emptyAlarm;

                    if (!alarm.equals(comparison)) {
                        aid.show();
                    } else {
                        hideEditor();
                    }
                }
            });
        }

        if (usedAsChild) {
            add.setVisible(false);    
        }

        bindHandlers();
    }

    private void showEditor(NmsAlarm alarm) {
        if (!usedAsChild) {
            editor.setParams(alarm);
            // The editor takes a 310 px strip at the top of the container.
            container.setWidgetTopHeight(editor, 0, Unit.PX, 310, Unit.PX);
        }

        // Glass is stretched over the whole container while the editor is open.
        container.setWidgetTopBottom(glass, 0, Unit.PX, 0, Unit.PX);
        // Content moves down by the editor's 310 px height and keeps a 10 px bottom margin. Keep
        // both values equal to the editor height.
        container.setWidgetTopBottom(content, 310, Unit.PX, 10, Unit.PX);

        container.animate(EDITOR_ANIMATION_DURATION, new Layout.AnimationCallback() {
            
            @Override
            public void onAnimationComplete() {
                // The table is reactivated only after the layout animation has finished.
                activate();
            }
            
            @Override
            public void onLayout(Layout.Layer layer, double progress) {
            }
        });
    }

    private void hideEditor() {
        // A glass height of zero hides it again; content returns to the top.
        container.setWidgetTopHeight(glass, 0, Unit.PX, 0, Unit.PX);
        container.setWidgetTopBottom(content, 0, Unit.PX, 10, Unit.PX);

        if (!usedAsChild) {
            container.setWidgetTopHeight(editor, 0, Unit.PX, 0, Unit.PX);
        }

        container.animate(EDITOR_ANIMATION_DURATION, new Layout.AnimationCallback() {
            
            @Override
            public void onAnimationComplete() {
                activate();
            }
            
            @Override
            public void onLayout(Layout.Layer layer, double progress) {
            }
        });
    }

    public void activate() {
        table.activate();
    }

    public void setMonitorType(MonitorType monitorType) {
        if (!usedAsChild) {
            editor.setMonitorType(monitorType);
        }
        table.firstPage();
    }

    public void addNmsAlarmTabHandler(NmsAlarmTabHandler handler) {
        this.handler = handler;
    }

    public interface NmsAlarmTabHandler {
        void onAddOrEdit(NmsAlarm alarm);
        void onRemove(NmsAlarm alarm);
        void onTableLoad(TableModel<NmsAlarm> model, Request request);
    }

    public void refreshTable() {
        table.firstPage();
    }

    private void bindHandlers() {
        Framework.addEventHandler(MonitorTypeChangeEvent.TYPE, new MonitorTypeChangeEvent.Handler() {

            @Override
            public void onChange(MonitorTypeChangeEvent event) {
                // A monitor type change closes the editor without the discard prompt, so unsaved
                // edits are lost.
                hideEditor();
                table.firstPage();
            }
        });
    }

}
