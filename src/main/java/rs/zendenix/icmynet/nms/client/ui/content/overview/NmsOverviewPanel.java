/*
 * Builds the overview content panel from its UiBinder template and fills its table through an
 * OverviewTablePresenter. On construction the presenter first loads data for a root node with an
 * empty name. The panel then listens for device tree selections on the Framework event bus and
 * reloads the table for the selected node. Selections whose user object is a device, subdevice
 * type or subdevice node are ignored.
 */
package rs.zendenix.icmynet.nms.client.ui.content.overview;

import com.google.gwt.core.client.GWT;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.Widget;

import rs.zendenix.icmynet.nms.client.ui.content.overview.table.display.TableDisplay;
import rs.zendenix.icmynet.nms.client.ui.content.overview.table.presenter.OverviewTablePresenter;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.events.DeviceTreeSelectEvent;
import rs.zendenix.icmynet.nms.client.settings.tree.DeviceNode;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.nodes.NmsRootNode;
import rs.zendenix.icmynet.nms.client.settings.tree.SubdeviceNode;
import rs.zendenix.icmynet.nms.client.settings.tree.SubdeviceTypeNode;
import rs.zendenix.icmynet.utility.CommonDisplayItem;
import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;
import rs.zendenix.icmynet.view.framework.client.Framework;

public class NmsOverviewPanel extends Composite {
    private static NmsOverviewPanelUiBinder uiBinder = GWT.create(NmsOverviewPanelUiBinder.class);
    private OverviewTablePresenter overviewTablePresenter;

    public NmsOverviewPanel() {
        initWidget(uiBinder.createAndBindUi(this));
        // tableDisplay is injected by createAndBindUi on the line above, so the presenter must be
        // built after it or it would receive null.
        overviewTablePresenter = new OverviewTablePresenter(tableDisplay);
        overviewTablePresenter.loadData(new NmsRootNode(""));
        Framework.addEventHandler(DeviceTreeSelectEvent.TYPE, new DeviceTreeSelectEvent.Handler() {
            @Override
            public void onSelect(DeviceTreeSelectEvent event) {
                // Ignored selections leave the table showing whatever it loaded last.
                if (isTableOverview(event.getNode())) {
                    // Every user object that passes isTableOverview is cast to CommonDisplayItem,
                    // so any other type would throw ClassCastException here.
                    overviewTablePresenter.loadData((CommonDisplayItem)event.getNode().getUserObject());
                }
            }
        });
    }

    interface NmsOverviewPanelUiBinder extends UiBinder<Widget, NmsOverviewPanel> {}

    @UiField
    DockLayoutPanel layout;

    @UiField
    TableDisplay tableDisplay;

    /**
     * Also returns true when the user object is null, because instanceof is false for null.
     */
    public static boolean isTableOverview(TreeNodeInfo tni) {
        return !(tni.getUserObject() instanceof DeviceNode)
                && !(tni.getUserObject() instanceof SubdeviceTypeNode)
                && !(tni.getUserObject() instanceof SubdeviceNode);
    }
}
