package rs.zendenix.icmynet.nms.client.ui.groups;

import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.DeckPanel;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.RequiresResize;
import com.google.gwt.view.client.SelectionChangeEvent;

import java.util.List;

import rs.zendenix.icmynet.model.device.MonitorGroup;
import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.nodes.MonitorGroupNode;
import rs.zendenix.icmynet.nms.client.ui.devices.tree.nodes.NmsRootNode;
import rs.zendenix.icmynet.nms.client.ui.events.groups.GroupsDeckPanelSelectEvent;
import rs.zendenix.icmynet.nms.client.ui.events.groups.MonitorGroupsTreeSelectEvent;
import rs.zendenix.icmynet.nms.client.ui.groups.events.JumpToMonitorGroupEvent;
import rs.zendenix.icmynet.nms.client.ui.groups.tree.MonitorGroupsTreeModel;
import rs.zendenix.icmynet.nms.client.ui.resource.tree.NmsTreeImageBundle;
import rs.zendenix.icmynet.view.commons.panel.search.resources.TreeSearchPanelBundle;
import rs.zendenix.icmynet.view.commons.tree.CustomTree;
import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.ui.settings.security.SettingsSecurity;

/**
 * Deck with a single page: the monitor groups tree and, for users with WRITE rights on "nms", a
 * create-group icon.
 */
public class GroupsDeckPanel extends DeckPanel implements RequiresResize {

	private CustomTree tree;
	private TreeNodeInfo root;
	private MonitorGroupsTreeModel model;
	private TreeSearchPanelBundle myBundle = TreeSearchPanelBundle.INSTANCE;
	private MonitorGroup jumpToMonitorGroup;
	private boolean isEnabled;

	
	
	public GroupsDeckPanel() {
		FlowPanel panel = new FlowPanel();

		// Read once at construction; a later change in rights neither adds nor removes the icon.
		isEnabled = SettingsSecurity.isAuthorizedForSecurityLevel(SecurityLevel.WRITE, "nms");
		root = new TreeNodeInfo(new NmsRootNode("All Groups"), false, NmsTreeImageBundle.instance.rootIcon());
		model = new MonitorGroupsTreeModel(root);
		tree = new CustomTree(model);

		// Remembers the group to select, then refreshes; onRefreshComplete selects it and clears
		// it.
		Framework.addEventHandler(JumpToMonitorGroupEvent.TYPE, new JumpToMonitorGroupEvent.Handler() {

			@Override
			public void onChange(JumpToMonitorGroupEvent event) {
				jumpToMonitorGroup = event.getGroupToJump();
				tree.refresh();
			}

		});

		Framework.addEventHandler(GroupsDeckPanelSelectEvent.TYPE, new GroupsDeckPanelSelectEvent.Handler() {

			@Override
			public void onSelect(GroupsDeckPanelSelectEvent event) {
				tree.expandToNode(getRootNode());

			}

		});

		tree.getTreeModel().addSelectionChangeHandler(new SelectionChangeEvent.Handler() {
			public void onSelectionChange(SelectionChangeEvent event) {
				// Selections of a node holding NmsRootNode are not forwarded as
				// MonitorGroupsTreeSelectEvent.
				if (tree.getSelected().getUserObject() instanceof NmsRootNode) {
					return;
				}
				Framework.fireEvent(new MonitorGroupsTreeSelectEvent(tree.getSelected()));
			}
		});

		tree.addTreeCompleteHandler(new CustomTree.TreeCompleteHandler() {

			@Override
			public void onRefreshComplete() {
				// select the group requested by the last jump, or the root if there is none
				Integer indexOfNewNode = getIndexOfMonitorGroupInTree();
				if (indexOfNewNode != null) {
					// The index comes from the same child list it is looked up in. Expanding first
					// makes the selected node visible.
					tree.expandToNode(getRootNode().getChildren().get(indexOfNewNode));
					tree.setSelected(getRootNode().getChildren().get(indexOfNewNode));
				} else {
					tree.setSelected(getRootNode());
				}
				// Cleared after every refresh, so a later plain refresh falls back to selecting
				// the root node.
				jumpToMonitorGroup = null;

			}

			@Override
			public void onLoadComplete() {
			}

		});

		panel.add(tree);
		if (isEnabled) {
			panel.add(createAddGroupiconIcon());
		}
		add(panel);
		showWidget(0);
	}

	private List<TreeNodeInfo> getRootChildren() {
		return tree.getTreeModel().getRootInfo().getChildren();
	}

	/**
	 * Assumes the model root has at least one child; get(0) throws on an empty list.
	 */
	private TreeNodeInfo getRootNode() {
		return getRootChildren().get(0);
	}

	private Image createAddGroupiconIcon() {
		Image icon = new Image(myBundle.addIcon());
		icon.setStyleName(myBundle.css().addIcon());
		icon.setTitle("Create new monitor group");
		icon.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				// Deferred so the dialog opens after the click event has finished.
				Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
					@Override
					public void execute() {
						CreateMonitorGroupDialog createMonitorGroupDialog = new CreateMonitorGroupDialog();
						createMonitorGroupDialog.center();
						createMonitorGroupDialog.show();
					}
				});

			}
		});
		return icon;
	}

	/**
	 * Nothing to lay out again; present only to satisfy RequiresResize.
	 */
	@Override
	public void onResize() {
	}

	public void refreshTree() {
		tree.refresh();
	}

	private Integer getIndexOfMonitorGroupInTree() {
		// Matches by name, not by id, and the first group with that name wins.
		if (jumpToMonitorGroup == null) {
			return null;
		}
		for (TreeNodeInfo node : getRootNode().getChildren()) {
			if (node.getUserObject() instanceof MonitorGroupNode
					&& ((MonitorGroupNode) node.getUserObject()).getName().equals(jumpToMonitorGroup.getName())) {
				return getRootNode().getChildren().indexOf(node);
			}
		}
		return null;
	}

}
