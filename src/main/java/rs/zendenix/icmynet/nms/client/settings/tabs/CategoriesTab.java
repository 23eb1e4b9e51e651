/*
 * A GWT settings tab for editing subdevice categories and the resource categories attached to
 * them. Selecting a node in the category tree switches the form between three states: view() for
 * the global resource categories, addView() for a new subdevice category and editView() for the
 * selected one. The resource table reads resourceCategoryList through its data provider, so each
 * server response replaces that list and then calls firstPage() to redraw. Inserts, updates and
 * deletes go through CategoriesSetCommand and Framework.execute, and report success or failure as
 * MessageEvents. The WRITE permission is checked once in the constructor and decides which buttons
 * and table columns users can act on.
 */
package rs.zendenix.icmynet.nms.client.settings.tabs;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTMLPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;
import com.google.gwt.view.client.SelectionChangeEvent;

import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.model.typology.ResourceCategory;
import rs.zendenix.icmynet.model.typology.SubdeviceCategory;
import rs.zendenix.icmynet.nms.client.locale.NmsSettingsMessages;
import rs.zendenix.icmynet.nms.client.settings.commands.categories.CategoriesCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.categories.CategoriesResponse;
import rs.zendenix.icmynet.nms.client.settings.commands.categories.CategoriesSetCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.categories.CategoriesSetResponse;
import rs.zendenix.icmynet.nms.client.settings.events.SubdeviceCategoryChangeEvent;
import rs.zendenix.icmynet.nms.client.settings.tree.CategoryTreeModel;
import rs.zendenix.icmynet.nms.client.ui.resource.tree.NmsTreeImageBundle;
import rs.zendenix.icmynet.utility.CommonDisplayTitle;
import rs.zendenix.icmynet.utility.ListAppender;
import rs.zendenix.icmynet.view.commons.button.ImageButton;
import rs.zendenix.icmynet.view.commons.button.resource.ButtonClientBundle;
import rs.zendenix.icmynet.view.commons.dialog.AdvancedInfoDialog;
import rs.zendenix.icmynet.view.commons.dialog.events.AdvancedDialogClickHandler;
import rs.zendenix.icmynet.view.commons.input.InvalidInputException;
import rs.zendenix.icmynet.view.commons.input.SmartTextBox;
import rs.zendenix.icmynet.view.commons.input.validator.NotEmptyValidator;
import rs.zendenix.icmynet.view.commons.panel.RequiresActivate;
import rs.zendenix.icmynet.view.commons.table.Table;
import rs.zendenix.icmynet.view.commons.table.cells.CellRenderer;
import rs.zendenix.icmynet.view.commons.table.css.media.MediaTableBundle;
import rs.zendenix.icmynet.view.commons.table.data.Request;
import rs.zendenix.icmynet.view.commons.table.data.Response;
import rs.zendenix.icmynet.view.commons.table.data.providers.DataProvider;
import rs.zendenix.icmynet.view.commons.table.model.TableModel;
import rs.zendenix.icmynet.view.commons.table.rows.RowRenderer;
import rs.zendenix.icmynet.view.commons.tree.CustomTree;
import rs.zendenix.icmynet.view.commons.tree.common.TreeNodeInfo;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.message.MessageType;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;
import rs.zendenix.icmynet.view.framework.client.ui.settings.security.SettingsSecurity;

public class CategoriesTab extends Composite implements RequiresActivate
{
	interface CategoriesTabUiBinder extends UiBinder<Widget, CategoriesTab> {
	}
	private static CategoriesTabUiBinder uiBinder = GWT.create(CategoriesTabUiBinder.class);
	
	@UiField
	DockLayoutPanel tabLayoutPanel;
	@UiField
	HTMLPanel subdeviceCategoryContent;
	@UiField
	Label resourcesTitle;
	@UiField
	FlowPanel resourceTableContainer;
	@UiField
	ImageButton buttonAddSubdevice;
	@UiField
	ImageButton buttonAddResource;
	@UiField
	ImageButton buttonRemoveSubdevice;
	@UiField
	ImageButton buttonSaveSubdevice;
	@UiField
	ImageButton buttonCancel;
	/**
	 * Because provided is true, UiBinder uses the instance already in this field, so the
	 * constructor must assign tree before calling createAndBindUi.
	 */
	@UiField(provided = true)
	CustomTree tree;

	@UiField
	Label title;
	
	@UiField
	SmartTextBox name;
	@UiField
	SmartTextBox description;
	
	/**
	 * Built in createResourceTable; its data provider serves whatever resourceCategoryList holds
	 * at the moment of the request.
	 */
	private Table resourceTable;
	/**
	 * The subdevice category being edited; null means either add mode or the global view, and most
	 * handlers branch on it.
	 */
	private SubdeviceCategory selected = null;
	/**
	 * Reassigned to the list returned by each successful response, so clear() later empties
	 * whichever list the last response supplied.
	 */
	private List<ResourceCategory> resourceCategoryList = new ArrayList<ResourceCategory>();

	/**
	 * Result of the WRITE-level check for "nms", computed once; view and editView use it to
	 * re-enable buttons.
	 */
	private boolean isEnabled;

	public CategoriesTab() {

		TreeNodeInfo treeNodeInfoRoot = new TreeNodeInfo(NmsSettingsMessages.instance.mainPanelEditorAllCategories(), false, NmsTreeImageBundle.instance.rootIcon());
		// This assignment must come before initWidget, since the template takes the provided tree
		// instead of creating one.
		tree = new CustomTree(new CategoryTreeModel(treeNodeInfoRoot));
		tree.setSelected(treeNodeInfoRoot);
		// Opens the root's first child so the categories show without a click.
		tree.getRootTreeNode().setChildOpen(0, true);
		
		// Must be set before the setEnabled calls and createResourceTable, which both read it.
		this.isEnabled = SettingsSecurity.isAuthorizedForSecurityLevel(SecurityLevel.WRITE, "nms");
		
		initWidget(uiBinder.createAndBindUi(this));
		
		buttonAddSubdevice.setImageResource(ButtonClientBundle.instance.newButton(), ButtonClientBundle.instance.newDisabled());
		buttonAddResource.setImageResource(ButtonClientBundle.instance.newButton(), ButtonClientBundle.instance.newDisabled());
		buttonRemoveSubdevice.setImageResource(ButtonClientBundle.instance.delete(), ButtonClientBundle.instance.deleteDisabled());
		buttonSaveSubdevice.setImageResource(ButtonClientBundle.instance.ok(), ButtonClientBundle.instance.okDisabled());
		buttonCancel.setImageResource(ButtonClientBundle.instance.cancel(), ButtonClientBundle.instance.cancelDisabled());

		// Read-only users get every action button and both text boxes disabled; later view changes
		// only ever re-enable them through isEnabled.
		buttonAddSubdevice.setEnabled(isEnabled);
		buttonAddResource.setEnabled(isEnabled);
		buttonRemoveSubdevice.setEnabled(isEnabled);
		buttonSaveSubdevice.setEnabled(isEnabled);
		buttonCancel.setEnabled(isEnabled);

		name.setEnabled(isEnabled);
		description.setEnabled(isEnabled);

		// view() picks its title from buttonSaveSubdevice.isEnabled(), so it has to run after the
		// enable calls above, and after createResourceTable so the table exists.
		bindAllHandlers();
		setValidation();
		createResourceTable(isEnabled);
		view();
		
		// A null subdevice category fetches the list for the global view that view() has just set
		// up.
		loadResourceCategoriesForSubdeviceCategory(null);
	}

	private void bindAllHandlers() {
		tree.getTreeModel().addSelectionChangeHandler(new SelectionChangeEvent.Handler() {
			
			@Override
			public void onSelectionChange(SelectionChangeEvent event) {
				// Three cases: a subdevice category node opens the edit form, a title node shows
				// the global view, and no selection means add mode.
				if (tree.getSelected() != null && tree.getSelected().getUserObject() instanceof SubdeviceCategory) {
					selected = (SubdeviceCategory) tree.getSelected().getUserObject();
					
					// editView runs before the load because it reads selected; the load is
					// asynchronous and fills the table in its callback.
					editView();
					loadResourceCategoriesForSubdeviceCategory(selected);
					
				} else if (tree.getSelected() != null && tree.getSelected().getUserObject() instanceof CommonDisplayTitle) {
					view();
					selected = null;
					loadResourceCategoriesForSubdeviceCategory(selected);
					
				} else { // nothing selected
					// The list is not reloaded here; the add button clears it itself.
					selected = null;
					
					addView();
				}
			}
		});

		buttonAddSubdevice.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				// Clearing the selection lets the selection handler switch to add mode when
				// something was selected before.
				tree.setSelected(null);
				
				// Empties the table at once so the new category starts with no resource
				// categories.
				resourceCategoryList.clear();
				resourceTable.firstPage();
				//if the selected was null previously, the selection handler wont do much for us, so add the view ourselves
				if (tree.getSelected() == null) {
					addView();
				}
			}
		});
		
		buttonRemoveSubdevice.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				// The remove button is only enabled by editView or by a successful save, and both
				// set selected first.
				String text = NmsSettingsMessages.instance.popupRemoveSubdeviceCategoryHeader(
						selected.getName());

				// removing a SC
				AdvancedInfoDialog aid = new AdvancedInfoDialog(text,
						AdvancedInfoDialog.Level.WARN,
						AdvancedInfoDialog.AdvancedDialogType.YESNO);

				aid.addYesClickHandler(new AdvancedDialogClickHandler() {

					@Override
					public void onClick() // removing a SC
					{
						// Checked again because selected can change while the dialog is open.
						if (selected != null) {
							removeSubdeviceCategory(selected);
						} else {
							Framework.fireEvent(new MessageEvent(
									MessageType.CRITICAL,
									NmsSettingsMessages.instance.notificationSubdeviceCategoryRemoveUnselected()));
						}
					}
				});
				aid.setTitle(NmsSettingsMessages.instance.popupRemoveSubdeviceCategory());
				aid.hideCloseButton();
				aid.show();

			}
		});
		
		buttonSaveSubdevice.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				storeSubdeviceCategory();
			}
		});
		
		buttonCancel.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				// The parts are joined with spaces: the question first, then one follow-up that
				// depends on the form state.
				ListAppender cancelString = new ListAppender();
				cancelString.setDelimiter(" ");
				cancelString.append(NmsSettingsMessages.instance.popupCancelQuestion());
				try {
					// Editing an existing category warns that changes to the typed name are lost;
					// add mode (no selection, form visible) warns the category is not added; the
					// global view warns that resource categories revert.
					if (selected != null) {
						cancelString.append(NmsSettingsMessages.instance.popupChangesLost(name.getText()));
					} else if (subdeviceCategoryContent.isVisible()) {
						cancelString.append(NmsSettingsMessages.instance.popupSubdeviceCategoryNotAdded());
					} else {
						cancelString.append(NmsSettingsMessages.instance.popupResourceCategoryReverted());
					}
				} catch (InvalidInputException ex) {
				}
				
				AdvancedInfoDialog aid = new AdvancedInfoDialog(cancelString.toString(),
						AdvancedInfoDialog.Level.WARN,
						AdvancedInfoDialog.AdvancedDialogType.YESNO);

				aid.addYesClickHandler(new AdvancedDialogClickHandler() {

					@Override
					public void onClick() // cancel press
					{
						// Yes restores the form from selected, or falls back to the global view
						// and selects the root's first child.
						if (selected != null) {
							editView();
						} else {
							view();
							tree.setSelected(tree.getTreeModel().getRootInfo().getChildren().get(0));
						}
						
						tree.getTreeModel().refresh();
						// Deferred until the current event has been handled, so selected is taken
						// from the tree's selection after the refresh and any selection handling.
						Scheduler.get().scheduleFinally(new Scheduler.ScheduledCommand() {
							
							@Override
							public void execute() {
								if (tree.getSelected() != null && tree.getSelected().getUserObject() instanceof SubdeviceCategory) {
									selected = (SubdeviceCategory) tree.getSelected().getUserObject();
								} else {
									selected = null;
								}
								
								resourceTable.getTableModel().clearSelection();
								resourceTable.firstPage();
							}
						});
					}
				});
				aid.setTitle(NmsSettingsMessages.instance.popupCancelChanges());
				aid.hideCloseButton();
				aid.show();
			}
		});

	}
	
	private void setValidation() {
		name.addValidator(new NotEmptyValidator());
	}
	
	/**
	 * Adds the name, description and unit columns in that order; the edit and remove column exists
	 * only for users with write access.
	 */
	private void createResourceTable(boolean isEnabled) {
		RowRenderer<ResourceCategory> rowRenderer = new RowRenderer<ResourceCategory>();
		rowRenderer.addCellRenderer(new CellRenderer<ResourceCategory>("name") {
			
			@Override
			public Object getContent(ResourceCategory object) {
				return object.getName();
			}

		}).addCellRenderer(new CellRenderer<ResourceCategory>("description") {
			
			@Override
			public Object getContent(ResourceCategory object) {
				return object.getDescription();
			}
			
		}).addCellRenderer(new CellRenderer<ResourceCategory>("unit") {
			
			@Override
			public Object getContent(ResourceCategory object) {
				return object.getUnit();
			}

			@Override
			public String getInlineCss(ResourceCategory object) {
				return "text-align:center;";
			}
			
		});

		// Indexes 0 to 2 follow the order in which the renderers were added above; index 3 exists
		// only in the enabled branch.
		rowRenderer.getCellRenderer(0).setHeaderAttributes(NmsSettingsMessages.instance.mainPanelTableName(), false, false, false);
		rowRenderer.getCellRenderer(1).setHeaderAttributes(NmsSettingsMessages.instance.mainPanelTableDescription(), false, false, false);
		rowRenderer.getCellRenderer(2).setHeaderAttributes(NmsSettingsMessages.instance.mainPanelTableUnit(), false, false, false);

		if (isEnabled) {
			rowRenderer.addCellRenderer(new CellRenderer<ResourceCategory>("buttons") {

				@Override
				public Object getContent(final ResourceCategory object) {
					FlowPanel fp = new FlowPanel();
					ImageButton edit = new ImageButton("", ButtonClientBundle.instance.edit(), ButtonClientBundle.instance.editDisabled());
					edit.setTitle(NmsSettingsMessages.instance.mainPanelButtonEdit());
					ImageButton remove = new ImageButton("", ButtonClientBundle.instance.delete(), ButtonClientBundle.instance.deleteDisabled());
					remove.setTitle(NmsSettingsMessages.instance.mainPanelButtonRemove());
					
					edit.addClickHandler(new ClickHandler() {
						@Override
						public void onClick(ClickEvent event) {
							// editing does nothing yet
						}
					});
					
					remove.addClickHandler(new ClickHandler() {
						@Override
						public void onClick(ClickEvent event) {

							String message = NmsSettingsMessages.instance.popupRemoveResourceCategoryHeader(
									object.getName());

							// alert
							AdvancedInfoDialog aid = new AdvancedInfoDialog(message, "",
									AdvancedInfoDialog.Level.WARN,
									AdvancedInfoDialog.AdvancedDialogType.YESNO);
							aid.setTitle(NmsSettingsMessages.instance.popupRemoveResourceCategory());
							aid.hideCloseButton();

							aid.addYesClickHandler(new AdvancedDialogClickHandler() {

								@Override
								public void onClick() // YES pressed
								{
									// Deletes this row's resource category; on success the
									// server's list replaces the backing list and the table goes
									// back to page one.
									CategoriesSetCommand cmd = new CategoriesSetCommand(
											Framework.getSession("nms"), CategoriesSetCommand.COMMAND_TYPE.DELETE_RC);
									cmd.setResourceCategory(object);
									Framework.execute(cmd, new ServiceResponse<CategoriesSetResponse>() {
										@Override
										public void onResponse(CategoriesSetResponse result) {
											if (result.isSuccess()) {
												resourceCategoryList = result.getResourceCategoryList();

												resourceTable.getTableModel().clearSelection();
												resourceTable.firstPage();
												
												Framework.fireEvent(new MessageEvent(MessageType.INFO,
														result.getMessage()));
											} else {
												Framework.fireEvent(new MessageEvent(MessageType.CRITICAL,
														result.getMessage()));
												
											}
										}
									});
								}
							});
							aid.show();
						}
					});
					fp.add(edit);
					fp.add(remove);
					return fp;
				}

				@Override
				public String getInlineCss(ResourceCategory object) {
					return "width:60px;";
				}

			});
			
			rowRenderer.getCellRenderer(3).setHeaderAttributes("", false, false, false);
		}
		
		TableModel<ResourceCategory> tableModel = new TableModel<ResourceCategory>(rowRenderer);
		tableModel.setNoDataPlaceholderLabel(NmsSettingsMessages.instance.mainPanelTableNoData());
		tableModel.setDataProvider(new DataProvider<ResourceCategory>() {
			
			@Override
			protected void loadData(Request request) {
				// Passes the full list and its size along with the requested range; no slicing is
				// done here.
				putResponse(new Response<ResourceCategory>(request.getRange(), resourceCategoryList.size(), resourceCategoryList));
			}
		});
		resourceTable = new Table(tableModel);
		resourceTable.setTheme(MediaTableBundle.instance);
		resourceTable.setWidth("100%");
		resourceTable.setHeight("212px");
		resourceTableContainer.add(resourceTable);
	}
	
	private void view() {
		// The save button's enabled state reflects write access, so it selects the editable or the
		// read-only title.
		title.setText(buttonSaveSubdevice.isEnabled() ? 
				NmsSettingsMessages.instance.mainPanelTableEditGlobalResourceCategories() :
				NmsSettingsMessages.instance.mainPanelTableGlobalResourceCategories());
		name.setText("");
		// Clears any earlier validation error so it does not carry over to the next entry.
		name.clearVadidationMessage();
		description.setText("");

		resourcesTitle.setVisible(false);
		subdeviceCategoryContent.setVisible(false);
		
		buttonRemoveSubdevice.setEnabled(false);
		// Adding resource categories stays possible in the global view for users with write
		// access.
		buttonAddResource.setEnabled(isEnabled);
	}
	
	private void addView() {
		title.setText(NmsSettingsMessages.instance.mainPanelEditorSubdeviceCategoryAdd());
		name.setText("");
		name.clearVadidationMessage();
		description.setText("");
		
		resourcesTitle.setVisible(true);
		subdeviceCategoryContent.setVisible(true);

		buttonRemoveSubdevice.setEnabled(false);
		// A new, unsaved category has nothing to remove and nothing to add resources to until it
		// is stored.
		buttonAddResource.setEnabled(false);
		name.setFocus(true);
	}

	private void editView() {
		title.setText(buttonSaveSubdevice.isEnabled() ?
				NmsSettingsMessages.instance.mainPanelEditorSubdeviceCategoryEdit(selected.toString()):
				NmsSettingsMessages.instance.mainPanelEditorSubdeviceCategory(selected.toString()));
		name.setText(selected.getName());
		description.setText(selected.getDescription());
		
		resourcesTitle.setVisible(true);
		subdeviceCategoryContent.setVisible(true);
		
		// only categories explicitly marked as non-system can be removed
		buttonRemoveSubdevice.setEnabled(isEnabled ? Boolean.FALSE.equals(selected.getIndSystem()) : false);
		buttonAddResource.setEnabled(isEnabled);
	}
	
	private void loadResourceCategoriesForSubdeviceCategory(SubdeviceCategory subdeviceCategory) {
		// Fetches the resource categories for the given subdevice category, or with null for the
		// global view.
		CategoriesCommand cmd = new CategoriesCommand(
				Framework.getSession("nms"), CategoriesCommand.COMMAND_TYPE.GET_RC);
		cmd.setSubdeviceCategory(subdeviceCategory);
		Framework.execute(cmd, new ServiceResponse<CategoriesResponse>() {

			@Override
			public void onResponse(CategoriesResponse result) {
				// Replaces the backing list, then re-reads page one through the data provider.
				resourceCategoryList = result.getResourceCategoryList();										

				resourceTable.firstPage();
			}
		});
	}

	/**
	 * Nothing reloads on activation; data loads in the constructor and on tree selection.
	 */
	@Override
	public void activate() {
	}

	/**
	 * name carries a NotEmptyValidator, so an empty name throws here and stops the save before any
	 * command is built.
	 */
	private void validate() throws InvalidInputException {
		name.validate();
		description.validate();
	}
	
	private void storeSubdeviceCategory() {
		try {
			validate();

			// The defaults describe an insert with a fresh object; when a category is selected it
			// becomes an update that copies selected through kopiraj and sends the current
			// resource list with it.
			CategoriesSetCommand.COMMAND_TYPE type = CategoriesSetCommand.COMMAND_TYPE.INSERT_SC;
			SubdeviceCategory subdeviceCategory = new SubdeviceCategory();
			if (selected != null) {
				type = CategoriesSetCommand.COMMAND_TYPE.UPDATE_SC;
				subdeviceCategory.kopiraj(selected);
				subdeviceCategory.setResourceCategories(resourceCategoryList);
			}

			// The typed name and description overwrite the copied values in both cases.
			subdeviceCategory.setName(name.getValue());
			subdeviceCategory.setDescription(description.getValue());

			CategoriesSetCommand cmd = new CategoriesSetCommand(
					Framework.getSession("nms"), type);
			cmd.setSubdeviceCategory(subdeviceCategory);
			Framework.execute(cmd, new ServiceResponse<CategoriesSetResponse>() {
				@Override
				public void onResponse(CategoriesSetResponse result) {
					if (result.isSuccess()) {
						// Other views are notified through SubdeviceCategoryChangeEvent before the
						// success message is shown.
						Framework.fireEvent(new SubdeviceCategoryChangeEvent());
						Framework.fireEvent(new MessageEvent(MessageType.INFO,
								result.getMessage()));

						// The old resource list is dropped so the next load for the saved category
						// starts empty.
						resourceCategoryList.clear();
						resourceTable.getTableModel().clearSelection();

						// add the returned category to the tree and select it
						if (result.getSubdeviceCategory() != null) {
							
							// When the response returns a category, a new node is appended under
							// the root's first child and selected, and selected is updated to the
							// returned object.
							TreeNodeInfo newTreeNodeInfo = new TreeNodeInfo(result.getSubdeviceCategory(),	true, NmsTreeImageBundle.instance.deviceIcon());
							tree.getTreeModel().getRootInfo().getChildren().get(0).addChild(newTreeNodeInfo);
							tree.setSelected(newTreeNodeInfo);
							
							selected = result.getSubdeviceCategory();
							buttonRemoveSubdevice.setEnabled(true);

						}
						// Rebuilds the form from selected so the title and fields match the stored
						// category.
						editView();
						
						tree.refresh();
					} else {
						Framework.fireEvent(new MessageEvent(MessageType.CRITICAL,
								result.getMessage()));
					}
				}
			});
		} catch (InvalidInputException ex) {
			//ignored
		}
	}
	
	/**
	 * Sends DELETE_SC for the given category; on success it refreshes the tree, selects the root's
	 * first child, switches to add mode and empties the table.
	 */
	private void removeSubdeviceCategory(SubdeviceCategory subdeviceCategory) {
		CategoriesSetCommand cmd = new CategoriesSetCommand(
				Framework.getSession("nms"), CategoriesSetCommand.COMMAND_TYPE.DELETE_SC);
		cmd.setSubdeviceCategory(subdeviceCategory);
		Framework.execute(cmd, new ServiceResponse<CategoriesSetResponse>() {

			@Override
			public void onResponse(CategoriesSetResponse result) {
				if (result.isSuccess()) {
					Framework.fireEvent(new SubdeviceCategoryChangeEvent());
					Framework.fireEvent(new MessageEvent(MessageType.INFO,
							result.getMessage()));

					tree.refresh();

					// selected is reset before addView so later handlers see no category being
					// edited.
					selected = null;
					tree.setSelected(tree.getTreeModel().getRootInfo().getChildren().get(0));
					addView();
					
					resourceCategoryList.clear();
					resourceTable.getTableModel().clearSelection();
					resourceTable.firstPage();
				} else {
					Framework.fireEvent(new MessageEvent(MessageType.CRITICAL,
							result.getMessage()));

				}
			}
		});
	}

}
