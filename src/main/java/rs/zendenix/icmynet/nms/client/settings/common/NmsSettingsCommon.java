/*
 * Keeps one shared, lazily created cache of NMS reference data: value types, users, monitor,
 * device and subdevice types, two device trees, scripts and alarm types. The constructor starts
 * one asynchronous Framework.execute call per list; each callback clears and refills its list in
 * place, then fires an NmsCommonsChangeEvent naming what changed. Getters hand out the live lists,
 * so they stay empty until the matching response arrives, and callers that hold a reference see
 * later refills. bindHandlers makes user, monitor, device, subdevice and alarm type change events
 * trigger a fresh fetch, while value types, scripts and both trees are fetched only at
 * construction.
 */
package rs.zendenix.icmynet.nms.client.settings.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rs.zendenix.icmynet.model.login.User;
import rs.zendenix.icmynet.model.nms.NmsAlarm;
import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.model.typology.MonitorType;
import rs.zendenix.icmynet.model.typology.SubdeviceType;
import rs.zendenix.icmynet.model.typology.ValueType;
import rs.zendenix.icmynet.nms.client.settings.commands.alarms.NmsAlarmGetCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.alarms.NmsAlarmGetResponse;
import rs.zendenix.icmynet.nms.client.settings.commands.scripts.GetListOfScriptsCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.scripts.GetListOfScriptsResponse;
import rs.zendenix.icmynet.nms.client.settings.commands.tree.NmsTreeSettingsCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.tree.NmsTreeSettingsResponse;
import rs.zendenix.icmynet.nms.client.settings.commands.types.GetMonitorTypesCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.types.GetMonitorTypesResponse;
import rs.zendenix.icmynet.nms.client.settings.commands.types.GetSubdeviceTypesCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.types.GetSubdeviceTypesResponse;
import rs.zendenix.icmynet.nms.client.settings.commands.types.GetTypesCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.types.GetTypesResponse;
import rs.zendenix.icmynet.nms.client.settings.commands.types.ValuesTypeCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.types.ValuesTypeResponse;
import rs.zendenix.icmynet.nms.client.settings.events.DeviceTypeChangeEvent;
import rs.zendenix.icmynet.nms.client.settings.events.MonitorTypeChangeEvent;
import rs.zendenix.icmynet.nms.client.settings.events.NmsAlarmTypeChangeEvent;
import rs.zendenix.icmynet.nms.client.settings.events.NmsCommonsChangeEvent;
import rs.zendenix.icmynet.nms.client.settings.events.NmsCommonsChangeEvent.NmsCommonsType;
import rs.zendenix.icmynet.nms.client.settings.events.SubdeviceTypeChangeEvent;
import rs.zendenix.icmynet.nms.client.settings.tree.DeviceNode;
import rs.zendenix.icmynet.nms.client.settings.tree.SubdeviceNode;
import rs.zendenix.icmynet.nms.client.settings.tree.SubdeviceTypeNode;
import rs.zendenix.icmynet.nms.client.ui.resource.tree.NmsTreeImageBundle;
import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;
import rs.zendenix.icmynet.view.framework.client.ui.settings.commands.GetAllUsersCommand;
import rs.zendenix.icmynet.view.framework.client.ui.settings.commands.GetAllUsersResponse;
import rs.zendenix.icmynet.view.framework.client.ui.settings.events.UserChangeEvent;

public class NmsSettingsCommon {

	/**
	 * Created on the first call to get() and reused by every later call.
	 */
	private static NmsSettingsCommon instance;
	/**
	 * Allocated at declaration because fetchValueTypes is the first step in the constructor and
	 * its callback needs a non-null list to clear.
	 */
	private List<ValueType> valueTypes = new ArrayList<ValueType>();
	private List<User> users;
	private List<User> usersWithEmail;
	private List<MonitorType> monitorTypes;
	private List<DeviceType> deviceTypes;
	private List<SubdeviceType> subdeviceTypes;
	private List<TreeNodeInfo> deviceList;
	private List<TreeNodeInfo> deviceSubdeviceList;
	private List<String> scriptList;
	private List<NmsAlarm> nmsAlarmList;

	private NmsSettingsCommon() {
		fetchValueTypes();
		
		// Every list is allocated before its fetch is issued, so the callbacks have a list to
		// clear and the getters never return null.
		users = new ArrayList<User>();
		usersWithEmail = new ArrayList<User>();
		fetchUsers();

		monitorTypes = new ArrayList<MonitorType>();
		fetchMonitorTypes();

		deviceTypes = new ArrayList<DeviceType>();
		fetchDeviceTypes();

		subdeviceTypes = new ArrayList<SubdeviceType>();
		fetchSubdeviceTypes();

		deviceList = new ArrayList<TreeNodeInfo>();
		fetchDeviceTreeModel();

		deviceSubdeviceList = new ArrayList<TreeNodeInfo>();
		fetchSubdeviceTreeModel();

		scriptList = new ArrayList<String>();
		fetchScripts();

		nmsAlarmList = new ArrayList<NmsAlarm>();
		fetchNmsAlarmTypes();

		// Subscribed last, after the initial fetches are issued; from then on each matching change
		// event reloads its list.
		bindHandlers();
	}

	/**
	 * The first call builds the instance and starts all fetches, so the lists returned right after
	 * it may still be empty.
	 */
	public static NmsSettingsCommon get() {
		if (instance == null) {
			instance = new NmsSettingsCommon();
		}
		return instance;
	}
	
	/**
	 * Flat list of top-level device nodes, filled from the tree command with shallowTree set to
	 * true.
	 */
	public List<TreeNodeInfo> getDeviceModel() {
		return deviceList;
	}

	/**
	 * Three-level tree: device, then subdevice type, then subdevice, filled with shallowTree set
	 * to false.
	 */
	public List<TreeNodeInfo> getDeviceSubdeviceModel() {
		return deviceSubdeviceList;
	}
	
	public List<ValueType> getValueTypes() {
		return valueTypes;
	}

	/**
	 * Subset of getUsers() whose email is non-null; a user with an empty email string is still
	 * included.
	 */
	public List<User> getUsersWithEmail() {
		return usersWithEmail;
	}
	
	public List<User> getUsers() {
		return users;
	}

	public List<MonitorType> getMonitorTypes() {
		return monitorTypes;
	}

	public List<DeviceType> getDeviceTypes() {
		return deviceTypes;
	}

	public List<SubdeviceType> getSubdeviceTypes() {
		return subdeviceTypes;
	}

	public List<String> getScriptList() {
		return scriptList;
	}
	
	public List<NmsAlarm> getAlarmList() {
		return nmsAlarmList;
	}

	/**
	 * Value types, scripts and trees have no handler here, so they are never reloaded after
	 * construction.
	 */
	private void bindHandlers() {
		// listen for changes
		Framework.addEventHandler(UserChangeEvent.TYPE, new UserChangeEvent.Handler() {
			public void onUserChanged(UserChangeEvent event) {
				fetchUsers();
			}
		});

		Framework.addEventHandler(MonitorTypeChangeEvent.TYPE, new MonitorTypeChangeEvent.Handler() {
			@Override
			public void onChange(MonitorTypeChangeEvent event) {
				fetchMonitorTypes();
			}
		});

		Framework.addEventHandler(DeviceTypeChangeEvent.TYPE, new DeviceTypeChangeEvent.Handler() {
			@Override
			public void onChange(DeviceTypeChangeEvent event) {
				fetchDeviceTypes();
			}
		});

		Framework.addEventHandler(SubdeviceTypeChangeEvent.TYPE, new SubdeviceTypeChangeEvent.Handler() {
			@Override
			public void onChange(SubdeviceTypeChangeEvent event) {
				fetchSubdeviceTypes();
			}
		});
		
		Framework.addEventHandler(NmsAlarmTypeChangeEvent.TYPE, new NmsAlarmTypeChangeEvent.Handler() {
			@Override
			public void onChange(NmsAlarmTypeChangeEvent event){
				fetchNmsAlarmTypes();
			}
		});
	}
	private void fetchValueTypes() {
		Framework.execute(new ValuesTypeCommand(Framework.getSession("nms")),
				new ServiceResponse<ValuesTypeResponse>() {
					@Override
					public void onResponse(ValuesTypeResponse result) {
						// Clearing and refilling in place, rather than replacing the list, keeps
						// references already handed out by getValueTypes() current.
						valueTypes.clear();
						valueTypes.addAll(result.getValueList());
						Framework.fireEvent(new NmsCommonsChangeEvent(NmsCommonsType.VALUE_TYPE));
					}
				});
	}
	

	private void fetchUsers() {
		// Users come through the "controlpanel" session, while every other fetch here uses the
		// "nms" session.
		GetAllUsersCommand cmd = new GetAllUsersCommand(Framework.getSession("controlpanel"));
		Framework.execute((Command) cmd, new ServiceResponse<GetAllUsersResponse>() {
			@Override
			public void onResponse(GetAllUsersResponse result) {
				users.clear();
				usersWithEmail.clear();
				List<User> list = result.getUsers();
				// Both lists are rebuilt in one pass; for example, three users with one null email
				// give users three entries and usersWithEmail two.
				for (User user : list) {
					users.add(user);
					if (user.getEmail() != null) {
						usersWithEmail.add(user);
					}
				}
				// Fired only after both lists are rebuilt, so listeners see them in step with each
				// other.
				Framework.fireEvent(new NmsCommonsChangeEvent(NmsCommonsType.USER));
			}

		});
	}

	private void fetchMonitorTypes() {
		GetMonitorTypesCommand cmd = new GetMonitorTypesCommand(Framework.getSession("nms"));
		Framework.execute(cmd, new ServiceResponse<GetMonitorTypesResponse>() {
			@Override
			public void onResponse(GetMonitorTypesResponse result) {
				monitorTypes.clear();
				monitorTypes.addAll(result.getMonitorTypeList());
				Framework.fireEvent(new NmsCommonsChangeEvent(NmsCommonsType.MONITOR_TYPE));
			}

		});
	}

	private void fetchDeviceTypes() {
		GetTypesCommand cmd = new GetTypesCommand(Framework.getSession("nms"));
		// Flags the request with setWithoutInternal(true); how the receiver handles this flag
		// decides which device types come back.
		cmd.setWithoutInternal(true);
		Framework.execute(cmd, new ServiceResponse<GetTypesResponse>() {
			@Override
			public void onResponse(GetTypesResponse result) {
				deviceTypes.clear();
				deviceTypes.addAll(result.getDeviceTypeList());
				Framework.fireEvent(new NmsCommonsChangeEvent(NmsCommonsType.DEVICE_TYPE));
			}

		});
	}

	private void fetchSubdeviceTypes() {
		GetSubdeviceTypesCommand cmd = new GetSubdeviceTypesCommand(Framework.getSession("nms"));
		Framework.execute(cmd, new ServiceResponse<GetSubdeviceTypesResponse>() {
			@Override
			public void onResponse(GetSubdeviceTypesResponse result) {
				subdeviceTypes.clear();
				subdeviceTypes.addAll(result.getSubdeviceTypeList());
				Framework.fireEvent(new NmsCommonsChangeEvent(NmsCommonsType.SUBDEVICE_TYPE));
			}
		});
	}

	private void fetchScripts() {
		GetListOfScriptsCommand cmd = new GetListOfScriptsCommand(Framework.getSession("nms"));
		Framework.execute(cmd, new ServiceResponse<GetListOfScriptsResponse>() {
			@Override
			public void onResponse(GetListOfScriptsResponse result) {
				scriptList.clear();
				scriptList.addAll(result.getListOfScripts());
				// Sorted in natural String order, which is case-sensitive, so names starting with
				// uppercase letters come before those starting with lowercase ones.
				Collections.sort(scriptList);
				Framework.fireEvent(new NmsCommonsChangeEvent(NmsCommonsType.SCRIPT));
			}

		});
	}

	private void fetchDeviceTreeModel() {
		fetchTreeModel(true, deviceList);
	}
	
	private void fetchSubdeviceTreeModel() {
		fetchTreeModel(false, deviceSubdeviceList);
	}
	
	/**
	 * Shared by both tree fetches: the flag picks the shape the server sends, how the nodes are
	 * built and which event fires, and tniList is the target list to refill.
	 */
	private void fetchTreeModel(final boolean shallowTree, final List<TreeNodeInfo> tniList) {
		NmsTreeSettingsCommand cmd = new NmsTreeSettingsCommand(Framework.getSession("nms"), shallowTree);
		Framework.execute(cmd, new ServiceResponse<NmsTreeSettingsResponse>() {
			@Override
			public void onResponse(NmsTreeSettingsResponse result) {
				tniList.clear();
				List<DeviceNode> deviceNodes = result.getList();
				// A null node list leaves the target list empty but still fires the change event.
				if (deviceNodes != null) {
					for (DeviceNode dn : deviceNodes) {
						TreeNodeInfo dnInfo = new TreeNodeInfo(dn, shallowTree, NmsTreeImageBundle.instance.deviceIcon());
						// Only the deep tree attaches children: each device gets one child per
						// subdevice type, and each of those gets one child per subdevice.
						if (!shallowTree) {
							for (SubdeviceTypeNode stn : dn.getSubdeviceTypes()) {
								TreeNodeInfo stnInfo = new TreeNodeInfo(stn, false, NmsTreeImageBundle.instance.rootIcon());
								dnInfo.getChildren().add(stnInfo);
								for (SubdeviceNode sn : stn.getSubdevices()) {
									TreeNodeInfo snInfo = new TreeNodeInfo(sn, true, NmsTreeImageBundle.instance.deviceIcon());
									stnInfo.getChildren().add(snInfo);
								}
							}
						}
						tniList.add(dnInfo);
					}
				}
				// The event type follows the flag: true fires DEVICE_TREE and false fires
				// SUBDEVICE_TREE.
				Framework.fireEvent(new NmsCommonsChangeEvent(shallowTree ? NmsCommonsType.DEVICE_TREE : NmsCommonsType.SUBDEVICE_TREE));
			}
			
		});		
	}

	private void fetchNmsAlarmTypes() {
		NmsAlarmGetCommand cmd = new NmsAlarmGetCommand(Framework.getSession("nms"));
		Framework.execute(cmd, new ServiceResponse<NmsAlarmGetResponse>() {
			@Override
			public void onResponse(NmsAlarmGetResponse result) {
				nmsAlarmList.clear();
				// A null alarm list leaves nmsAlarmList empty after the clear, and the event still
				// fires.
				if (result.getAlarms() != null) {
					nmsAlarmList.addAll(result.getAlarms());
				}
				Framework.fireEvent(new NmsCommonsChangeEvent(NmsCommonsType.NMS_ALARM_TYPE));
			}
		});
	}
}
