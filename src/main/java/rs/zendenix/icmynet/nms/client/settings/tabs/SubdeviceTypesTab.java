/*
 * Shows the subdevice types of one device type in a paged table, with an add button and a slide-in
 * editor for creating, editing and removing them through server commands. initWidgets builds
 * everything once, at construction. In standalone mode it creates the editor and an internal
 * SubdeviceTypesTabHandler that runs Framework commands. In child mode the caller supplies the
 * editor, the add button is hidden and rows get no action buttons. The table's data provider asks
 * the current handler to load rows for the stored deviceType, so setDeviceType and each successful
 * save or removal reload from the first page; showEditor and hideEditor resize the LayoutPanel
 * children and reactivate the table after animating.
 */
package rs.zendenix.icmynet.nms.client.settings.tabs;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.layout.client.Layout;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTMLPanel;
import com.google.gwt.user.client.ui.LayoutPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.model.typology.SubdeviceType;
import rs.zendenix.icmynet.nms.client.locale.NmsSettingsMessages;
import rs.zendenix.icmynet.nms.client.settings.commands.types.ForceDeleteTypeCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.types.ForceDeleteTypeResponse;
import rs.zendenix.icmynet.nms.client.settings.commands.types.GetSubdeviceTypesCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.types.GetSubdeviceTypesResponse;
import rs.zendenix.icmynet.nms.client.settings.commands.types.ManageTypesCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.types.ManageTypesResponse;
import rs.zendenix.icmynet.nms.client.settings.dialogs.ForceTypeDialogHelper;
import rs.zendenix.icmynet.nms.client.settings.events.DeviceTypeChangeEvent;
import rs.zendenix.icmynet.nms.client.settings.events.MonitorTypeChangeEvent;
import rs.zendenix.icmynet.nms.client.settings.events.SubdeviceTypeChangeEvent;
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
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;
import rs.zendenix.icmynet.view.framework.client.ui.dialog.PasswordConfirmDialog;
import rs.zendenix.icmynet.view.framework.client.ui.settings.security.SettingsSecurity;

public class SubdeviceTypesTab extends Composite implements RequiresActivate {
	interface SubdeviceTypesTabUiBinder extends
	UiBinder<Widget, SubdeviceTypesTab> {}
	private static SubdeviceTypesTabUiBinder uiBinder = GWT.create(SubdeviceTypesTabUiBinder.class);

	/**
	 * Milliseconds for both the opening and closing layout animations; activate() runs only when
	 * the animation completes.
	 */
	private static final int EDITOR_ANIMATION_DURATION = 300;
	
	@UiField
	LayoutPanel container;
	@UiField
	ImageButton addBtn;
	@UiField
	FlowPanel tableContainer;
	@UiField
	HTMLPanel glass;
	/**
	 * Marked provided, so it must be assigned before createAndBindUi runs in initWidgets; either
	 * the caller's editor or one created in initWidgets fills it.
	 */
	@UiField(provided= true)
	SubdeviceTypeEditor editor;
	
	/**
	 * Evaluated once per instance, at creation; WRITE access for the nms module gates the add
	 * button, double-click editing and the row buttons, so later permission changes are not seen
	 * by this tab.
	 */
	private final boolean isEnabled = SettingsSecurity.isAuthorizedForSecurityLevel(SecurityLevel.WRITE, "nms");
	private Table table;
	private TableModel<SubdeviceType> tableModel;
	private DeviceType deviceType;
	/**
	 * Assigned internally only in standalone mode; in child mode it stays null until
	 * addSubdeviceTypesTabHandler is called, and until then the data provider loads nothing.
	 */
	private SubdeviceTypesTabHandler handler;
	/**
	 * Read live by the editor, row and button checks, but initWidgets consults it only during
	 * construction, so which editor and handler exist is fixed then.
	 */
	private boolean usedAsChild = false;
	
	public SubdeviceTypesTab() {
		super();
		initWidgets();
	}
	
	/**
	 * Child mode: both fields are stored before initWidgets because it reads usedAsChild and
	 * UiBinder binds the provided editor.
	 */
	public SubdeviceTypesTab(boolean usedAsChild, SubdeviceTypeEditor editor) {
		this.usedAsChild = usedAsChild;
		this.editor = editor;
		initWidgets();
		
	}

	private void initWidgets() {
		if(!usedAsChild) {
			editor = new SubdeviceTypeEditor();
		}
		initWidget(uiBinder.createAndBindUi(this));

		addBtn.setImageResource(ButtonClientBundle.instance.newButton(), ButtonClientBundle.instance.newDisabled());
		addBtn.setEnabled(isEnabled);
		
		// when this tab is used as a child of another page, the own handlers and the editor logic are not applicable
		if(!usedAsChild) {
			handler = new SubdeviceTypesTabHandler() {
				
				public void onAddOrEdit(SubdeviceType subdeviceType) {
					// Opens the editor for the given type under the tab's current deviceType,
					// which is null if setDeviceType has not been called yet.
					showEditor(subdeviceType, deviceType);
				}
				
				public void onRemove(final SubdeviceType subdeviceType) {
					AdvancedInfoDialog aid = new AdvancedInfoDialog(
							"Are you sure you want to remove \""+subdeviceType.getSubdeviceCategory()+"\"?",
							AdvancedInfoDialog.Level.WARN,
							AdvancedInfoDialog.AdvancedDialogType.YESNO);
					
					aid.setTitle("Remove Component");
					aid.hideCloseButton();
					aid.setGlassEnabled(true);
					aid.addYesClickHandler(new AdvancedDialogClickHandler() {
						
						public void onClick() {
							// A plain DELETE is tried first; the result then chooses between
							// success, an in-use error that offers a forced delete, and any other
							// error.
							ManageTypesCommand cmd = new ManageTypesCommand(Framework.getSession("nms"));
							cmd.setCommandType(ManageTypesCommand.COMMAND_TYPE.DELETE);
							cmd.setSubdeviceType(subdeviceType);
							
							Framework.execute(cmd, new ServiceResponse<ManageTypesResponse>() {
								
								public void onResponse(ManageTypesResponse result) {
									if( result.getErrMessage() == null) {
										table.firstPage();
										Framework.fireEvent(new MessageEvent("You have successfully removed component: " + subdeviceType.getSubdeviceCategory()));
										Framework.fireEvent(new SubdeviceTypeChangeEvent(subdeviceType));
									} else if (result.isInUseError()) {
										// For a type still in use, the force dialog and a
										// ForceDeleteTypeCommand are handed to
										// PasswordConfirmDialog, whose completion handler below
										// receives that command's result.
										AdvancedInfoDialog dialog = ForceTypeDialogHelper.getForceDialog("Component", subdeviceType.getSubdeviceCategory().getName());
										ForceDeleteTypeCommand cmd = new ForceDeleteTypeCommand(Framework.getSession("nms"));
										cmd.setSubdeviceType(subdeviceType);

										PasswordConfirmDialog<ForceDeleteTypeCommand, ForceDeleteTypeResponse> pwdCheckDialog = new PasswordConfirmDialog<ForceDeleteTypeCommand, ForceDeleteTypeResponse>(dialog, cmd, "nms");
										pwdCheckDialog.addCompleteHandler(new PasswordConfirmDialog.Handler<ForceDeleteTypeResponse> () {
											@Override
											public void onComplete(ForceDeleteTypeResponse result) {
												String errorMessage = result.getErrMessage();
												if (errorMessage == null) {
													// Same success path as a plain delete: back to the
													// first page, a confirmation message and a
													// SubdeviceTypeChangeEvent for other listeners.
													table.firstPage();
													Framework.fireEvent(new MessageEvent("You have successfully removed component: " + subdeviceType.getSubdeviceCategory()));
													Framework.fireEvent(new SubdeviceTypeChangeEvent(subdeviceType));
												} else {
													Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, errorMessage));
												}
											}

										});
										pwdCheckDialog.show();								
									} else {
										Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, result.getErrMessage()));
									}
								}
							});
						}
					});
					
					aid.show();
				}

				
				public void onTableLoad(final TableModel<SubdeviceType> tableModel, final Request request, DeviceType deviceType) {
					GetSubdeviceTypesCommand cmd = new GetSubdeviceTypesCommand(Framework.getSession("nms"));
					cmd.setDeviceType(deviceType);
					cmd.setRequest(request);
					
					Framework.execute(cmd, new ServiceResponse<GetSubdeviceTypesResponse>() {
						
						public void onResponse(GetSubdeviceTypesResponse result) {
							// The response carries the requested range, the total count used for
							// paging and the rows of that page; the model renders from it.
							tableModel.putResponse(new Response(request.getRange(), result.getTotalCnt(), result.getSubdeviceTypeList()));
						}
					});
				}
			};
		}
		
		addBtn.addClickHandler(new ClickHandler() {
			
			
			public void onClick(ClickEvent event) {
				// New types go after the last entry of deviceType's list: orderings 0, 1, 4 give
				// 5, and a missing device type or an empty list gives 0. It reads the last
				// element's ordering, not the highest one.
				Integer ordering = null;
				if (deviceType != null && deviceType.getSubdeviceTypes() != null && !deviceType.getSubdeviceTypes().isEmpty()) {
					ordering = deviceType.getSubdeviceTypes().get(deviceType.getSubdeviceTypes().size()-1).getOrdering();
					ordering++;
				} else {
					ordering = 0;
				}
				// handler is null in child mode unless one was added, but the button is hidden
				// there.
				handler.onAddOrEdit(new SubdeviceType(ordering));
			}
		});
		
	
		if(!usedAsChild) {
			editor.addSubdeviceTypeEditHandler("Save", new SubdeviceTypeEditor.SubdeviceTypeEditHandler() {

			
				// The same editor serves both adding and editing, so STORE is sent for new and
				// existing types alike.
				public void onSave(final SubdeviceType subdeviceType) {
					ManageTypesCommand cmd = new ManageTypesCommand(Framework.getSession("nms"));
					cmd.setSubdeviceType(subdeviceType);
					cmd.setCommandType(ManageTypesCommand.COMMAND_TYPE.STORE);
					
					// The name is captured before the call so the success message names the
					// category as it was sent.
					final String item = cmd.getSubdeviceType().getSubdeviceCategory().getName(); 				
					Framework.execute(cmd, new ServiceResponse<ManageTypesResponse>() {

					
						public void onResponse(ManageTypesResponse result) {
							if(result.getErrMessage() == null) {
								Framework.fireEvent(new MessageEvent(MessageType.INFO, "You have successfully saved component: " + item));
								Framework.fireEvent(new SubdeviceTypeChangeEvent(subdeviceType));
								// The editor closes only on success; on an error it stays open
								// with the user's changes and a critical message is shown.
								table.firstPage();
								hideEditor();
							} else {
								Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, result.getErrMessage()));
							}
						}
					});			
				}


				public void onCancel() {
					AdvancedInfoDialog aid = new AdvancedInfoDialog(
							"Are you sure you want to discard all changes?",
							AdvancedInfoDialog.Level.WARN,
							AdvancedInfoDialog.AdvancedDialogType.YESNO);
					
					aid.setTitle("Components");
					aid.hideCloseButton();
					aid.setGlassEnabled(true);
					aid.addYesClickHandler(new AdvancedDialogClickHandler() {
						
					
						public void onClick() {
							// Discarding sends nothing; it just reloads the first page and closes
							// the editor.
							table.firstPage();
							hideEditor();
						}
					});
					
					aid.show();
				}				
			});
		}
		bindHandlers();
		createTable();
		tableContainer.add(table);

		if (usedAsChild) {
			// The button is still created and bound in child mode, only hidden.
			addBtn.setVisible(false);
		}
		
		// Triggers the first load; in child mode no handler exists yet at this point, so rows come
		// only from a later reload after addSubdeviceTypesTabHandler.
		table.firstPage();
	}

	/**
	 * Any change to device types or monitor types elsewhere closes the editor, dropping unsaved
	 * edits without a prompt, and reloads the first page.
	 */
	private void bindHandlers() {
		Framework.addEventHandler(DeviceTypeChangeEvent.TYPE, new DeviceTypeChangeEvent.Handler() {

		
			public void onChange(DeviceTypeChangeEvent event) {
				hideEditor();
				table.firstPage();
			}
		});
		
		Framework.addEventHandler(MonitorTypeChangeEvent.TYPE, new MonitorTypeChangeEvent.Handler() {

			
			public void onChange(MonitorTypeChangeEvent event) {
				hideEditor();
				table.firstPage();
			}
		});
		
	}

	/**
	 * Opening layout: editor 650px tall at the top, glass stretched over the whole container, and
	 * the table pushed down to start at 350px. In child mode the editor is left alone and only the
	 * glass and table move.
	 */
	private void showEditor(SubdeviceType selected, DeviceType parent) {
		if (!usedAsChild) {
			editor.setParams(selected, parent);
			container.setWidgetTopHeight(editor, 0, Style.Unit.PX, 650 , Style.Unit.PX);
		}  
		container.setWidgetTopBottom(glass, 0, Style.Unit.PX, 0, Style.Unit.PX);
		container.setWidgetTopBottom(tableContainer, 350, Style.Unit.PX, 10, Style.Unit.PX);
		container.animate(EDITOR_ANIMATION_DURATION,  new Layout.AnimationCallback() {

			public void onLayout(Layout.Layer layer, double progress) {
				
			}

			
			public void onAnimationComplete() {
				// The table is reactivated only once the new layout is in place.
				activate();
			}
		});
	}

	/**
	 * Reverses showEditor: editor and glass collapse to zero height and the table returns to 35px
	 * from the top.
	 */
	private void hideEditor() {
		if (!usedAsChild) {
			editor.close();
			container.setWidgetTopHeight(editor, 0, Style.Unit.PX, 0 , Style.Unit.PX);
		}
		container.setWidgetTopHeight(glass, 0, Style.Unit.PX, 0, Style.Unit.PX);
		container.setWidgetTopBottom(tableContainer, 35, Style.Unit.PX, 10, Style.Unit.PX);
		container.animate(EDITOR_ANIMATION_DURATION, new Layout.AnimationCallback() {
			
			public void onLayout(Layout.Layer layer, double progress) {
				
			}
			
			
			public void onAnimationComplete() {
				activate();	
			}
		});
	}

	private void createTable() {
		RowRenderer<SubdeviceType> rowRenderer = new RowRenderer<SubdeviceType>() {

			@Override
			protected void onDoubleClick(
					TableEvent<SubdeviceType> event) {

				// Double-click opens the editor only for writable users, in standalone mode, and
				// never for rows flagged as parent types, which are read-only here.
				if(isEnabled && !event.getObject().isParentSubdeviceType() && !usedAsChild) {
					handler.onAddOrEdit(event.getObject());
				}
			}
		};
		
		if (usedAsChild) {
			CellRenderer<SubdeviceType> cellRendererOrderIndex = new CellRenderer<SubdeviceType>("orderIndex"){

				
				public Object getContent(SubdeviceType object) {
					// One-based position of the row in the model: the third row shows 3.
					return tableModel.indexOf(object)+1;
				}

				
				public String getInlineCss(SubdeviceType object) {
					return "width: 40px;";
				}
			};
			cellRendererOrderIndex.setHeaderAttributes("#", false, false, false);
			rowRenderer.addCellRenderer(cellRendererOrderIndex);
		}
		
		CellRenderer<SubdeviceType> cellRendererName = new CellRenderer<SubdeviceType>("name") {

			
			public Object getContent(SubdeviceType object) {
				return object.getSubdeviceCategory();
			}

			
			public String getInlineCss(SubdeviceType object) {
				// Boolean.TRUE.equals treats a null flag as false, so only types marked system are
				// italic; the next two columns use the same rule.
				if (Boolean.TRUE.equals(object.getIndSystem())) {
					return "font-style : italic;";
				} else return "";
			}

		};
		cellRendererName.setHeaderAttributes("Name", false, true, false);
		rowRenderer.addCellRenderer(cellRendererName);
		
		CellRenderer<SubdeviceType> cellRendererDefinedAt = new CellRenderer<SubdeviceType>("definedAt") {

			
			public Object getContent(SubdeviceType object) {
				return object.getParentBreadcrumb();
			}

			
			public String getInlineCss(SubdeviceType object) {
				if (Boolean.TRUE.equals(object.getIndSystem())) {
					return "font-style : italic;";
				} else return "";
			}

		};
		cellRendererDefinedAt.setHeaderAttributes("Defined At", false, true, false);
		rowRenderer.addCellRenderer(cellRendererDefinedAt);
		
		CellRenderer<SubdeviceType> cellRendererDescription = new CellRenderer<SubdeviceType>("description") {

			
			public Object getContent(SubdeviceType object) {
				return object.getSubdeviceCategory().getDescription();
			}

			
			public String getInlineCss(SubdeviceType object) {
				if (Boolean.TRUE.equals(object.getIndSystem())) {
					return "font-style : italic;";
				} else return "";
			}

		};
		cellRendererDescription.setHeaderAttributes("Description", false, true, false);
		rowRenderer.addCellRenderer(cellRendererDescription);
		
		CellRenderer<SubdeviceType> cellRendererButtons = new CellRenderer<SubdeviceType>("buttons")	 {


			
			public Object getContent(final SubdeviceType object) {
				// Buttons appear only for writable users, in standalone mode, on rows that are not
				// parent types; every other row gets an empty string.
				if (isEnabled && !object.isParentSubdeviceType() && !usedAsChild) {
					// System types get an edit button titled View details and no Remove button, so
					// they can be opened but not deleted from here.
					final boolean editable = isEnabled && !Boolean.TRUE.equals(object.getIndSystem());
					FlowPanel fp = new FlowPanel();
					
					fp.getElement().getStyle().setTextAlign(Style.TextAlign.CENTER);
					final ImageButton edit = new ImageButton("", ButtonClientBundle.instance.edit(), ButtonClientBundle.instance.editDisabled());
					final ImageButton remove = new ImageButton("", ButtonClientBundle.instance.delete(), ButtonClientBundle.instance.deleteDisabled());

					edit.setTitle(editable ? "Edit" : "View details");
					remove.setTitle("Remove");
					
					fp.add(edit);
					if(editable) {
						fp.add(remove);
					}
					final SubdeviceType item = object;
					edit.addClickHandler(new ClickHandler() {
						
						
						public void onClick(ClickEvent event) {
							handler.onAddOrEdit(item);
						}
					});
					remove.addClickHandler(new ClickHandler() {
						
						
						public void onClick(ClickEvent event) {
							table.setSelected(item);
							handler.onRemove(item);
						}
					});
					
					if (usedAsChild) {
						final ImageButton moveUp = new ImageButton("", ButtonClientBundle.instance.moveUp(), ButtonClientBundle.instance.moveUpDisabled());
						final ImageButton moveDown = new ImageButton("", ButtonClientBundle.instance.moveDown(), ButtonClientBundle.instance.moveDownDisabled());
						moveUp.setTitle("Move up");
						moveDown.setTitle("Move down");
						
						fp.add(moveUp);
						fp.add(moveDown);
						
						
						int index = tableModel.indexOf(object);
						boolean isLast = (index == tableModel.getRowCount()-1);
						boolean isFirst = (index == 0) || (index > 0 && tableModel.get(index-1).isParentSubdeviceType());
						moveUp.setEnabled(!isFirst);
						moveDown.setEnabled(!isLast);
	
						moveUp.addClickHandler(new ClickHandler() {
							public void onClick(ClickEvent event) {
								table.setSelected(item);
								if (deviceType != null) {
									moveSubdeviceType(item, -1);
									table.firstPage();
								}
							}
						});
						moveDown.addClickHandler(new ClickHandler() {

							public void onClick(ClickEvent event) {
								table.setSelected(item);
								if (deviceType != null) {
									moveSubdeviceType(item, 1);
									table.firstPage();
								}
							}
						});
				}
					return fp;
				} else {
					return "";
				}
			}


			
			public String getInlineCss(SubdeviceType object) {
				return "width: 130px";
			}

		};
		cellRendererButtons.setHeaderAttributes("Action", false, false, false);
		rowRenderer.addCellRenderer(cellRendererButtons);
		
		rowRenderer.enableClassHandlersForEvents(2);
		tableModel = new TableModel<SubdeviceType>(rowRenderer);
		
		tableModel.setNoDataPlaceholderLabel(NmsSettingsMessages.instance.mainPanelTableNoData());
		// Each page request goes through whichever handler is current at load time, with the
		// current deviceType; with no handler, putResponse is never called for that request.
		tableModel.setDataProvider(new DataProvider<SubdeviceType>() {
			
			protected void loadData(final Request request) {	
				if(handler != null) {
					handler.onTableLoad(tableModel, request, deviceType);
				}
			}
		});
		
		table = new Table(tableModel);
		table.setTheme(MediaTableBundle.instance);
		table.setWidth("100%");
		table.setHeight("100%");
		
		tableContainer.add(table);
	}
	
	
	/**
	 * Required by RequiresActivate and also called after each editor animation; it forwards to the
	 * table.
	 */
	public void activate() {
		table.activate();

	}

	/**
	 * Interface to handle:<br>
	 * - adding or editing a subdevice type<br>
	 * - removing a subdevice type<br>
	 * - loading subdevice types<br>
	 */
	public interface SubdeviceTypesTabHandler {
		
		/**
		 * Launched when a subdevice type should be added or edited.
		 * @param subdeviceType - subdevice type to add or edit
		 */
		void onAddOrEdit(SubdeviceType subdeviceType);
		
		/**
		 * Launched when a subdevice type should be removed.
		 * @param subdeviceType subdevice type to remove
		 */
		void onRemove(SubdeviceType subdeviceType);
		
		/**
		 * Launched when subdevice types should be loaded into the table.
		 * @param tableModel table model for subdevice types
		 * @param request - describes request range and filter
		 * @param parent device type whose subdevice types are loaded
		 */
		void onTableLoad(TableModel<SubdeviceType> tableModel, Request request, DeviceType parent);
	}

	/**
	 * Replaces any handler, including the internal one of standalone mode; later loads, adds,
	 * edits and removals go through the new one. It does not reload by itself.
	 */
	public void addSubdeviceTypesTabHandler(SubdeviceTypesTabHandler handler) {
		this.handler = handler;
	}

	/**
	 * The stored type is used by later loads, by the add button's ordering and by moves; the first
	 * page is reloaded at once.
	 */
	public void setDeviceType(DeviceType deviceType) {
		this.deviceType = deviceType;
		table.firstPage();
	}

	public void refreshTable() {
		table.firstPage();
	}

	/**
	 * Returns new SubdeviceType objects built from dt's entries: first those from
	 * getParentSubdeviceTypes, then those from getSubdeviceTypes. Both are flagged with
	 * setParentSubdeviceType(true), which hides their buttons and blocks editing in this table. A
	 * null dt gives an empty list.
	 */
	public List<SubdeviceType> getParentSubdeviceTypesForDeviceType(DeviceType dt) {

		List<SubdeviceType> list = new ArrayList<SubdeviceType>();
		
		if (dt!=null && dt.getParentSubdeviceTypes() != null) {
			for (SubdeviceType sdt : dt.getParentSubdeviceTypes()) {
				SubdeviceType parentSDT = new SubdeviceType(sdt);
				parentSDT.setParentSubdeviceType(true);
				list.add(parentSDT);
			}
		}
		
		if (dt!=null && dt.getSubdeviceTypes() != null) {
			for (SubdeviceType sdt : dt.getSubdeviceTypes()) {
				SubdeviceType newSDT = new SubdeviceType(sdt);
				newSDT.setParentSubdeviceType(true);
				list.add(newSDT);
			}
		}

		return list;
	}

	public boolean isUsedAsChild() {
		return usedAsChild;
	}

	/**
	 * Affects only the live checks in row rendering and editor layout; the editor, handler and
	 * add-button visibility set up in initWidgets stay as they were.
	 */
	public void setUsedAsChild(boolean usedAsChild) {
		this.usedAsChild = usedAsChild;
	}
	
	/**
	 * Swaps the ordering values of the item and its neighbour at index + step, then moves the item
	 * to that position in deviceType's list. Example: A0, B1, C2 with C moved by -1 gives indexNew
	 * 1, C takes 1, B takes 2, and the list becomes A0, C1, B2. The item should be found by
	 * indexOf, and an indexNew outside the list makes get throw IndexOutOfBoundsException.
	 */
	private void moveSubdeviceType(SubdeviceType subdeviceType, int step) {
		
		int index = deviceType.getSubdeviceTypes().indexOf(subdeviceType);
		int indexNew = index+step;
		
		int ordering = subdeviceType.getOrdering();
		int orderingNew = deviceType.getSubdeviceTypes().get(indexNew).getOrdering();
		
		subdeviceType.setOrdering(orderingNew);			
		deviceType.getSubdeviceTypes().get(indexNew).setOrdering(ordering);				
		
		// Removing first shifts later entries down, so add at indexNew lands correctly for both
		// directions: A, B, C with A moved by 1 becomes B, A, C.
		deviceType.getSubdeviceTypes().remove(subdeviceType);
		deviceType.getSubdeviceTypes().add(indexNew, subdeviceType);
		
	}
}
