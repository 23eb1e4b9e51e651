/*
 * Shows the resource types of one owner (a device, subdevice or monitor type) in a table, and lets
 * a user with NMS write rights add, edit, reorder and remove them. The table's data provider
 * rebuilds every row from ownerType on each firstPage call. Inherited parent types come first (for
 * device types only), then the owner's plain types, then its composite types. Dialogs and move
 * handlers change the owner's lists in place and then call firstPage to redraw. Removal is a
 * chain: a server check for alarms, a yes/no dialog, a local check against composite expressions,
 * then a server in-use check that finally removes the item. Cell renderers read indexLastResource
 * and isScriptTypeMonitorView, which loadData and the setters keep current.
 */
package rs.zendenix.icmynet.nms.client.settings.tabs;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.model.expression.RegexExpression;
import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.model.nms.NmsAlarm;
import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.model.typology.MonitorType;
import rs.zendenix.icmynet.model.typology.MonitorTypeType;
import rs.zendenix.icmynet.model.typology.ResourceCategory;
import rs.zendenix.icmynet.model.typology.ResourceCompositeType;
import rs.zendenix.icmynet.model.typology.ResourceType;
import rs.zendenix.icmynet.model.typology.ResourceTypeCommon;
import rs.zendenix.icmynet.model.typology.ResourceTypeInterface;
import rs.zendenix.icmynet.model.typology.SubdeviceType;
import rs.zendenix.icmynet.model.typology.ValueType;
import rs.zendenix.icmynet.nms.client.locale.NmsSettingsMessages;
import rs.zendenix.icmynet.nms.client.settings.commands.IsResourceTypeInUseCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.IsResourceTypeInUseResponse;
import rs.zendenix.icmynet.nms.client.settings.commands.types.AlarmDefinedOnResourceCheckCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.types.AlarmDefinedOnResourceCheckResponse;
import rs.zendenix.icmynet.nms.client.settings.common.NmsSettingsCommon;
import rs.zendenix.icmynet.nms.client.settings.dialogs.CompositeResourceTypeDialog;
import rs.zendenix.icmynet.nms.client.settings.dialogs.RegexResourceTypeDialog;
import rs.zendenix.icmynet.nms.client.settings.dialogs.ResourceTypeDialog;
import rs.zendenix.icmynet.nms.client.settings.events.NmsCommonsChangeEvent;
import rs.zendenix.icmynet.view.commons.button.ImageButton;
import rs.zendenix.icmynet.view.commons.button.resource.ButtonClientBundle;
import rs.zendenix.icmynet.view.commons.dialog.AdvancedInfoDialog;
import rs.zendenix.icmynet.view.commons.dialog.WidgetDialog;
import rs.zendenix.icmynet.view.commons.dialog.events.AdvancedDialogClickHandler;
import rs.zendenix.icmynet.view.commons.table.Table;
import rs.zendenix.icmynet.view.commons.table.cells.CellRenderer;
import rs.zendenix.icmynet.view.commons.table.css.media.MediaTableBundle;
import rs.zendenix.icmynet.view.commons.table.data.Request;
import rs.zendenix.icmynet.view.commons.table.data.Response;
import rs.zendenix.icmynet.view.commons.table.data.providers.DataProvider;
import rs.zendenix.icmynet.view.commons.table.event.TableEvent;
import rs.zendenix.icmynet.view.commons.table.model.TableModel;
import rs.zendenix.icmynet.view.commons.table.rows.RowRenderer;
import rs.zendenix.icmynet.view.commons.table.util.Range;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.message.MessageType;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;
import rs.zendenix.icmynet.view.framework.client.ui.settings.security.SettingsSecurity;

public class ResourceTypesTab extends Composite {

	interface ResourceTypeEditorUiBinder extends UiBinder<Widget, ResourceTypesTab> {
	}

	private static ResourceTypeEditorUiBinder uiBinder = GWT.create(ResourceTypeEditorUiBinder.class);

	@UiField
	FlowPanel resourceTableContainer;

	@UiField
	ImageButton addResourceBtn;

	@UiField
	ImageButton addRegexResourceBtn;

	@UiField
	ImageButton addCompositeResourceBtn;

	/**
	 * Read once per instance. Without write rights the add buttons start disabled, the Action
	 * column stays empty and both edit paths return at once.
	 */
	private final boolean isEnabled = SettingsSecurity.isAuthorizedForSecurityLevel(SecurityLevel.WRITE, "nms");

	private Table resourceTable;

	private TableModel<ResourceTypeCommon> resourceTypesTableModel;

	/**
	 * Package-private and replaceable through setOwnerType. loadData and the move handlers check
	 * it for null before use.
	 */
	ResourceTypeInterface ownerType;

	/**
	 * This tab's own list, filled from the shared settings. The change handler clears and refills
	 * this same instance, so the reference handed to ResourceTypeDialog keeps pointing at it.
	 */
	private List<ValueType> valueTypes;

	/**
	 * Set through addBeforeAddCheckHandler. It is only consulted when a plain type is added to a
	 * SubdeviceType owner.
	 */
	private Handler handler;

	private ButtonClientBundle images = GWT.create(ButtonClientBundle.class);

	/**
	 * When true, plain ResourceType rows lose their edit and remove buttons and cannot be opened
	 * by double click. The add button for plain types is hidden and the regex one is shown.
	 */
	private boolean isScriptTypeMonitorView = false;

	/**
	 * Row index of the last plain type when the owner has both plain and composite types, else -1.
	 * For example, 3 plain and 2 composite types give 2, so row 2 gets the black separator line
	 * and its move-down button is disabled.
	 */
	private int indexLastResource = -1;

	/**
	 * Returning false from beforeAddCheck stops the add editor from opening.
	 */
	public interface Handler {
		public boolean beforeAddCheck();
	}

	/**
	 * Not a monitor view, so the regex and composite add buttons stay hidden.
	 */
	public ResourceTypesTab(ResourceTypeInterface resourceTypeInterface) {
		this(resourceTypeInterface, false);
	}

	public ResourceTypesTab(ResourceTypeInterface resourceTypeInterface, boolean monitorView) {
		this.ownerType = resourceTypeInterface;
		// Must run before any @UiField is touched, because binding creates those widgets.
		initWidget(uiBinder.createAndBindUi(this));

		addResourceBtn.setImageResource(ButtonClientBundle.instance.newButton(),
		        ButtonClientBundle.instance.newDisabled());
		addResourceBtn.setEnabled(isEnabled);

		addRegexResourceBtn.setImageResource(ButtonClientBundle.instance.newButton(),
		        ButtonClientBundle.instance.newDisabled());
		// The regex button needs both a monitor view and write rights. The composite button below
		// is shown for any monitor view, and only its enabled state depends on rights.
		addRegexResourceBtn.setEnabled(monitorView && isEnabled);
		addRegexResourceBtn.setVisible(monitorView && isEnabled);

		addCompositeResourceBtn.setImageResource(ButtonClientBundle.instance.newButton(),
		        ButtonClientBundle.instance.newDisabled());
		addCompositeResourceBtn.setEnabled(isEnabled);
		addCompositeResourceBtn.setVisible(monitorView);

		this.valueTypes = new ArrayList<ValueType>(NmsSettingsCommon.get().getValueTypes());

		// Needs resourceTableContainer, which binding has filled by this point.
		createResourceTable();

		bindAllHandlers();
	}

	/**
	 * Builds a six-column row renderer, wraps it in a model whose provider reads ownerType,
	 * attaches the table to the container and loads the first page.
	 */
	private void createResourceTable() {

		// Section create table model

		String tableBottomLineBlack = "border-bottom:1px solid black;";

		RowRenderer<ResourceTypeCommon> rowRenderer = new RowRenderer<ResourceTypeCommon>() {
			@Override
			protected void onDoubleClick(TableEvent<ResourceTypeCommon> event) {
				// In script view a plain type falls through to the last branch, so double-clicking
				// it shows the critical message instead of an editor.
				if (event.getObject() instanceof ResourceType && !isScriptTypeMonitorView) {
					editResourceType((ResourceType) event.getObject());
				} else if (event.getObject() instanceof ResourceCompositeType) {
					editResourceCompositeType((ResourceCompositeType) event.getObject());
				} else {
					Framework.fireEvent(new MessageEvent(MessageType.CRITICAL,
					        "Unsupported resource type for edit."));
				}
			}
		};

		rowRenderer.addCellRenderer(new CellRenderer<ResourceTypeCommon>("orderIndex") {

			@Override
			public Object getContent(ResourceTypeCommon object) {
				// Shows the row's 1-based position in the model, not the type's ordering field.
				return resourceTypesTableModel.indexOf(object) + 1;
			}

			@Override
			public String getInlineCss(ResourceTypeCommon object) {
				// The separator under indexLastResource splits plain types from composite types
				// visually.
				return "width: 40px;"
				        + (resourceTypesTableModel.indexOf(object) == indexLastResource ? tableBottomLineBlack : "");
			}
		}).addCellRenderer(new CellRenderer<ResourceTypeCommon>("name") {
			@Override
			public Object getContent(ResourceTypeCommon object) {
				return object.getName();
			}

			@Override
			public String getInlineCss(ResourceTypeCommon object) {
				String style = resourceTypesTableModel.indexOf(object) == indexLastResource ? tableBottomLineBlack : "";
				// System types are shown in italics. The name, definedAt, unit and details cells
				// all use this same style rule.
				if (Boolean.TRUE.equals(object.getIndSystem())) {
					style += "font-style : italic;";
				}
				return style;
			}
		}).addCellRenderer(new CellRenderer<ResourceTypeCommon>("definedAt") {
			@Override
			public Object getContent(ResourceTypeCommon object) {
				return object.getDefinedAt();
			}

			@Override
			public String getInlineCss(ResourceTypeCommon object) {
				String style = resourceTypesTableModel.indexOf(object) == indexLastResource ? tableBottomLineBlack : "";
				if (Boolean.TRUE.equals(object.getIndSystem())) {
					style += "font-style : italic;";
				}
				return style;
			}
		}).addCellRenderer(new CellRenderer<ResourceTypeCommon>("unit") {
			@Override
			public Object getContent(ResourceTypeCommon object) {
				return object.getUnit();
			}

			@Override
			public String getInlineCss(ResourceTypeCommon object) {
				String style = resourceTypesTableModel.indexOf(object) == indexLastResource ? tableBottomLineBlack : "";
				if (Boolean.TRUE.equals(object.getIndSystem())) {
					style += "font-style : italic;";
				}
				return style;
			}
		}).addCellRenderer(new CellRenderer<ResourceTypeCommon>("details") {
			@Override
			public Object getContent(ResourceTypeCommon object) {
				return object.getExpressionStr();
			}

			@Override
			public String getInlineCss(ResourceTypeCommon object) {
				String style = resourceTypesTableModel.indexOf(object) == indexLastResource ? tableBottomLineBlack : "";
				if (Boolean.TRUE.equals(object.getIndSystem())) {
					style += "font-style : italic;";
				}
				return style;
			}
		}).addCellRenderer(new CellRenderer<ResourceTypeCommon>("buttons") {
			@Override
			public Object getContent(ResourceTypeCommon object) {

				// Buttons only appear for users with write rights, on rows that are neither
				// inherited parent types nor system types. Every other row gets an empty string.
				if (isEnabled) {

					if (!object.isParentResourceType() && !Boolean.TRUE.equals(object.getIndSystem())) {

						FlowPanel fp = new FlowPanel();
						fp.getElement().getStyle().setTextAlign(Style.TextAlign.CENTER);

						ImageButton edit = new ImageButton("", images.edit(), images.editDisabled());
						ImageButton remove = new ImageButton("", images.delete(), images.deleteDisabled());
						ImageButton moveUp = new ImageButton("", images.moveUp(), images.moveUpDisabled());
						ImageButton moveDown = new ImageButton("", images.moveDown(), images.moveDownDisabled());

						edit.setTitle("Edit");
						remove.setTitle("Remove");
						moveUp.setTitle("Move up");
						moveDown.setTitle("Move down");

						fp.add(edit);
						fp.add(remove);
						fp.add(moveUp);
						fp.add(moveDown);

						int index = resourceTypesTableModel.indexOf(object);
						boolean isLast = index == resourceTypesTableModel.getRowCount() - 1;
						// A row also counts as first when the row above is a parent or system
						// type, so a type cannot move up past read-only rows. For example, with
						// two parent types at rows 0 and 1, the plain type at row 2 has its
						// move-up button disabled.
						boolean isFirst = (index == 0)
						        || (index > 0 && (resourceTypesTableModel.get(index - 1).isParentResourceType() || Boolean.TRUE.equals(resourceTypesTableModel
						                .get(index - 1).getIndSystem())));

						// A plain type may not move down past the last plain row
						// (indexLastResource) or past the end of the table.
						boolean isLastResource = (index == indexLastResource)
						        || index == resourceTypesTableModel.getRowCount() - 1;
						// When indexLastResource is -1 this is row 0. With 3 plain types, the
						// composite at row 3 is the first composite and cannot move up into the
						// plain group.
						boolean isFirstResourceComposite = index == indexLastResource + 1;

						remove.setVisible(true);

						// Only plain and composite types set the move buttons. Any other
						// ResourceTypeCommon keeps both move buttons in their default state.
						if (object instanceof ResourceType) {
							moveUp.setEnabled(!isFirst);
							moveDown.setEnabled(!isLastResource);
						} else if (object instanceof ResourceCompositeType) {
							moveUp.setEnabled(!isFirstResourceComposite);
							moveDown.setEnabled(!isLast);
						}

						// In script view, plain types keep their move buttons but lose edit and
						// remove.
						if (isScriptTypeMonitorView) {
							if (object instanceof ResourceType) {
								edit.setVisible(false);
								remove.setVisible(false);
							}
						}

						// A final copy, so the click handlers below can capture it.
						final ResourceTypeCommon item = object;

						edit.addClickHandler(new ClickHandler() {
							@Override
							public void onClick(ClickEvent event) {
								if (item instanceof ResourceType) {
									editResourceType((ResourceType) item);
								} else if (item instanceof ResourceCompositeType) {
									editResourceCompositeType((ResourceCompositeType) item);
								} else {
									Framework.fireEvent(new MessageEvent(MessageType.CRITICAL,
									        "Unsupported resource type for edit."));
								}
							}
						});

						// Start of the removal chain. The server first reports whether any alarm
						// uses the type, together with its monitor type. Only a clean result leads
						// on to the confirmation dialog.
						remove.addClickHandler(new ClickHandler() {
							@Override
							public void onClick(ClickEvent event) {
								AlarmDefinedOnResourceCheckCommand cmd = new AlarmDefinedOnResourceCheckCommand(
								        Framework.getSession("nms"));
								if (item instanceof ResourceType) {
									cmd.setResourceType((ResourceType) item);
									cmd.setMonitorType(((ResourceType) item).getMonitorType());
								}
								if (item instanceof ResourceCompositeType) {
									cmd.setResourceCompositeType((ResourceCompositeType) item);
									cmd.setMonitorType(((ResourceCompositeType) item).getMonitorType());
								}

								Framework.execute(cmd, new ServiceResponse<AlarmDefinedOnResourceCheckResponse>() {
									@Override
									public void onResponse(AlarmDefinedOnResourceCheckResponse result) {
										// A failed call shows the same critical text as an
										// unsupported type.
										if (result.isSuccess()) {
											if (result.isInUseError()) {
												prepareAndShowPopupDialogForInUseError(result);
											} else {
												prepareAndShowPopupDialogForRemoveConfirmation(item);
											}
										} else {
											Framework.fireEvent(new MessageEvent(MessageType.CRITICAL,
											        "Unsupported resource type for remove."));
										}
									}
								});
							}
						});

						// Selects the row, then moves the item one place up in the owner's own
						// list, not in the table list. The firstPage call reloads the rows from
						// ownerType.
						moveUp.addClickHandler(new ClickHandler() {
							@Override
							public void onClick(ClickEvent event) {
								resourceTable.setSelected(item);
								if (ownerType != null) {
									if (item instanceof ResourceType) {
										moveResourceType((ResourceType) item, -1);
									} else if (item instanceof ResourceCompositeType) {
										moveResourceCompositeType((ResourceCompositeType) item, -1);
									}
									resourceTable.firstPage();
								}
							}
						});

						// Same as move up, with step 1. The disabled button at the group boundary
						// keeps the target index inside the list.
						moveDown.addClickHandler(new ClickHandler() {
							@Override
							public void onClick(ClickEvent event) {
								resourceTable.setSelected(item);
								if (ownerType != null) {
									if (item instanceof ResourceType) {
										moveResourceType((ResourceType) item, 1);
									} else if (item instanceof ResourceCompositeType) {
										moveResourceCompositeType((ResourceCompositeType) item, 1);
									}
									resourceTable.firstPage();
								}
							}
						});
						return fp;
					}
				}

				return "";
			}

			@Override
			public String getInlineCss(ResourceTypeCommon object) {
				return "width: 130px;"
				        + (resourceTypesTableModel.indexOf(object) == indexLastResource ? tableBottomLineBlack : "");
			}
		});

		// enables the row double click handler
		rowRenderer.enableClassHandlersForEvents(2);

		// Indices follow the order in which the cells were added: 0 is the row number and 5 is the
		// Action column.
		rowRenderer.getCellRenderer(0).setHeaderAttributes("#", false, false, false);
		rowRenderer.getCellRenderer(1).setHeaderAttributes("Name", false, false, false);
		rowRenderer.getCellRenderer(2).setHeaderAttributes("Defined At", false, false, false);
		rowRenderer.getCellRenderer(3).setHeaderAttributes("UnitPrefix", false, false, false);
		rowRenderer.getCellRenderer(4).setHeaderAttributes("Details", false, false, false);
		rowRenderer.getCellRenderer(5).setHeaderAttributes("Action", false, false, false);

		resourceTypesTableModel = new TableModel<ResourceTypeCommon>(rowRenderer);
		resourceTypesTableModel.setNoDataPlaceholderLabel(NmsSettingsMessages.instance.mainPanelTableNoData());
		// Builds the whole list on every request and returns it with the requested range. The
		// total count is the full list size.
		resourceTypesTableModel.setDataProvider(new DataProvider<ResourceTypeCommon>() {
			@Override
			protected void loadData(Request request) {
				Range range = request.getRange();

				List<ResourceTypeCommon> list = new ArrayList<ResourceTypeCommon>();

				if (ownerType != null) {

					// Inherited parent types are listed only when the owner is a DeviceType, and
					// they always come first.
					if (ownerType instanceof DeviceType && ownerType.getParentResourceTypes() != null) {
						list.addAll(ownerType.getParentResourceTypes());
					}

					if (ownerType.getResourceTypes() != null) {
						list.addAll(ownerType.getResourceTypes());

						// Recomputed before the cells render, so the separator and move limits
						// match the current lists. One plain and no composite types give -1.
						indexLastResource = (!ownerType.getResourceTypes().isEmpty()
						        && ownerType.getResourceCompositeTypes() != null && !ownerType
						        .getResourceCompositeTypes().isEmpty()) ? ownerType.getResourceTypes().size() - 1 : -1;
					} else {
						indexLastResource = -1;
					}

					if (ownerType.getResourceCompositeTypes() != null) {
						list.addAll(ownerType.getResourceCompositeTypes());
					}
				}

				@SuppressWarnings({ "unchecked", "rawtypes" })
				Response<ResourceTypeCommon> response = new Response(range, list.size(), list);
				putResponse(response);
			}
		});

		// Section create and add table
		resourceTable = new Table(resourceTypesTableModel);
		// The table is filled only after the theme and width are set and it is attached to the
		// container.
		resourceTable.setTheme(MediaTableBundle.instance);
		resourceTable.setWidth("100%");
		resourceTableContainer.add(resourceTable);
		resourceTable.firstPage();
	}

	private void bindAllHandlers() {

		// add new resource
		addResourceBtn.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {

				// For a SubdeviceType owner the registered handler decides whether the editor may
				// open. Other owners skip the check.
				boolean canShowEditor = true;
				if (ownerType instanceof SubdeviceType) {
					canShowEditor = handler.beforeAddCheck();
				}
				if (canShowEditor) {
					Integer ordering = null;

					// The new type's ordering is one past the last plain type's ordering (4 gives
					// 5), or 0 when the list is empty. The type is passed to the editor, and this
					// handler does not add it to the owner's list.
					if (ownerType.getResourceTypes() != null && !ownerType.getResourceTypes().isEmpty()) {
						ordering = ownerType.getResourceTypes().get(ownerType.getResourceTypes().size() - 1)
						        .getOrdering() + 1;
					} else {
						ordering = 0;
					}
					showEditorForResourceType(new ResourceType(ordering));
				}
			}
		});

		// add new regex resource
		addRegexResourceBtn.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				Integer ordering = null;

				// Regex types are ResourceCompositeType objects, so their ordering follows the
				// composite list.
				if (ownerType.getResourceCompositeTypes() != null && !ownerType.getResourceCompositeTypes().isEmpty()) {
					ordering = ownerType.getResourceCompositeTypes().get(ownerType.getResourceCompositeTypes().size()
					        - 1).getOrdering() + 1;
				} else {
					ordering = 0;
				}
				showEditorForResourceRegexType(new ResourceCompositeType(ordering));
			}
		});

		// add new composite resource
		addCompositeResourceBtn.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				Integer ordering = null;

				if (ownerType.getResourceCompositeTypes() != null && !ownerType.getResourceCompositeTypes().isEmpty()) {
					ordering = ownerType.getResourceCompositeTypes().get(ownerType.getResourceCompositeTypes().size()
					        - 1).getOrdering() + 1;
				} else {
					ordering = 0;
				}
				showEditorForResourceCompositeType(new ResourceCompositeType(ordering));
			}
		});

		// Keeps valueTypes in step with the shared settings whenever the value types change. Other
		// kinds of change are ignored.
		Framework.addEventHandler(NmsCommonsChangeEvent.TYPE, new NmsCommonsChangeEvent.Handler() {
			@Override
			public void onChange(NmsCommonsChangeEvent event) {
				if (event.getNmsCommonsType() == NmsCommonsChangeEvent.NmsCommonsType.VALUE_TYPE) {
					valueTypes.clear();
					valueTypes.addAll(NmsSettingsCommon.get().getValueTypes());
				}
			}
		});

	}

	private void editResourceType(final ResourceType rt) {
		// Double click and the edit button both end up here, so rights, parent and system rows are
		// filtered in one place.
		if (!isEnabled || rt.isParentResourceType() || Boolean.TRUE.equals(rt.getIndSystem())) {
			return;
		}

		resourceTable.setSelected(rt);
		// The editor is opened only after the current click or double-click event has been
		// handled, via scheduleDeferred.
		Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
			@Override
			public void execute() {
				showEditorForResourceType(rt);
			}
		});
	}

	private void editResourceCompositeType(final ResourceCompositeType rt) {
		if (!isEnabled || rt.isParentResourceType() || Boolean.TRUE.equals(rt.getIndSystem())) {
			return;
		}

		resourceTable.setSelected(rt);
		Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
			@Override
			public void execute() {
				// Composites whose expression is a RegexExpression open the regex editor. All
				// other composites open the general composite editor.
				if (rt.getExpression() instanceof RegexExpression) {
					showEditorForResourceRegexType(rt);
				} else {
					showEditorForResourceCompositeType(rt);
				}
			}
		});
	}

	private void showEditorForResourceType(final ResourceType rt) {
		boolean isUsed = false;
		if (ownerType.getResourceCompositeTypes() != null) {
			for (ResourceCompositeType resourceCompositeType : ownerType.getResourceCompositeTypes()) {
				// A plain type counts as used when any composite expression's text contains its
				// name in double quotes. For example, a type named CPU matches an expression whose
				// string contains "CPU". The flag is passed to the dialog.
				if (resourceCompositeType.getExpression().toString().contains("\"" + rt.getName() + "\"")) {
					isUsed = true;
					break;
				}
			}
		}

		ResourceTypeDialog rtd = new ResourceTypeDialog(rt, valueTypes, isUsed);
		rtd.setFieldValues();
		rtd.addOkClickHandler(new AdvancedDialogClickHandler() {
			@Override
			public void onClick() {

				// On OK the type is linked back to the owner according to the owner's class. The
				// composite button is enabled because at least one plain type now exists. An
				// unsupported owner gets a critical message and no redraw.
				if (ownerType instanceof DeviceType) {
					rt.setDeviceType((DeviceType) ownerType);
					addCompositeResourceBtn.setEnabled(true);
				} else if (ownerType instanceof SubdeviceType) {
					rt.setSubdeviceType((SubdeviceType) ownerType);
					addCompositeResourceBtn.setEnabled(true);
				} else if (ownerType instanceof MonitorType) {
					rt.setMonitorType((MonitorType) ownerType);
					addCompositeResourceBtn.setEnabled(true);
				} else {
					Framework.fireEvent(new MessageEvent(MessageType.CRITICAL,
					        "You have provided unsupported type for resource owner."));
					return;
				}
				resourceTable.firstPage();
			}
		});

		rtd.center();
		rtd.show();
	}

	private void showEditorForResourceCompositeType(final ResourceCompositeType rt) {

		List<ResourceCompositeType> rcList = null;

		if (ownerType.getResourceCompositeTypes() != null) {
			// A separate ArrayList holding the same composite objects, so list operations in the
			// dialog do not change the owner's list itself.
			rcList = new ArrayList<ResourceCompositeType>(ownerType.getResourceCompositeTypes());
		} else {
			rcList = new ArrayList<ResourceCompositeType>();
		}

		CompositeResourceTypeDialog rtd = new CompositeResourceTypeDialog(rt, ownerType.getResourceTypes(), rcList);
		rtd.addOkClickHandler(new AdvancedDialogClickHandler() {
			@Override
			public void onClick() {
				// Composite types can only belong to a MonitorType. Any other owner gets a message
				// and the table is not reloaded.
				if (ownerType instanceof MonitorType) {
					rt.setMonitorType((MonitorType) ownerType);
					resourceTable.firstPage();
				} else {
					Framework.fireEvent(new MessageEvent(MessageType.CRITICAL,
					        "You have provided unsupported type for resource owner."));
					return;
				}
			}
		});
		rtd.center();
		rtd.show();
	}

	private void showEditorForResourceRegexType(final ResourceCompositeType rt) {
		// The dialog gets the owner's plain types, presumably so the regex can be built from them.
		// On OK the type is linked to the MonitorType owner just as composites are.
		RegexResourceTypeDialog rtd = new RegexResourceTypeDialog(rt, ownerType.getResourceTypes());
		rtd.addOkClickHandler(new AdvancedDialogClickHandler() {
			@Override
			public void onClick() {

				if (ownerType instanceof MonitorType) {
					rt.setMonitorType((MonitorType) ownerType);
					resourceTable.firstPage();
				} else {
					Framework.fireEvent(new MessageEvent(MessageType.CRITICAL,
					        "You have provided unsupported type for resource owner."));
					return;
				}
			}
		});
		rtd.center();
		rtd.show();
	}

	/**
	 * Builds new copies. Inherited parent types and the owner's own types are copied and flagged
	 * as parents, so the next level sees both as read-only. A null argument gives an empty list.
	 */
	public List<ResourceType> getParentResourceTypeForDeviceType(ResourceTypeInterface rti) {
		List<ResourceType> parentResourceTypes = new ArrayList<ResourceType>();

		if (rti != null) {
			if (rti.getParentResourceTypes() != null) {
				for (ResourceType rt : rti.getParentResourceTypes()) {
					ResourceType parentRT = new ResourceType(rt);
					parentRT.setParentResourceType(true);
					parentResourceTypes.add(parentRT);
				}
			}

			if (rti.getResourceTypes() != null) {
				for (ResourceType rt : rti.getResourceTypes()) {
					ResourceType newRT = new ResourceType(rt);
					newRT.setParentResourceType(true);
					parentResourceTypes.add(newRT);
				}
			}

		}
		return parentResourceTypes;
	}

	/**
	 * firstPage reloads the rows from ownerType, and render redraws them.
	 */
	public void refresh() {
		resourceTable.firstPage();
		resourceTable.render();
	}

	public void enableAddButtonsForMonitorType(boolean isScriptTypeMonitorView) {
		// The parameter is overwritten with the combined value, so script view only takes effect
		// for users with write rights. The field and the buttons below all use that same value.
		this.isScriptTypeMonitorView = isScriptTypeMonitorView = (isScriptTypeMonitorView && isEnabled);
		addResourceBtn.setEnabled(!isScriptTypeMonitorView);
		addResourceBtn.setVisible(!isScriptTypeMonitorView);
		addRegexResourceBtn.setEnabled(isScriptTypeMonitorView);
		addRegexResourceBtn.setVisible(isScriptTypeMonitorView);

		// Composite types can only be added once at least one plain type exists.
		addCompositeResourceBtn.setEnabled(ownerType != null && ownerType.getResourceTypes() != null
		        && !ownerType.getResourceTypes().isEmpty());
	}

	public void setOwnerType(ResourceTypeInterface ownerType) {
		this.ownerType = ownerType;
		// Script view applies only to a MonitorType of type SCRIPT. This method does not reload
		// the table; call refresh for that.
		isScriptTypeMonitorView = (ownerType instanceof MonitorType && ((MonitorType) ownerType).getType() == MonitorTypeType.SCRIPT);
		enableAddButtonsForMonitorType(isScriptTypeMonitorView);
	}

	public void addBeforeAddCheckHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Swaps the ordering values with the neighbour, then moves the object to the neighbour's list
	 * position. For example, in [A(1), B(2), C(3)] moving C with step -1 gives C ordering 2 and B
	 * ordering 3, and the list becomes [A, C, B]. The caller must keep index + step inside the
	 * list, which the disabled move buttons ensure.
	 */
	private void moveResourceType(ResourceType resourceType, int step) {
		int index = ownerType.getResourceTypes().indexOf(resourceType);
		int indexNew = index + step;

		int ordering = resourceType.getOrdering();
		int orderingNew = ownerType.getResourceTypes().get(indexNew).getOrdering();

		resourceType.setOrdering(orderingNew);
		ownerType.getResourceTypes().get(indexNew).setOrdering(ordering);

		ownerType.getResourceTypes().remove(resourceType);
		ownerType.getResourceTypes().add(indexNew, resourceType);
	}

	/**
	 * Same swap as moveResourceType, applied to the owner's composite list.
	 */
	private void moveResourceCompositeType(ResourceCompositeType resourceCompositeType, int step) {
		int index = ownerType.getResourceCompositeTypes().indexOf(resourceCompositeType);
		int indexNew = index + step;

		int ordering = resourceCompositeType.getOrdering();
		int orderingNew = ownerType.getResourceCompositeTypes().get(indexNew).getOrdering();

		resourceCompositeType.setOrdering(orderingNew);
		ownerType.getResourceCompositeTypes().get(indexNew).setOrdering(ordering);

		ownerType.getResourceCompositeTypes().remove(resourceCompositeType);
		ownerType.getResourceCompositeTypes().add(indexNew, resourceCompositeType);
	}

	/**
	 * Sets only the flag. Unlike enableAddButtonsForMonitorType, it neither checks write rights
	 * nor touches the buttons.
	 */
	public void setScriptTypeMonitorView(boolean isScriptTypeMonitorView) {
		this.isScriptTypeMonitorView = isScriptTypeMonitorView;
	}

	/**
	 * Builds four plain types for a script monitor, with orderings 1 to 4, each linked to the
	 * given monitor type. Only the return code is left visible, while service output, performance
	 * data and long output are set hidden.
	 */
	public void addDefaultScriptResources(MonitorType monitorType) {
		ResourceType returnCode = new ResourceType();
		ValueType returnCodeValueType = new ValueType();
		ResourceCategory returnCodeResourceCategory = new ResourceCategory();
		returnCodeResourceCategory.setId(-21L);
		returnCodeResourceCategory.setName("Return code");
		returnCodeValueType.setId(2L);
		returnCodeValueType.setName("Int32");

		// The return code is typed Int32. The other three types below use String.
		returnCode.setName("Return code");
		returnCode.setMonitorType(monitorType);
		returnCode.setOidPrefix(" ");
		returnCode.setOrdering(1);
		returnCode.setHidden(false);
		returnCode.setValueType(returnCodeValueType);
		returnCode.setResourceCategory(returnCodeResourceCategory);

		ResourceType serviceOutput = new ResourceType();
		ValueType serviceOutputValueType = new ValueType();
		ResourceCategory serviceOutputResourceCategory = new ResourceCategory();
		serviceOutputResourceCategory.setId(-22L);
		serviceOutputResourceCategory.setName("Service output");
		serviceOutputValueType.setId(1L);
		serviceOutputValueType.setName("String");

		serviceOutput.setName("Service output");
		serviceOutput.setMonitorType(monitorType);
		serviceOutput.setOidPrefix(" ");
		serviceOutput.setOrdering(2);
		serviceOutput.setHidden(true);
		serviceOutput.setValueType(serviceOutputValueType);
		serviceOutput.setResourceCategory(serviceOutputResourceCategory);

		ResourceType performanceData = new ResourceType();
		ValueType performanceDataValueType = new ValueType();
		ResourceCategory performanceDataResourceCategory = new ResourceCategory();
		performanceDataResourceCategory.setId(-23L);
		performanceDataResourceCategory.setName("Performance data");
		performanceDataValueType.setId(1L);
		performanceDataValueType.setName("String");

		performanceData.setName("Performance data");
		performanceData.setMonitorType(monitorType);
		performanceData.setOidPrefix(" ");
		performanceData.setOrdering(3);
		performanceData.setHidden(true);
		performanceData.setValueType(performanceDataValueType);
		performanceData.setResourceCategory(performanceDataResourceCategory);

		ResourceType longOutput = new ResourceType();
		ValueType longOutputValueType = new ValueType();
		ResourceCategory longOutputResourceCategory = new ResourceCategory();
		longOutputResourceCategory.setId(-24L);
		longOutputResourceCategory.setName("Long output");
		longOutputValueType.setId(1L);
		longOutputValueType.setName("String");

		longOutput.setName("Long output");
		longOutput.setMonitorType(monitorType);
		longOutput.setOidPrefix(" ");
		longOutput.setOrdering(4);
		longOutput.setHidden(true);
		longOutput.setValueType(longOutputValueType);
		longOutput.setResourceCategory(longOutputResourceCategory);

	}

	/**
	 * Last step of removal. The server is asked whether the type is still in use, and only a clear
	 * "not in use" answer removes it from the owner's list.
	 */
	private void showPasswordConfirmation(final ResourceTypeCommon item) {

		IsResourceTypeInUseCommand cmd = new IsResourceTypeInUseCommand(Framework.getSession("nms"), item);

		Framework.execute(cmd, new ServiceResponse<IsResourceTypeInUseResponse>() {

			@Override
			public void onResponse(IsResourceTypeInUseResponse result) {

				if (result.isSuccess() && !result.isInUse()) {

					if (item instanceof ResourceType) {
						ownerType.getResourceTypes().remove(item);
						// The remaining types are renumbered from 1. For example, removing the
						// middle one of orderings 1, 2, 3 leaves 1, 2.
						int ordering = 1;

						for (ResourceType rt : ownerType.getResourceTypes()) {
							rt.setOrdering(ordering++);
						}

						// With no plain types left, composite types can no longer be added.
						if (ownerType.getResourceTypes().isEmpty()) {
							addCompositeResourceBtn.setEnabled(false);
						}
					} else if (item instanceof ResourceCompositeType) {
						ownerType.getResourceCompositeTypes().remove(item);

						int ordering = 1;

						for (ResourceCompositeType rt : ownerType.getResourceCompositeTypes()) {
							rt.setOrdering(ordering++);
						}
					}
					resourceTable.firstPage();

				} else {

					// On failure or when the type is in use, the server's message is shown in a
					// text area and a short critical message is fired.
					showTextAreaWidget("Could not remove resource type.", result.getMessage());
					Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, "Could not remove resource type."));

				}
			}
		});

	}

	/**
	 * Shows long text in a read-only, non-resizable text area inside a dialog whose only button is
	 * Close. The dialog is sized slightly larger than the text area.
	 */
	private void showTextAreaWidget(String title, String text) {
		// create widget
		TextArea widget = new TextArea();
		widget.setText(text);
		widget.setHeight("255px");
		widget.setWidth("384px");
		widget.setReadOnly(true);
		widget.getElement().getStyle().setProperty("resize", "none");

		// build dialog
		WidgetDialog popup = new WidgetDialog(title, widget);
		popup.getWidget().setHeight("300px");
		popup.getWidget().setWidth("400px");
		popup.addCloseButton("Close");
		popup.center();
	}

	private void prepareAndShowPopupDialogForInUseError(AlarmDefinedOnResourceCheckResponse result) {
		StringBuilder sb = new StringBuilder(
		        "You can not remove resource type because is used in one or more NMS alarms: ");
		// Each alarm name goes on its own line. The text area keeps these line breaks, and the
		// same text is also fired as a critical message.
		for (NmsAlarm alarm : result.getAlarmList()) {
			sb.append("\n" + alarm.getName());
		}
		// show full message
		showTextAreaWidget("Resource type used in alarm", sb.toString());

		Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, sb.toString()));
	}

	private void prepareAndShowPopupDialogForRemoveConfirmation(final ResourceTypeCommon item) {

		resourceTable.setSelected(item);
		// The yes handler runs local checks before any change is made. Choosing no leaves the type
		// in place.
		AdvancedInfoDialog aid = new AdvancedInfoDialog("Are you sure you want to remove \"" + item.getName() + "\"?",
		        AdvancedInfoDialog.Level.WARN, AdvancedInfoDialog.AdvancedDialogType.YESNO);
		aid.setTitle("Remove Resource Type");
		aid.hideCloseButton();
		aid.setGlassEnabled(true);

		aid.addYesClickHandler(new AdvancedDialogClickHandler() {
			@Override
			public void onClick() {

				if (item instanceof ResourceType) {
					// A plain type is kept if any composite expression contains its name in double
					// quotes. The user is told which composite uses it.
					if (ownerType.getResourceCompositeTypes() != null) {
						for (ResourceCompositeType resourceCompositeType : ownerType.getResourceCompositeTypes()) {
							if (resourceCompositeType.getExpression().toString()
							        .contains("\"" + item.getName() + "\"")) {
								Framework.fireEvent(new MessageEvent(MessageType.CRITICAL,
								        "You can not remove resource type \"" + item.getName()
								                + "\", because it is already used in composite resource type \""
								                + resourceCompositeType.getName() + "\"."));
								return;
							}
						}
					}
					showPasswordConfirmation(item);
					// The list is changed only in showPasswordConfirmation's response handler,
					// which also disables the composite button when no plain types remain.
					addCompositeResourceBtn.setEnabled(!ownerType.getResourceTypes().isEmpty());

				} else if (item instanceof ResourceCompositeType) {
					for (ResourceCompositeType resourceCompositeType : ownerType.getResourceCompositeTypes()) {
						// The composite being removed is skipped, so a reference to its own name
						// does not block removal.
						if (!item.equals(resourceCompositeType)
						        && resourceCompositeType.getExpression().toString()
						                .contains("\"" + item.getName() + "\"")) {
							Framework.fireEvent(new MessageEvent(MessageType.CRITICAL,
							        "You can not remove resource type \"" + item.getName()
							                + "\", because it is already used in composite resource type \""
							                + resourceCompositeType.getName() + "\"."));
							return;
						}
					}
					showPasswordConfirmation(item);
				} else {
					Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, "Unsupported resource type for remove."));
					return;
				}
			}
		});

		aid.show();
	}

}
