package rs.zendenix.icmynet.nms.client.ui.content.group;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Widget;

import rs.zendenix.icmynet.model.device.MonitorGroup;
import rs.zendenix.icmynet.nms.client.ui.content.group.table.command.DeleteMonitorGroupCommand;
import rs.zendenix.icmynet.nms.client.ui.content.group.table.command.DeleteMonitorGroupResponse;
import rs.zendenix.icmynet.nms.client.ui.content.group.table.command.EditMonitorGroupCommand;
import rs.zendenix.icmynet.nms.client.ui.content.group.table.command.EditMonitorGroupResponse;
import rs.zendenix.icmynet.nms.client.ui.content.group.table.display.MonitorGroupsTableDisplay;
import rs.zendenix.icmynet.nms.client.ui.content.group.table.presenter.GroupHeaderWidgetPresenter;
import rs.zendenix.icmynet.nms.client.ui.content.group.table.presenter.MonitorGroupsTablePresenter;
import rs.zendenix.icmynet.nms.client.ui.events.groups.GroupsDeckPanelSelectEvent;
import rs.zendenix.icmynet.nms.client.ui.events.groups.MonitorGroupDeleteEvent;
import rs.zendenix.icmynet.nms.client.ui.groups.events.JumpToMonitorGroupEvent;
import rs.zendenix.icmynet.nms.client.ui.reports.MonitorGroupReportRequestBuilder;
import rs.zendenix.icmynet.utility.Base64Util;
import rs.zendenix.icmynet.view.commons.button.ImageButton;
import rs.zendenix.icmynet.view.commons.button.dropdown.DropdownButtonMenu;
import rs.zendenix.icmynet.view.commons.button.resource.ButtonClientBundle;
import rs.zendenix.icmynet.view.commons.dialog.AdvancedInfoDialog;
import rs.zendenix.icmynet.view.commons.dialog.events.AdvancedDialogClickHandler;
import rs.zendenix.icmynet.view.commons.display.OverviewHeaderWidget;
import rs.zendenix.icmynet.view.commons.input.SmartTextBox;
import rs.zendenix.icmynet.view.commons.util.state.Timeframe;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.message.MessageType;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;

/**
 * Monitor group overview
 */
public class MonitorGroupsOverviewPanel extends Composite {

    private static MonitorGroupsOverviewPanelUiBinder uiBinder = GWT
        .create(MonitorGroupsOverviewPanelUiBinder.class);

    @UiField
    Style style;
    @UiField
    DockLayoutPanel layout;
    /**
     * Panel containing header and header menu
     */
    @UiField
    DockLayoutPanel heading;
    /**
     * groups table display
     */
    @UiField
    MonitorGroupsTableDisplay groupsTableDisplay;
    /**
     * header widget
     */
    @UiField
    OverviewHeaderWidget headerWidget;
    @UiField
    FlowPanel titlePanel;
    // heading buttons
    @UiField(provided = true)
    ImageButton refreshButton;
    @UiField(provided = true)
    DropdownButtonMenu etcButton;
    @UiField(provided = true)
    DropdownButtonMenu exportButton;
    @UiField(provided = true)
    ImageButton saveButton;
    @UiField(provided = true)
    ImageButton cancelButton;
    /**
     * Groups table presenter responsible for getting data for it.
     */
    private MonitorGroupsTablePresenter groupsTablePresenter;

    /**
     * Header widget's presenter,responsible for getting data for it.
     */
    private GroupHeaderWidgetPresenter headerWidgetPresenter;
    /**
     * Currently showing group object
     */
    private MonitorGroup group;

    /**
     * Text box for editing the group name
     */
    SmartTextBox nameTextBox;

    /**
     * Constructor
     */
    public MonitorGroupsOverviewPanel() {
        // create buttons
        createRefreshButton();
        createEtcButton();
        createExportButton();
        createSaveButton();
        createCancelButton();

        nameTextBox = new SmartTextBox();
        nameTextBox.addStyleName("editInputField");
        // Buttons marked provided = true must be created before this call, because UiBinder uses
        // those instances instead of making its own. The style names below need the bound Style,
        // so they are added after it.
        initWidget(uiBinder.createAndBindUi(this));
        exportButton.addStyleName(style.reportButton());
        etcButton.addStyleName(style.etcButton());
        refreshButton.addStyleName(style.refreshButton());

        // create and initialize presenters
        groupsTablePresenter = new MonitorGroupsTablePresenter(groupsTableDisplay);
        heading.setStyleName("monitorGroupOverviewHeader");
        // Must be created before setEditMode below, which calls setTitleHidden on this presenter.
        headerWidgetPresenter = new GroupHeaderWidgetPresenter(headerWidget);

        // set initial state
        setEditMode(false);
        // The name box is not a UiBinder field, so it can only be added once titlePanel has been
        // bound. It stays hidden until edit mode starts.
        titlePanel.add(nameTextBox);

        // Each time the groups deck is selected, the current group is reloaded. This does nothing
        // while no group is set.
        Framework.addEventHandler(GroupsDeckPanelSelectEvent.TYPE,new GroupsDeckPanelSelectEvent.Handler() {
            public void onSelect(GroupsDeckPanelSelectEvent event) {
                refresh();
            }
        });
    }

    /**
     * Uibinder interface for this class.
     */
    interface MonitorGroupsOverviewPanelUiBinder extends
            UiBinder<Widget, MonitorGroupsOverviewPanel> {
    }

    /**
     * Create export button
     */
    private void createExportButton() {
        exportButton = new DropdownButtonMenu(ButtonClientBundle.instance
            .down(), "Report");
        exportButton.setStyleName("exportButton");
        exportButton.setPopupLeftMargin(-2.0);

        // Create a child menu
        exportButton.addMenuItem(ButtonClientBundle.instance.pdf(), "Export",
            new Scheduler.ScheduledCommand() {
                @Override
                public void execute() {
                    onExport();
                }
            });
    }

    /**
     * Set monitor group of this deck.
     * 
     * @param group MonitorGroup to set.
     */
    public void setMonitorGroup(MonitorGroup group) {
        // A null group is stored, but the view, edit mode and name box are left as they were.
        this.group = group;
        if (group != null) {
            refresh();
            // Switching groups drops any unfinished rename.
            setEditMode(false);
            nameTextBox.setText(group.getName());
        }
    }

    /**
     * @return MonitorGroup of this deck.
     */
    public MonitorGroup getMonitorGroup() {
        return this.group;
    }

    /**
     * refresh data
     */
    private void refresh() {
        // Does nothing until setMonitorGroup has been called with a non-null group.
        if (group != null) {
            headerWidgetPresenter.loadData(group);
            groupsTablePresenter.loadData(group.getId());
        }
    }

    /**
     * Create refresh button
     */
    private void createRefreshButton() {
        refreshButton = new ImageButton("Refresh",
            ButtonClientBundle.instance.refresh(),
            ButtonClientBundle.instance.refreshDisabled());
        refreshButton.setStyleName("refreshButton");
        refreshButton.setTitle("Refresh view");
        refreshButton.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                refresh();
            }
        });
    }

    /**
     * Create the etc button
     */
    private void createEtcButton() {
        etcButton = new DropdownButtonMenu(ButtonClientBundle.instance.etc(),
            "");
        etcButton.setStyleName("etcButton");
        etcButton.addMenuItem(ButtonClientBundle.instance.edit(), "Edit",
            new Scheduler.ScheduledCommand() {
                @Override
                public void execute() {
                    onEdit();
                }
            });
        etcButton.addMenuItem(ButtonClientBundle.instance.trashCan(), "Delete",
            new Scheduler.ScheduledCommand() {
                @Override
                public void execute() {
                    onDelete();
                }
            });
        etcButton.setPopupLeftMargin(-42.0);
    }

    /**
     * Create the save button
     */
    private void createSaveButton() {
        saveButton = new ImageButton("Save", ButtonClientBundle.instance.ok(),
            ButtonClientBundle.instance.okDisabled());
        saveButton.setStylePrimaryName("editButtons");
        saveButton.addStyleName("saveButton");
        saveButton.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                saveMonitorChanges();
                // Edit mode closes as soon as the request is sent, not when the response arrives.
                // It also closes when the name is rejected.
                setEditMode(false);
            }
        });
    }

    /**
     * Create the cancel button
     */
    private void createCancelButton() {
        cancelButton = new ImageButton("Cancel",
            ButtonClientBundle.instance.cancel(),
            ButtonClientBundle.instance.cancelDisabled());
        cancelButton.setStylePrimaryName("editButtons");
        cancelButton.addStyleName("cancelButton");
        cancelButton.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                setEditMode(false);
            }
        });
    }

    /**
     * Switch the widget to edit mode
     */
    private void onEdit() {
        // Reload the name so that text left over from a cancelled edit is discarded.
        nameTextBox.setText(group.getName());
        setEditMode(true);
    }

    /**
     * Confirm and perform the delete
     */
    private void onDelete() {
        // The group must already be set, because its name is read without a null check.
        String dialogText = "Are you sure you want to delete "
            + group.getName() + " group?";
        AdvancedInfoDialog aid = new AdvancedInfoDialog(dialogText,
            AdvancedInfoDialog.Level.WARN, AdvancedInfoDialog.AdvancedDialogType.YESNO);
        aid.addYesClickHandler(new AdvancedDialogClickHandler() {

            @Override
            public void onClick() {
                deleteMonitorGroup();
            }
        });
        aid.setTitle("Delete Monitor Group");
        aid.hideCloseButton();
        aid.show();
    }

    /**
     * Open the group report in a new window
     */
    protected void onExport() {
        // When the table is empty, the user gets an info message and no report window is opened.
        if (groupsTablePresenter.getNumTableElements().equals(0)) {
            Framework
                .fireEvent(new MessageEvent(
                    MessageType.INFO,
                    "There are no monitors in this group, so report can not be created."));
            return;
        }
        // The report covers the timeframe held in the global Framework state, not one chosen on
        // this panel.
        Timeframe tf = Framework.getState().getTimeframe();
        String params = MonitorGroupReportRequestBuilder
                .getReportRequestParams(tf.getStart().getTime(),
                    tf.getEnd().getTime(), group.getId(), group.getName());
        // The encoded parameters form the whole query string. "_blank" opens the report in a new
        // window.
        Window.open(GWT.getModuleBaseURL() + "report/monitorgroup?"
                + Base64Util.encode(params), "_blank", "");
    }

    /**
     * Save changes to the current group
     */
    private void saveMonitorChanges() {
        EditMonitorGroupCommand cmd = new EditMonitorGroupCommand(
                Framework.getSession("nms"));
        // A new object carrying only the id and the edited name is sent, so the displayed group is
        // not changed before the server answers.
        MonitorGroup groupToSave = new MonitorGroup();
        // If setName throws, the save ends here with a message and no request is sent.
        try {
            groupToSave.setId(group.getId());
            groupToSave.setName(nameTextBox.getText());
        }
        catch (Exception e) {
            // Rejected group name. Show message to the user.
            Framework.fireEvent(new MessageEvent(MessageType.INFO,
                "Invalid group name"));
            return;
        }

        cmd.setMonitorGroup(groupToSave);
        Framework.execute(cmd, new ServiceResponse<EditMonitorGroupResponse>() {

            @Override
            public void onResponse(EditMonitorGroupResponse result) {
                // The panel only updates when the response succeeds and has no error message. An
                // unsuccessful response is ignored without any message.
                if (result.isSuccess()) {
                    if (result.getErrorMessage() == null) {
                        // The edited group is announced first and then shown here. Showing it also
                        // reloads the data and resets the name box.
                        Framework.fireEvent(new JumpToMonitorGroupEvent(result
                            .getMonitorGroup()));
                        setMonitorGroup(result.getMonitorGroup());
                    }
                    else {
                        Framework.fireEvent(new MessageEvent(MessageType.INFO,
                            result.getErrorMessage()));
                    }
                }
            }
        });
    }

    /**
     * Delete current monitor group
     */
    private void deleteMonitorGroup() {
        DeleteMonitorGroupCommand cmd = new DeleteMonitorGroupCommand(
                Framework.getSession("nms"));

        cmd.setMonitorGroup(group);
        Framework.execute(cmd,
            new ServiceResponse<DeleteMonitorGroupResponse>() {

                @Override
                public void onResponse(DeleteMonitorGroupResponse result) {
                    // A failed delete is ignored without any message, and the panel keeps showing
                    // the group.
                    if (result.isSuccess()) {
                        Framework.fireEvent(new MonitorGroupDeleteEvent());
                    }
                }
            });
    }

    /**
     * Switch the widget to edit mode
     * 
     * @param isEditMode
     *            if true, switch to edit mode, else return to main mode
     */
    private void setEditMode(boolean isEditMode) {
        // Edit controls and normal controls are never visible at the same time.
        saveButton.setVisible(isEditMode);
        cancelButton.setVisible(isEditMode);
        nameTextBox.setVisible(isEditMode);
        refreshButton.setVisible(!isEditMode);
        etcButton.setVisible(!isEditMode);
        exportButton.setVisible(!isEditMode);
        headerWidgetPresenter.setTitleHidden(isEditMode);
    }

    /**
     * Class names taken from the style block of the UiBinder template.
     */
    interface Style extends CssResource {
        String etcButton();

        String reportButton();

        String refreshButton();
    }
}
