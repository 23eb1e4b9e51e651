/*
 * Runs a settings tab where device types and subdevice types are browsed in a tree and added,
 * edited or deleted, along with the ordered resource types each one carries. Selecting a tree node
 * stores its user object in `selected`, and updateContentView rebuilds the form for either editing
 * that object or adding a child under it; `adding`, `newDeviceType` and `newSubdeviceType` record
 * which mode is active. The resource table's data provider reads those same fields, so the table
 * is reloaded with firstPage after they change. Each change goes to the server as a
 * ManageTypesCommand, and a successful reply refreshes the tree, whose refresh-complete handler
 * resyncs `selected` and reloads the table. Value types and subdevice categories are fetched up
 * front and cached for the resource type dialog and the parent list box.
 */
package rs.zendenix.icmynet.nms.client.settings.tabs;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.dom.client.Style;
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
import java.util.List;

import rs.zendenix.icmynet.model.filter.CompositeCriterion;
import rs.zendenix.icmynet.model.filter.Criterion;
import rs.zendenix.icmynet.model.filter.SimpleCriterion;
import rs.zendenix.icmynet.model.filter.operation.comparison.Comparison;
import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.model.typology.ResourceCategory;
import rs.zendenix.icmynet.model.typology.ResourceType;
import rs.zendenix.icmynet.model.typology.SubdeviceCategory;
import rs.zendenix.icmynet.model.typology.SubdeviceType;
import rs.zendenix.icmynet.model.typology.ValueType;
import rs.zendenix.icmynet.nms.client.locale.NmsMessages;
import rs.zendenix.icmynet.nms.client.settings.NmsSettings;
import rs.zendenix.icmynet.nms.client.settings.commands.CategoriesCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.CategoriesResponse;
import rs.zendenix.icmynet.nms.client.settings.commands.ManageTypesCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.ManageTypesResponse;
import rs.zendenix.icmynet.nms.client.settings.commands.ValuesTypeCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.ValuesTypeResponse;
import rs.zendenix.icmynet.nms.client.settings.dialogs.ResourceTypeDialog;
import rs.zendenix.icmynet.nms.client.settings.dialogs.SnmpTestOptions;
import rs.zendenix.icmynet.nms.client.settings.events.SubdeviceCategoryChangeEvent;
import rs.zendenix.icmynet.nms.client.settings.tree.TypesTreeModel;
import rs.zendenix.icmynet.utility.CommonDisplayTitle;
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
import rs.zendenix.icmynet.view.commons.input.validator.OidValidator;
import rs.zendenix.icmynet.view.commons.panel.RequiresActivate;
import rs.zendenix.icmynet.view.commons.table.Table;
import rs.zendenix.icmynet.view.commons.table.cells.CellRenderer;
import rs.zendenix.icmynet.view.commons.table.css.media.MediaTableBundle;
import rs.zendenix.icmynet.view.commons.table.data.Request;
import rs.zendenix.icmynet.view.commons.table.data.Response;
import rs.zendenix.icmynet.view.commons.table.data.providers.DataProvider;
import rs.zendenix.icmynet.view.commons.table.model.TableModel;
import rs.zendenix.icmynet.view.commons.table.rows.RowRenderer;
import rs.zendenix.icmynet.view.commons.table.util.Range;
import rs.zendenix.icmynet.view.commons.tree.CustomTree;
import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.message.MessageType;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;

/**
 * The activate method from RequiresActivate is empty, so all loading and wiring happens in the
 * constructor.
 */
public class TypesTab extends Composite implements RequiresActivate {

	interface DeviceTypeTabUiBinder extends UiBinder<Widget, TypesTab> {}
	private static DeviceTypeTabUiBinder uiBinder = GWT.create(DeviceTypeTabUiBinder.class);
	
	/**
	 * Evaluated once when the tab is built; every write action (add, save, remove, SNMP edit,
	 * per-row buttons, OID field) checks this flag, so rights granted or revoked later are not
	 * seen by this instance.
	 */
	private final boolean isEnabled = NmsSettings.isAuthorizedForSecurityLevel(SecurityLevel.WRITE);
	
	@UiField DockLayoutPanel tabLayoutPanel;
	@UiField DockLayoutPanel content;
	@UiField FlowPanel resourceTableContainer;
	@UiField ImageButton addBtn, addResourceBtn, removeBtn, editSnmpBtn, saveBtn;
	/**
	 * With provided = true, UiBinder takes the instance already in this field instead of creating
	 * one, so the constructor must assign typeTree before createAndBindUi runs.
	 */
	@UiField(provided = true) CustomTree typeTree;
	@UiField CustomListBox parent;
	@UiField SmartTextBox name;
	@UiField TextBox description;
	@UiField SmartTextBox snmpTestOrOid;
	@UiField Label title, labelParent, labelName, snpmOid;
	
	private Table resourceTable;
	private TableModel<ResourceType> resourceTypesTableModel;
	private ButtonClientBundle images = GWT.create(ButtonClientBundle.class);
	/**
	 * Starts empty and is filled only when the ValuesTypeCommand reply arrives, so a resource type
	 * dialog opened before then receives an empty list.
	 */
	private ArrayList<ValueType> valueTypes;
	/**
	 * Refilled in place by getAllSubdeviceCategories with clear and addAll; setListBoxItems reads
	 * it whenever the parent list box shows categories.
	 */
	private ArrayList<SubdeviceCategory> subdeviceCategories;
	/**
	 * Non-null only while adding a device type; updateContentView resets all three "new" fields
	 * before setting at most one of newDeviceType and newSubdeviceType.
	 */
	private DeviceType newDeviceType;
	/**
	 * Non-null only while adding a subdevice type; holds the category, OID and device type chosen
	 * in the form until the save reply succeeds.
	 */
	private SubdeviceType newSubdeviceType;
	/**
	 * Set by the add-resource button; showEditorForResourceType compares the edited object to this
	 * field by identity to tell adding from editing.
	 */
	private ResourceType newResourceType;
	/**
	 * True from a click on the add button until the next tree selection change; it decides the
	 * command type on save and which list the data provider shows.
	 */
	private boolean adding;
	/**
	 * selected is the user object of the current tree node; the code treats a CommonDisplayTitle
	 * as the root and otherwise casts to DeviceType or SubdeviceType. addedDTSDT holds the type
	 * returned by a successful save so the refresh handler can select its node once.
	 */
	private Object selected, addedDTSDT;
	
	/**
	 * Root tree node; the constructor selects and expands it, and a successful removal selects it
	 * again.
	 */
	private TreeNodeInfo allTypes = null;
	
	public TypesTab() {
        
		allTypes = new TreeNodeInfo("All Types", false);
		
		TypesTreeModel treeModel = new TypesTreeModel(allTypes);
		// Built before createAndBindUi because the field is marked provided = true.
		typeTree = new CustomTree(treeModel);
		
		initWidget(uiBinder.createAndBindUi(this));
		
		// setting buttons
		addBtn.setImageResource(ButtonClientBundle.instance.newButton(), ButtonClientBundle.instance.newDisabled());
		addResourceBtn.setImageResource(ButtonClientBundle.instance.newButton(), ButtonClientBundle.instance.newDisabled());
		removeBtn.setImageResource(ButtonClientBundle.instance.delete(), ButtonClientBundle.instance.deleteDisabled());
		editSnmpBtn.setImageResource(ButtonClientBundle.instance.edit(), ButtonClientBundle.instance.editDisabled());
		saveBtn.setImageResource(ButtonClientBundle.instance.ok(), ButtonClientBundle.instance.okDisabled());
		
		addBtn.setEnabled(isEnabled);
		addResourceBtn.setEnabled(isEnabled);
		// Remove starts disabled because the root is selected first and the root can never be
		// removed; the selection handler recomputes it for each node.
		removeBtn.setEnabled(false);
		editSnmpBtn.setEnabled(isEnabled);
		saveBtn.setEnabled(isEnabled);
		
		// getting all data
		valueTypes = new ArrayList<ValueType>();
		// Asynchronous; the constructor does not wait for the reply before finishing.
		Framework.execute(new ValuesTypeCommand(Framework.getSession("nms")), new ServiceResponse<ValuesTypeResponse>() {
			@Override
			public void onResponse(ValuesTypeResponse result) {
				valueTypes.addAll(result.getValueList());
			}
		});
		
		subdeviceCategories = new ArrayList<SubdeviceCategory>();
		
		// resource types table
		createResourceTable();
		// createResourceTable must come first: the handlers bound here call
		// resourceTable.firstPage, which would fail on a null table.
		bindAllHandlers();
		
		// setting validators
		name.addValidator(new NotEmptyValidator());
		// Validation is run explicitly in the save handler through validate(), which throws
		// InvalidInputException and ends the save before any command is sent.
		name.setAutoValidate(false);
		snmpTestOrOid.addValidator(new OidValidator());
		snmpTestOrOid.setAutoValidate(false);

		// selecting the "All Types" node and expanding it
		typeTree.setSelected(allTypes);
		typeTree.expandToNode(allTypes);
		// Deferred so the category request is sent after the constructor returns; until its reply
		// arrives the subdevice list box offers only the placeholder entry.
		Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
			@Override
			public void execute() {
				getAllSubdeviceCategories();
			}
		});
	}
	
	/**
	 * Also called whenever a SubdeviceCategoryChangeEvent fires; clear before addAll keeps the
	 * same list instance while replacing its contents, so repeated fetches never leave duplicates.
	 */
	private void getAllSubdeviceCategories() {
		Framework.execute(new CategoriesCommand(Framework.getSession("nms"), CategoriesCommand.COMMAND_TYPE.GET_SC), new ServiceResponse<CategoriesResponse>() {
			@Override
			public void onResponse(CategoriesResponse result) {
				subdeviceCategories.clear();
				subdeviceCategories.addAll(result.getSubdeviceCategoryList());
			}
		});
	}
	
	/**
	 * Builds five columns in order #, Name, Category, OID and buttons; the header setup further
	 * down addresses them by the indices 0 to 4, so adding or reordering a column means changing
	 * both places.
	 */
	private void createResourceTable() {
		RowRenderer<ResourceType> rowRenderer = new RowRenderer<ResourceType>();
        rowRenderer.addCellRenderer(new CellRenderer<ResourceType>("orderIndex") {
            @Override
            public Object getContent(ResourceType object) {
                // Row number is the object's position in the model plus one, so the third row
                // shows 3; inherited rows are counted too because the provider places them first.
                return resourceTypesTableModel.indexOf(object)+1;
            }
        }).addCellRenderer(new CellRenderer<ResourceType>("name") {
            @Override
            public Object getContent(ResourceType object) {
                return object.getName();
            }
            @Override
    		public String getInlineCss(ResourceType object) {
            	// System resource types are shown in italics; Boolean.TRUE.equals treats a null
            	// indicator as false, so a null flag renders normally.
            	if(Boolean.TRUE.equals(object.getIndSystem()))
            		return "font-style : italic;";
            	else
            		return "";
            }
        }).addCellRenderer(new CellRenderer<ResourceType>("category") {
            @Override
            public Object getContent(ResourceType object) {
                return object.getResourceCategory();
            }
            @Override
    		public String getInlineCss(ResourceType object) {
            	if(Boolean.TRUE.equals(object.getIndSystem()))
            		return "font-style : italic;";
            	else
            		return "";
            }
        }).addCellRenderer(new CellRenderer<ResourceType>("oid") {
            @Override
            public Object getContent(ResourceType object) {
                return object.getOidPrefix();
            }
            @Override
    		public String getInlineCss(ResourceType object) {
            	if(Boolean.TRUE.equals(object.getIndSystem()))
            		return "font-style : italic;";
            	else
            		return "";
            }
        }).addCellRenderer(new CellRenderer<ResourceType>("buttons") {
            @Override
            public Object getContent(final ResourceType object) {
            	// Only own, non-system rows get buttons when the user has write rights; inherited
            	// rows (isParentResourceType) and system rows get an empty cell, so they can never
            	// be edited, removed or moved here.
            	if(isEnabled) {
	            	if(object.isParentResourceType() || Boolean.TRUE.equals(object.getIndSystem())) {
	            		return "";
	            	}
	            	else {
	            		FlowPanel fp = new FlowPanel();
	            		fp.getElement().getStyle().setTextAlign(Style.TextAlign.CENTER);
	            		final ImageButton edit = new ImageButton("", images.edit(), images.editDisabled());
	            		final ImageButton remove = new ImageButton("", images.delete(), images.deleteDisabled());
	            		final ImageButton moveUp = new ImageButton("", images.moveUp(), images.moveUpDisabled());
	            		final ImageButton moveDown = new ImageButton("", images.moveDown(), images.moveDownDisabled());
	            		edit.setTitle("Edit");
	            		remove.setTitle("Remove");
	            		moveUp.setTitle("Move up");
	            		moveDown.setTitle("Move down");
	            		fp.add(edit); fp.add(remove); fp.add(moveUp); fp.add(moveDown);
	            		
	            		// Index in the model, which includes the inherited rows placed before the
	            		// type's own rows; the move handlers below work on the type's own
	            		// getResourceTypes list instead, where positions differ.
	            		int index = resourceTypesTableModel.indexOf(object);
	            		boolean isLast = index==resourceTypesTableModel.getRowCount()-1;
	            		// A row counts as first when it is at index 0 or the row above it is
	            		// inherited or system. Example: rows [P1, P2, A, B] with P1 and P2
	            		// inherited: A at index 2 has P2 above it, so Move up is disabled; B at
	            		// index 3 can move up.
	            		boolean isFirst = index==0 || 
	            				index > 0 && 
	            				  (resourceTypesTableModel.get(index-1).isParentResourceType() ||
	            						  Boolean.TRUE.equals(resourceTypesTableModel.get(index-1).getIndSystem()));
	             		remove.setVisible(true);
	            		moveUp.setEnabled(!isFirst);
	            		moveDown.setEnabled(!isLast);
	            		
	            		final ResourceType item = object;
	            		
	            		edit.addClickHandler(new ClickHandler() {
							@Override
							public void onClick(ClickEvent event) {
								// The row is selected first, and the editor opens in a deferred
								// command, after the current click handling has finished.
								resourceTable.setSelected(item);
								Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
									@Override
									public void execute() {
										showEditorForResourceType(item);
									}
								});
							}
						});
	            		
	            		remove.addClickHandler(new ClickHandler() {
							@Override
							public void onClick(ClickEvent event) {
								// The item is taken out of the selected type's own list locally,
								// then the whole type is sent as an EDIT rather than a delete of
								// the resource type; `selected` is read when Yes is clicked, not
								// when the dialog opens.
								resourceTable.setSelected(item);								
								// asking for confirmation
								AdvancedInfoDialog aid = new AdvancedInfoDialog("Are you sure you want to remove \""
									+ (item).getName() + "\"?", 
									AdvancedInfoDialog.Level.WARN, 
									AdvancedInfoDialog.AdvancedDialogType.YESNO);
								aid.setTitle("Remove Resource Type");
								aid.hideCloseButton(); aid.setGlassEnabled(true);
								aid.addYesClickHandler(new AdvancedDialogClickHandler() {
									@Override
									public void onClick() {
										ManageTypesCommand cmd = new ManageTypesCommand(Framework.getSession("nms"));
										cmd.setCommandType(ManageTypesCommand.COMMAND_TYPE.EDIT);
										// Label for the success message, built before the list
										// changes so it names the type the row belonged to.
										final String selectedItem = (selected instanceof DeviceType ? 
												"device type " +((DeviceType)selected).toString() :
													("subdevice type " + ((SubdeviceType)selected).toString()));
										if(selected instanceof DeviceType) {
											((DeviceType) selected).getResourceTypes().remove(item);
											cmd.setDeviceType((DeviceType) selected);
										}
										else {
											((SubdeviceType) selected).getResourceTypes().remove(item);
											cmd.setSubdeviceType((SubdeviceType) selected);
										}
											
										Framework.execute(cmd, new ServiceResponse<ManageTypesResponse>() {
											@Override
											public void onResponse(ManageTypesResponse result) {
												if(result.getErrMessage()==null) {
													Framework.fireEvent(new MessageEvent(
													MessageType.INFO, "You have successfully deleted " +item.getName() + " from " + selectedItem));
													// Refreshing the tree triggers the refresh-complete
													// handler, which reloads the resource table.
													typeTree.refresh(); newResourceType = null;
												} 
												else {
													typeTree.refresh();
													Framework.fireEvent(new MessageEvent(
													MessageType.CRITICAL, result.getErrMessage()));
												}
											}
										});
										// Runs right after the command is sent, without waiting
										// for the reply, so the table shows the locally edited
										// list at once.
										resourceTable.firstPage();
									}
								});
								aid.show();
							}
						});
	            		
	            		moveUp.addClickHandler(new ClickHandler() {
							@Override
							public void onClick(ClickEvent event) {
								// The target is the new device type, then the new subdevice type,
								// and only otherwise the selected node, matching what the data
								// provider is showing.
								ManageTypesCommand cmd = new ManageTypesCommand(Framework.getSession("nms"));
								cmd.setCommandType(ManageTypesCommand.COMMAND_TYPE.EDIT);
								final String selectedItem = (selected instanceof DeviceType ? 
										"device type " +((DeviceType)selected).toString() :
											("subdevice type " + ((SubdeviceType)selected).toString()));
								resourceTable.setSelected(item);
								DeviceType dt = null; SubdeviceType sdt = null;
								if(newDeviceType!=null) {
									dt = newDeviceType;
									cmd.setDeviceType(newDeviceType);
								}
								else if(newSubdeviceType!=null) {
									sdt = newSubdeviceType;
									cmd.setSubdeviceType(newSubdeviceType);
								}
								else {
									if(selected instanceof DeviceType) {
										dt = (DeviceType) selected;
										cmd.setDeviceType((DeviceType) selected);
									}
									else {
										sdt = (SubdeviceType) selected;
										cmd.setSubdeviceType((SubdeviceType) selected);
									}
								}
								// Moving up is remove then insert one slot earlier. Example: own
								// list [A, B, C], moving C: index 2, removal gives [A, B], insert
								// at 1 gives [A, C, B]. The whole type is then sent in an EDIT
								// command.
								if(dt!=null) {
									int index = dt.getResourceTypes().indexOf(item);
									dt.getResourceTypes().remove(item);
									dt.getResourceTypes().add(index-1, item);
								}
								else {
									int index = sdt.getResourceTypes().indexOf(item);
									sdt.getResourceTypes().remove(item);
									sdt.getResourceTypes().add(index-1, item);
								}
								// The table is not reloaded here; on success the tree refresh does
								// it through the refresh-complete handler.
								Framework.execute(cmd, new ServiceResponse<ManageTypesResponse>() {
									@Override
									public void onResponse(ManageTypesResponse result) {
										if(result.getErrMessage()==null) {
											Framework.fireEvent(new MessageEvent(
											MessageType.INFO, "You have successfully changed resource type ordering in " + selectedItem));
											typeTree.refresh(); newResourceType = null;
										} 
										else Framework.fireEvent(new MessageEvent(
										MessageType.CRITICAL, result.getErrMessage()));
									}
								});
							}
						});
	            		
	            		moveDown.addClickHandler(new ClickHandler() {
							@Override
							public void onClick(ClickEvent event) {
								// Same target selection as Move up, so both buttons always edit
								// the list the table shows.
								ManageTypesCommand cmd = new ManageTypesCommand(Framework.getSession("nms"));
								cmd.setCommandType(ManageTypesCommand.COMMAND_TYPE.EDIT);
								final String selectedItem = (selected instanceof DeviceType ? 
										"device type " +((DeviceType)selected).toString() :
											("subdevice type " + ((SubdeviceType)selected).toString()));
								resourceTable.setSelected(item);
								DeviceType dt = null; SubdeviceType sdt = null;
								if(newDeviceType!=null) {
									dt = newDeviceType;
									cmd.setDeviceType(newDeviceType);
								}
								else if(newSubdeviceType!=null) {
									sdt = newSubdeviceType;
									cmd.setSubdeviceType(newSubdeviceType);
								}
								else {
									if(selected instanceof DeviceType) {
										dt = (DeviceType) selected;
										cmd.setDeviceType((DeviceType) selected);
									}
									else {
										sdt = (SubdeviceType) selected;
										cmd.setSubdeviceType((SubdeviceType) selected);
									}
								}
								// Moving down is remove then insert one slot later. Example: own
								// list [A, B, C], moving A: index 0, removal gives [B, C], insert
								// at 1 gives [B, A, C]. Move down is disabled on the last row, so
								// index+1 stays within the shortened list.
								if(dt!=null) {
									int index = dt.getResourceTypes().indexOf(item);
									dt.getResourceTypes().remove(item);
									dt.getResourceTypes().add(index+1, item);
								}
								else {
									int index = sdt.getResourceTypes().indexOf(item);
									sdt.getResourceTypes().remove(item);
									sdt.getResourceTypes().add(index+1, item);
								}
								Framework.execute(cmd, new ServiceResponse<ManageTypesResponse>() {
									@Override
									public void onResponse(ManageTypesResponse result) {
										if(result.getErrMessage()==null) {
											Framework.fireEvent(new MessageEvent(
											MessageType.INFO, "You have successfully changed resource type ordering in " + selectedItem));
											typeTree.refresh(); newResourceType = null;
										} 
										else Framework.fireEvent(new MessageEvent(
										MessageType.CRITICAL, result.getErrMessage()));
									}
								});
							}
						});
	            		return fp;
	            	}
            	}
            	return "";
            }
            @Override
            public String getInlineCss(ResourceType object) {
                // Fixed width for the buttons column, applied even when the cell is empty.
                return "width: 130px";
            }
        });
        
        // Indices follow the order in which addCellRenderer was chained above.
        rowRenderer.getCellRenderer(0).setHeaderAttributes("#", false, false, false);
        rowRenderer.getCellRenderer(1).setHeaderAttributes("Name", false, false, false);
        rowRenderer.getCellRenderer(2).setHeaderAttributes("Category", false, false, false);
        rowRenderer.getCellRenderer(3).setHeaderAttributes("OID", false, false, false);
        rowRenderer.getCellRenderer(4).setHeaderAttributes("", false, false, false);
		
        resourceTypesTableModel = new TableModel<ResourceType>(rowRenderer);
        // Always returns the full list regardless of the requested range, with the total set to
        // the list size. Inherited rows come first, then own rows: two inherited and three own
        // give [P1, P2, O1, O2, O3] with a total of 5.
        resourceTypesTableModel.setDataProvider(new DataProvider<ResourceType>() {
        	@Override
        	protected void loadData(Request request) {
        		Response<ResourceType> response = null;
        		Range range = request.getRange();
        		// While adding, the rows come from the type being built rather than from
        		// `selected`; if neither new type is set, response stays null.
        		if (adding) {
        			ArrayList<ResourceType> list = null;
        			if(newDeviceType!=null) {
        				// Copying into a new ArrayList means the following addAll never alters the
        				// type's own inherited list.
        				list = new ArrayList<ResourceType>(newDeviceType.getParentResourceTypes()); 
        				list.addAll(newDeviceType.getResourceTypes());
        			}
        			else if(newSubdeviceType!=null) {
        				list = new ArrayList<ResourceType>(newSubdeviceType.getParentResourceTypes());
        				list.addAll(newSubdeviceType.getResourceTypes());
        			}
        			if(list!=null)
        				response = new Response<ResourceType>(range, list.size(), list);
        		}
        		else {
        			// The root has no resource types, so an empty page with a total of 0 is shown.
        			if (selected instanceof CommonDisplayTitle) {
        				response = new Response<ResourceType>(range, 0, new ArrayList<ResourceType>()); 
        			}
        			else {
        				ArrayList<ResourceType> list;
        				if(selected instanceof DeviceType) {
        					DeviceType dt = (DeviceType)selected;
        					list = new ArrayList<ResourceType>(dt.getParentResourceTypes());
        					list.addAll(dt.getResourceTypes());
        				}
        				else {
        					SubdeviceType sdt = (SubdeviceType)selected;
        					list = new ArrayList<ResourceType>(sdt.getParentResourceTypes());
        					list.addAll(sdt.getResourceTypes());
        				}
    					response = new Response<ResourceType>(range, list.size(), list);
        			}
        		}
        		putResponse(response);
        	}
        });
		resourceTable = new Table(resourceTypesTableModel);
		resourceTable.setTheme(MediaTableBundle.instance);
		resourceTable.setWidth("100%");
		resourceTableContainer.add(resourceTable);
	}
	
	private void bindAllHandlers() {
		
		// Keeps the cached categories in step with changes made elsewhere in the settings.
		Framework.addEventHandler(SubdeviceCategoryChangeEvent.TYPE, new SubdeviceCategoryChangeEvent.Handler() {
			@Override
			public void onChange(SubdeviceCategoryChangeEvent event) {
				getAllSubdeviceCategories();
			}
		});
		
		typeTree.setTreeCompleteHandler(new CustomTree.TreeCompleteHandler() {
			@Override
			public void onLoadComplete() {}
			@Override
			public void onRefreshComplete() {
				// After a save in adding mode, the node for the returned type is selected under
				// the current selection and expanded, and addedDTSDT is cleared so later refreshes
				// do not reselect it. Otherwise `selected` is reread from the tree's selected
				// node.
				if(adding && addedDTSDT!=null) {
					typeTree.setSelected(typeTree.getSelected(), addedDTSDT);
					typeTree.expandToNode(typeTree.getSelected());
					addedDTSDT = null;
				} else if(typeTree.getSelected()!=null)
					selected = typeTree.getSelected().getUserObject();
				// Reloads the table on every refresh so it matches whatever `selected` now holds.
				resourceTable.firstPage();
			}
		});
		
		typeTree.getTreeModel().addSelectionChangeHandler(new SelectionChangeEvent.Handler() {
            @Override
            public void onSelectionChange(SelectionChangeEvent event) {
            	
            	// Leaving a node drops any validation messages left from the previous form and
            	// ends adding mode; the parent list box is editable only while adding.
            	name.clearVadidationMessage();
                snmpTestOrOid.clearVadidationMessage();
                parent.setEnabled(false);
                addResourceBtn.setEnabled(isEnabled);
                
            	TreeNodeInfo tni = typeTree.getSelected();
            	selected = tni.getUserObject();
            	boolean isRoot = selected instanceof CommonDisplayTitle;
            	// Removal needs write rights and a node that is not the root, not highlighted and
            	// has no children. Example: a device type with one subdevice type below it cannot
            	// be removed until that child is removed first.
            	removeBtn.setEnabled(isEnabled && (!isRoot && !tni.isHighlighted() && tni.getChildren().isEmpty()));
				
				adding = false;
				updateContentView(isRoot);
            }
        });
		
		// Reacts to the parent list box only while adding. For a subdevice type, choosing a
		// category copies its name and description into the form and computes inherited resource
		// types from an ancestor device type; for a device type, the chosen parent's resource
		// types become inherited.
		parent.addChangeHandler(new ChangeHandler() {
			@Override
			public void onChange(ChangeEvent event) {
            	if(newSubdeviceType!=null) {
            		Object obj = parent.getValue(parent.getSelectedIndex());
            		List<ResourceType> parentResourceTypes;
            		// The placeholder entry carries a null value, so choosing it clears the form
            		// and leaves the new subdevice type with no inherited rows.
            		if(obj==null) {
            			name.setText(""); description.setText("");
            			parentResourceTypes = new ArrayList<ResourceType>();
            		}
            		else {
            			SubdeviceCategory sc = (SubdeviceCategory) obj;
            			name.setText(sc.getName());
            			description.setText(sc.getDescription());
            			DeviceType dt = newSubdeviceType.getDeviceType();
            			parentResourceTypes = getParentResourceTypeForSubdeviceType(dt, sc);
            		}
        			newSubdeviceType.setParentResourceTypes(parentResourceTypes); 
        		}
            	else if(newDeviceType!=null) { 
        			// Cleared first so choosing the blank entry leaves no inherited rows from a
        			// previous choice.
        			newDeviceType.getParentResourceTypes().clear();
            		Object obj = parent.getValue(parent.getSelectedIndex());
            		if(obj!=null) {
            			DeviceType dt = (DeviceType) obj;
                		newDeviceType.setParentResourceTypes(getParentResourceTypeForDeviceType(dt));
            		}
            	}
            	resourceTable.firstPage();
			}
		});
		
		addBtn.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// Enters adding mode: on the root this prepares a new device type, elsewhere a new
				// subdevice type under the selected node. Adding resource types stays disabled
				// until the next tree selection.
				addResourceBtn.setEnabled(false);
				parent.setEnabled(true);
				removeBtn.setEnabled(false);
				adding = true;
				name.clearVadidationMessage();
                snmpTestOrOid.clearVadidationMessage();
				updateContentView(selected instanceof CommonDisplayTitle);
			}
		});
		
		addResourceBtn.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				newResourceType = new ResourceType();
				showEditorForResourceType(newResourceType);
			}
		});
		
		saveBtn.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				ManageTypesCommand cmd = new ManageTypesCommand(Framework.getSession("nms"));
				// ADD when adding, EDIT otherwise; a failed validate() returns before any command
				// is sent.
				if(adding) {
					cmd.setCommandType(ManageTypesCommand.COMMAND_TYPE.ADD);
					if(newDeviceType!=null) {
						try {
							name.validate();
							newDeviceType.setName(name.getText());
						} 
						catch (InvalidInputException e) {
							return;
						}
						newDeviceType.setDescription(description.getText());
						// The blank entry's value is null, so a device type saved with it has no
						// parent.
						newDeviceType.setParent((DeviceType) parent.getValue(parent.getSelectedIndex()));
						cmd.setDeviceType(newDeviceType);
					}
					else {
						// The category is whatever the list box holds; the placeholder yields
						// null.
						newSubdeviceType.setSubdeviceCategory((SubdeviceCategory) parent.getValue(parent.getSelectedIndex()));
						try {
							snmpTestOrOid.validate();
							newSubdeviceType.setOidEnumerator(snmpTestOrOid.getText());
						} 
						catch (InvalidInputException e) {
							return;
						}
						// Under a device type the new subdevice type belongs to it directly. Under
						// a subdevice type, that type becomes the parent and the loop walks up
						// parents until one has a device type, which the new type takes.
						if(selected instanceof DeviceType)
							newSubdeviceType.setDeviceType((DeviceType) selected);
						else {
							SubdeviceType std = (SubdeviceType) selected;
							newSubdeviceType.setParent(std);
							while(std.getDeviceType()==null)
								std = std.getParent();
							newSubdeviceType.setDeviceType(std.getDeviceType());
						}
						cmd.setSubdeviceType(newSubdeviceType);
					}
				}
				else {
					cmd.setCommandType(ManageTypesCommand.COMMAND_TYPE.EDIT);
					// Editing a device type saves name and description; editing a subdevice type
					// saves only its OID, since name and description are disabled in that view.
					if(selected instanceof DeviceType) {
						DeviceType dt = (DeviceType) selected;
						try {
							name.validate(); dt.setName(name.getText());
						}
						catch (InvalidInputException e) {
							return;
						}
						dt.setDescription(description.getText());
						cmd.setDeviceType(dt); 
						
					}
					else if(selected instanceof SubdeviceType) {
						SubdeviceType sdt = (SubdeviceType) selected;
						try {
							snmpTestOrOid.validate();
							sdt.setOidEnumerator(snmpTestOrOid.getText());
						}
						catch (InvalidInputException e) {
							return;
						}
						cmd.setSubdeviceType(sdt);
					}
				} 
				
				// Built before sending so the message names the type from the command.
				final String item = (cmd.getDeviceType()!=null ? 
					("device type: " +cmd.getDeviceType().toString()) : 
						("subdevice type: " +cmd.getSubdeviceType().toString()));
				
				Framework.execute(cmd, new ServiceResponse<ManageTypesResponse>() {
					@Override
					public void onResponse(ManageTypesResponse result) {
						if(result.getErrMessage()==null) {
							// `adding` is read when the reply arrives, so the wording follows the
							// mode at that moment.
							Framework.fireEvent(new MessageEvent(MessageType.INFO, 
								(adding ? ("You have successfully saved ") : "You have successfully edited ")  + 
									item, result.getDiffMessages()));
							typeTree.refresh(); 
							// The type returned by the server is kept for the refresh-complete
							// handler, which selects its node.
							if(result.getDeviceType()!=null) addedDTSDT = result.getDeviceType();
							else if(result.getSubdeviceType()!=null) addedDTSDT = result.getSubdeviceType();
							newDeviceType = null; newSubdeviceType = null;
						}
						else Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, result.getErrMessage()));
					}
				});
			}
		});
		
		removeBtn.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// The question shows selected.toString() for the node being removed.
				AdvancedInfoDialog aid = new AdvancedInfoDialog("Are you sure you want to remove \""
					+ selected + "\"?", 
					AdvancedInfoDialog.Level.WARN, 
					AdvancedInfoDialog.AdvancedDialogType.YESNO);
				// The pieces join as "Device Type" or "Subdevice Type" depending on the selected
				// object.
				aid.setTitle("Remove " + (selected instanceof DeviceType ? "D" : "Subd") + "evice Type");
				aid.hideCloseButton(); aid.setGlassEnabled(true);
				aid.addYesClickHandler(new AdvancedDialogClickHandler() {
					@Override
					public void onClick() {
						ManageTypesCommand cmd = new ManageTypesCommand(Framework.getSession("nms"));
						cmd.setCommandType(ManageTypesCommand.COMMAND_TYPE.DELETE);
						if(selected instanceof DeviceType) cmd.setDeviceType((DeviceType) selected);
						else cmd.setSubdeviceType((SubdeviceType) selected);
						final String item = (cmd.getDeviceType()!=null ? 
							("device type: " +cmd.getDeviceType().toString()) : 
								("subdevice type: " +cmd.getSubdeviceType().toString()));
						Framework.execute(cmd, new ServiceResponse<ManageTypesResponse>() {
							@Override
							public void onResponse(ManageTypesResponse result) {
								if(result.getErrMessage()==null) {
									Framework.fireEvent(new MessageEvent("You have successfully removed " + item));
									newDeviceType = null; newSubdeviceType = null;
									// After a delete, both new-type fields are reset and the root
									// is selected.
									typeTree.refresh(); typeTree.setSelected(allTypes);
								}
								else Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, result.getErrMessage()));
							}
						});
					}
				});
				aid.show();
			}
		});
		
		editSnmpBtn.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// Edits the test of the device type being added, otherwise of the selected one;
				// the button is visible only in the device type view, which makes the cast hold
				// there.
				final SnmpTestOptions options = new SnmpTestOptions(newDeviceType!=null ? 
						newDeviceType.getTest() : ((DeviceType)selected).getTest());
				// Created with no buttons; OK and Cancel are added next.
				WidgetDialog popup = new WidgetDialog("SNMP Test", options, new DialogButton[0]);
				popup.setWidth("550px"); popup.setHeight("300px");
				popup.addButton(NmsMessages.instance.Ok(), ButtonClientBundle.instance.ok(), ButtonClientBundle.instance.okDisabled(), new DialogButton.Callback() {
					@Override
					public void onClick(ButtonBase button, WidgetDialog popup) {
						CompositeCriterion snmpTest = null;
						try {
							// Reads the criterion, validates it and normalizes its OIDs; any
							// InvalidInputException shows a critical message and returns before
							// confirm, so the dialog stays open.
							snmpTest = options.getFilterBuilder().getCriterion();
							options.getFilterBuilder().performValidationCheck(null);
							reformatOIDsWithinCriterion(snmpTest);
						}
						catch(InvalidInputException e) {
							Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, e.getMessage()));
							return;
						}
						DeviceType deviceType = (newDeviceType!=null ? newDeviceType : ((DeviceType) selected));
						// An empty criterion is stored as null and shown as "None". For an
						// existing type only the local object changes; it reaches the server
						// through the Save button.
						deviceType.setTest((snmpTest.isEmpty() ? null : snmpTest));
						snmpTestOrOid.setText((snmpTest.isEmpty() ? "None" : getSmisleniOIDString(snmpTest)));
						if(newDeviceType!=null) {
							Framework.fireEvent(new MessageEvent(MessageType.INFO, NmsMessages.instance.SNMPTestNew()));
						}
						else {
							Framework.fireEvent(new MessageEvent(MessageType.INFO, NmsMessages.instance.SNMPTestSet(deviceType.getName())));
						}
						popup.confirm();
					}
				});
				popup.addCloseButton(NmsMessages.instance.Cancel());
				popup.center();
			}
		});
		
	}
	
	// LIST PARENT RESOURCE TYPES FOR MY CHILD DEVICE TYPE
	private List<ResourceType> getParentResourceTypeForDeviceType(DeviceType dt) {
		// Builds copies of the parent device type's resource types: first its inherited ones, then
		// its own, each own copy flagged as a parent resource type. Example: parent with inherited
		// [X] and own [Y, Z] gives [X, Y', Z'] with Y' and Z' flagged.
		ArrayList<ResourceType> parentResourceTypes = new ArrayList<ResourceType>();
		for(ResourceType rt : dt.getParentResourceTypes()) 
			parentResourceTypes.add(new ResourceType(rt));
		for(ResourceType rt : dt.getResourceTypes()) {
			ResourceType newRT = new ResourceType(rt);
			newRT.setParentResourceType(true);
			parentResourceTypes.add(newRT);
		}
		return parentResourceTypes;
	}
	
	// LIST PARENT RESOURCE TYPES FOR MY CHILD SUBDEVICE TYPE
	private List<ResourceType> getParentResourceTypeForSubdeviceType(DeviceType dt, SubdeviceCategory sc) {
		// Walks up from dt's parent, never dt itself, looking for a subdevice type of category sc
		// and stopping at the first ancestor that has one. Example: C's parent B lacks the
		// category and grandparent A has it, so A's subdevice type is used. If none is found the
		// list is empty.
		ArrayList<ResourceType> parentResourceTypes = new ArrayList<ResourceType>();
		SubdeviceType sdt = null; 
		while(dt.getParent()!=null && sdt==null) {
			if(dt.getParent().getSubdeviceTypes()!=null) {
				for(SubdeviceType sdType : dt.getParent().getSubdeviceTypes()) {
					if(sc.equals(sdType.getSubdeviceCategory())) {
						sdt = sdType; break;
					}
				}
			}
			dt = dt.getParent();
		}
		if(sdt!=null) {
			// The found type's inherited rows are added as they are, while its own rows are copied
			// and flagged as parent resource types.
			parentResourceTypes.addAll(sdt.getParentResourceTypes());
			for(ResourceType resourceType : sdt.getResourceTypes()) {
				ResourceType rt = new ResourceType(resourceType);
				rt.setParentResourceType(true);
				parentResourceTypes.add(rt);
			}
		}
		return parentResourceTypes;
	}
	
	private void showEditorForResourceType(final ResourceType rt) {
		final ResourceTypeDialog rtd = new ResourceTypeDialog(rt, valueTypes);
        // Identity comparison: the add button sets newResourceType to the object it passes, so
        // only that call counts as adding; any existing row counts as editing.
        final boolean editing = newResourceType!=rt;
        CategoriesCommand cmd = new CategoriesCommand(Framework.getSession("nms"), CategoriesCommand.COMMAND_TYPE.GET_RC);
        SubdeviceCategory sc = null;
        // The category comes from the list box while adding a subdevice type with a category
        // chosen, else from the selected subdevice type; with neither, the request is sent without
        // one.
        if(newSubdeviceType!=null && parent.getValue(parent.getSelectedIndex())!=null)
        	sc = (SubdeviceCategory) parent.getValue(parent.getSelectedIndex());
        else if(selected instanceof SubdeviceType) 
        	sc = ((SubdeviceType)selected).getSubdeviceCategory();
        if(sc!=null) cmd.setSubdeviceCategory(sc);
        final SubdeviceCategory finalSC = sc;
        Framework.execute(cmd, new ServiceResponse<CategoriesResponse>() {
			@Override
			public void onResponse(CategoriesResponse result) {
				List<ResourceCategory> list = result.getResourceCategoryList();
		        // For a new resource type, categories already used by inherited or own rows are
		        // removed, so each category appears once per type. list.remove takes out the first
		        // equal entry only.
		        if(!editing) {
		        	List<ResourceType> usedList;
		        	if(newDeviceType!=null) {
		        		usedList = getParentResourceTypeForDeviceType(newDeviceType);
		        		usedList.addAll(newDeviceType.getResourceTypes());
		        	}
		        	else if(newSubdeviceType!=null) {
		        		usedList = getParentResourceTypeForSubdeviceType(newSubdeviceType.getDeviceType(), finalSC);
		        		usedList.addAll(newSubdeviceType.getResourceTypes());
		        	}
		        	else if(selected instanceof DeviceType) {
		        		DeviceType dt = (DeviceType)selected;
		        		usedList = getParentResourceTypeForDeviceType(dt);
		        		usedList.addAll(dt.getResourceTypes());
		        	}
		        	else {
		        		SubdeviceType sdt = (SubdeviceType)selected;
		        		usedList = getParentResourceTypeForSubdeviceType(sdt.getDeviceType(), finalSC);
		        		usedList.addAll(sdt.getResourceTypes());
		        	}
		        	for(ResourceType rt : usedList)
		        		if(list.contains(rt.getResourceCategory()))
		        			list.remove(rt.getResourceCategory());
		        }
				rtd.setCategories(list);
				// Field values are filled only when editing, after the categories they may refer
				// to are in place.
				if(editing) rtd.setFieldValues();
				rtd.setFocusOid();
			}
		});
		rtd.addOkClickHandler(new AdvancedDialogClickHandler() {
			@Override
			public void onClick() {
				ManageTypesCommand cmd = new ManageTypesCommand(Framework.getSession("nms"));
				cmd.setCommandType(ManageTypesCommand.COMMAND_TYPE.EDIT);
				// A non-null newResourceType means the dialog was opened by the add button; the
				// item label is taken from `selected`.
				if(newResourceType!=null) {
					final String item = (selected instanceof DeviceType ? 
							"device type " +((DeviceType)selected).toString() :
								("subdevice type " + ((SubdeviceType)selected).toString()));
					if(newDeviceType!=null) {
						newResourceType.setDeviceType(newDeviceType);
						cmd.setDeviceType(newDeviceType);
					}
					else if(newSubdeviceType!=null) {
						newResourceType.setSubdeviceType(newSubdeviceType);
						cmd.setSubdeviceType(newSubdeviceType);
					}
					else if(selected instanceof DeviceType) {
						newResourceType.setDeviceType((DeviceType) selected);
						cmd.setDeviceType((DeviceType) selected);
					}
					else {
						newResourceType.setSubdeviceType((SubdeviceType) selected);
						cmd.setSubdeviceType((SubdeviceType) selected);
					}
					(cmd.getDeviceType()!=null ? cmd.getDeviceType().getResourceTypes() : cmd.getSubdeviceType().getResourceTypes()).add(newResourceType);
					Framework.execute(cmd, new ServiceResponse<ManageTypesResponse>() {
						@Override
						public void onResponse(ManageTypesResponse result) {
							if(result.getErrMessage()==null) {
								Framework.fireEvent(new MessageEvent(
								MessageType.INFO, "You have successfully added " + newResourceType.getName() + " to " + item));
								typeTree.refresh(); newResourceType = null;
							} 
							else Framework.fireEvent(new MessageEvent(
							MessageType.CRITICAL, result.getErrMessage()));
						}
					});
				}
				else {
					// Editing sends the selected type itself in an EDIT command.
					if(selected instanceof DeviceType) cmd.setDeviceType((DeviceType) selected);
					else cmd.setSubdeviceType((SubdeviceType) selected);
					Framework.execute(cmd, new ServiceResponse<ManageTypesResponse>() {
						@Override
						public void onResponse(ManageTypesResponse result) {
							if(result.getErrMessage()==null) {
								Framework.fireEvent(new MessageEvent(
								MessageType.INFO, "You have successfully edited " + rt.getName()));
								typeTree.refresh(); newResourceType = null;
							} 
							else Framework.fireEvent(new MessageEvent(
							MessageType.CRITICAL, result.getErrMessage()));
						}
					});
				}
				// Runs as soon as OK is clicked, before any reply, so the table shows the local
				// lists at once.
				resourceTable.firstPage();
			}
		});
        rtd.center(); rtd.show();
	}
	
	private void updateContentView(boolean isRoot) {
		// The list box shows device types on the root, or when editing a device type; otherwise
		// categories. Example: adding under a device type shows categories, since the new child is
		// a subdevice type.
		setListBoxItems(isRoot || (selected instanceof DeviceType && !adding));
		// All "new" fields are reset so a previous unsaved addition never leaks into the new form.
		newResourceType = null; newSubdeviceType = null; newDeviceType = null;
		// The form is hidden only on the root when not adding.
		content.setVisible(!isRoot || adding);
		if(adding) {
			// Index 0 is the placeholder entry, so a new type starts with no parent or category.
			parent.setSelectedIndex(0); name.setText(""); description.setText(""); snmpTestOrOid.setText("");
			if (isRoot) { 
				title.setText("Adding New Device Type"); newDeviceType = new DeviceType(); 
				newDeviceType.setParentResourceTypes(new ArrayList<ResourceType>());
				setDeviceTypeView(null);
				name.setFocus(true);
			}
			else { 
				title.setText("Adding New Subdevice Type"); newSubdeviceType = new SubdeviceType(); 
				newSubdeviceType.setParentResourceTypes(new ArrayList<ResourceType>());
				if (selected instanceof DeviceType)
					newSubdeviceType.setDeviceType((DeviceType) selected);
				else {
					SubdeviceType sdt = (SubdeviceType) selected;
					// Walks up parents until one has a device type, which the new subdevice type
					// takes.
					while(sdt.getDeviceType()==null)
						sdt = sdt.getParent();
					newSubdeviceType.setDeviceType(sdt.getDeviceType());
				}
				setSubdeviceTypeView(null);
				snmpTestOrOid.setFocus(true);
			}
		} 
		else if(!isRoot) {
			if (selected instanceof DeviceType) {
				title.setText("Editing Device Type: " + selected.toString());
				setDeviceTypeView((DeviceType)selected);
			}
			else {
				title.setText("Editing Subdevice Type: " + selected.toString());
				setSubdeviceTypeView((SubdeviceType)selected);
			}
		}
		// Reloads the table so it shows the list that matches the new mode.
		resourceTable.firstPage();
    }
	
	private void setListBoxItems(boolean isDeviceTypeView) {
		parent.clear();
		// The first entry always has a null value: blank in the device view, "<Select category>"
		// otherwise.
		parent.addItem(isDeviceTypeView ? "" : "<Select category>", null);
		if(isDeviceTypeView) {
			// Takes the first child of the tree model's root info; only its direct children are
			// offered as parents.
			TreeNodeInfo allTypes = (TreeNodeInfo) typeTree.getTreeModel().getRootInfo().getChildren().get(0);
			for(TreeNodeInfo tni : allTypes.getChildren()) {
				parent.addItem(tni.getUserObject().toString(), tni.getUserObject());
			}
		}
		else {
			for(SubdeviceCategory sc : subdeviceCategories)
				parent.addItem(sc.toString(), sc);
		}
	}
	
	private void setDeviceTypeView(DeviceType dt) {
		labelName.setText("Device Type Name:");
		snpmOid.setText("SNMP Test Expression:");
		labelParent.setText("Parent (optional):");
		editSnmpBtn.setVisible(true);
		name.setEnabled(true);
		description.setEnabled(true);
		snmpTestOrOid.setEnabled(false);
		if(dt!=null) {
			// A null parent selects the blank entry at index 0; otherwise the entry is found by
			// its display text.
			parent.setSelectedIndex(dt.getParent()==null ? 0 : parent.indexOfItem(dt.getParent().toString()));
			name.setText(dt.getName());
			description.setText(dt.getDescription());
			// The SNMP test field is read-only here and is set through the SNMP dialog.
			snmpTestOrOid.setText(dt.getTest()==null ? "None" : getSmisleniOIDString(dt.getTest()));
		}
	}
	
	private String getSmisleniOIDString(Criterion cr) {
		// Builds a readable text form recursively. A composite named N with two children gives "N(
		// c1 <op> c2 )", where <op> is cc.getOp().toString() and each child is padded by spaces.
		if(cr instanceof CompositeCriterion) {
            CompositeCriterion cc = (CompositeCriterion)cr;
            StringBuilder sb = new StringBuilder();
            sb.append(cc.getName());
            sb.append("(");

            int i = 0;
            for(Criterion c : cc.getCriterions()) {
                if(i>0) {
                    sb.append(cc.getOp().toString());
                }
                sb.append(" ");
                sb.append(getSmisleniOIDString(c));
                sb.append(" ");
                i++;
            }
            sb.append(")");
            return sb.toString();
        } 
		else if(cr instanceof SimpleCriterion) {
            SimpleCriterion sc = (SimpleCriterion)cr;
            Comparison operation = Comparison.getComparison(sc.getOp());
            StringBuilder sb = new StringBuilder();
            // A simple criterion gives its field name and first parameter, then the comparison's
            // display name, then the second parameter in quotes if present, such as OID(.1.2.0)
            // followed by the display name.
            sb.append(sc.getFieldName()).append("(").append(sc.getFieldParam1()).append(") ");
            sb.append(operation.getDisplayName());
            if(sc.getFieldParam2()!=null)
                sb.append(" ").append("\"").append(sc.getFieldParam2()).append("\"");
            return sb.toString();
        }
        // Any other Criterion type yields an empty string.
        return "";
	}
	
	/**
	 * Changes the criterion in place, recursing into composites. Only simple criteria named "OID"
	 * with a non-null first parameter change: "1.3.6" becomes ".1.3.6" and then ".1.3.6.0", while
	 * ".1.2.0" is left as it is.
	 */
	public void reformatOIDsWithinCriterion(Criterion cr) {
		if(cr instanceof CompositeCriterion) {
            CompositeCriterion cc = (CompositeCriterion)cr;
            for(Criterion c : cc.getCriterions())
                reformatOIDsWithinCriterion(c);
        } 
		else if(cr instanceof SimpleCriterion) {
            SimpleCriterion sc = (SimpleCriterion)cr;
            if(sc.getFieldParam1()!=null && "OID".equals(sc.getFieldName())) {
            	if(!sc.getFieldParam1().startsWith(".")) sc.setFieldParam1("." + sc.getFieldParam1());
            	if(!sc.getFieldParam1().endsWith(".0")) sc.setFieldParam1(sc.getFieldParam1() + ".0");
            }
        }
	}
	
	/**
	 * Name and description are disabled because they mirror the chosen category; the OID stays
	 * editable with write rights, and the SNMP button is hidden.
	 */
	private void setSubdeviceTypeView(SubdeviceType sdt) {
		labelParent.setText("Subdevice Category:");
		labelName.setText("Subdevice Type Name:");
		snpmOid.setText("Subdevice OID:");
		editSnmpBtn.setVisible(false);
		name.setEnabled(false);
		description.setEnabled(false);
		snmpTestOrOid.setEnabled(isEnabled);
		if(sdt!=null) {
			// The category entry is found by its display text in the list box, which must already
			// hold categories.
			parent.setSelectedIndex(parent.indexOfItem(sdt.getSubdeviceCategory().toString()));
			name.setText(sdt.getSubdeviceCategory().getName());
			description.setText(sdt.getSubdeviceCategory().getDescription());
			snmpTestOrOid.setText(sdt.getOidEnumerator());
		}
	}

	/**
	 * Intentionally empty: nothing is reloaded when the tab becomes active.
	 */
	@Override
	public void activate() {
	}

}
