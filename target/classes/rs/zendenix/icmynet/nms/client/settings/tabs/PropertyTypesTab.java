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
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.List;

import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.model.typology.DeviceTypeProperty;
import rs.zendenix.icmynet.model.typology.ValueType;
import rs.zendenix.icmynet.nms.client.locale.NmsSettingsMessages;
import rs.zendenix.icmynet.nms.client.settings.commands.IsPropertyInUseCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.IsPropertyInUseResponse;
import rs.zendenix.icmynet.nms.client.settings.commands.types.ValuesTypeCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.types.ValuesTypeResponse;
import rs.zendenix.icmynet.nms.client.settings.dialogs.DeviceTypePropertyDialog;
import rs.zendenix.icmynet.view.commons.button.ImageButton;
import rs.zendenix.icmynet.view.commons.button.resource.ButtonClientBundle;
import rs.zendenix.icmynet.view.commons.dialog.AdvancedInfoDialog;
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
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;
import rs.zendenix.icmynet.view.framework.client.ui.settings.security.SettingsSecurity;

/**
 * Property type editor tab.
 */
public class PropertyTypesTab extends Composite {

	// =========================== AUTOWIRED UI ==================================================

	@UiField
	FlowPanel propertyTableContainer;
	@UiField
	ImageButton addPropertyBtn;

	// ===================================== FIELDS ===============================================

	interface PropertyTypeEditorUiBinder extends UiBinder<Widget, PropertyTypesTab> {
	};

	private static PropertyTypeEditorUiBinder uiBinder = GWT.create(PropertyTypeEditorUiBinder.class);

	/**
	 * Permission is read once, when the tab is constructed. enableAll can narrow it but never
	 * widen it.
	 */
	private final boolean isEnabled = SettingsSecurity.isAuthorizedForSecurityLevel(SecurityLevel.WRITE, "nms");

	// property table
	private Table propertyTable;

	// table model of the shown properties
	private TableModel<DeviceTypeProperty> propertyTableModel;

	// current device type
	private DeviceType ownerType;

	// list of accessible value types
	private List<ValueType> valueTypes;

	// UI images
	private ButtonClientBundle images = GWT.create(ButtonClientBundle.class);

	// ====================================== IMPLEMENTATION ======================================

	public PropertyTypesTab(DeviceType ownerType) {
		// The owner must be set before createPropertyTable, whose first page load reads ownerType.
		this.ownerType = ownerType;

		// The @UiField fields are null until the UI is bound, so this must come before any use of
		// addPropertyBtn or propertyTableContainer.
		initWidget(uiBinder.createAndBindUi(this));

		addPropertyBtn.setImageResource(ButtonClientBundle.instance.newButton(), ButtonClientBundle.instance
				.newDisabled());
		addPropertyBtn.setEnabled(isEnabled);

		// The list exists before the request is sent, so the response fills the same instance that
		// is later handed to each property dialog.
		valueTypes = new ArrayList<ValueType>();

		// receive value types from the server
		Framework.execute(new ValuesTypeCommand(Framework.getSession("nms"), true),
				new ServiceResponse<ValuesTypeResponse>() {
					@Override
					public void onResponse(ValuesTypeResponse result) {
						for (ValueType vt : result.getValueList()) {
							// Only STRING and DATE value types are offered in the property editor.
							if (ValueType.STRING.equals(vt.getId()) || ValueType.DATE.equals(vt.getId())) {
								valueTypes.add(vt);
							}
						}
					}
				});

		createPropertyTable();
		bindAllHandlers();
	}

	/**
	 * Creates property table.
	 */
	private void createPropertyTable() {
		// row renderer that assigns css to whole table rows
		RowRenderer<DeviceTypeProperty> rowRenderer = new RowRenderer<DeviceTypeProperty>() {
			@Override
			protected void onDoubleClick(final TableEvent<DeviceTypeProperty> event) {
				editProperty(event.getObject());
			}
		};

		// paints row index
		rowRenderer.addCellRenderer(new CellRenderer<DeviceTypeProperty>("orderIndex") {
			@Override
			public Object getContent(DeviceTypeProperty object) {
				// The shown index is 1-based and taken from the model's current row order.
				return propertyTableModel.indexOf(object) + 1;
			}
		}).addCellRenderer(new CellRenderer<DeviceTypeProperty>("name") {
			@Override
			public Object getContent(DeviceTypeProperty object) {
				return object.getName();
			}

			@Override
			public String getInlineCss(DeviceTypeProperty object) {
				// System properties are shown in italics in the name, value type and defined-at
				// columns.
				if (Boolean.TRUE.equals(object.getIndSystem())) {
					return "font-style : italic;";
				}

				return "";
			}
		}).addCellRenderer(new CellRenderer<DeviceTypeProperty>("valueType") {
			@Override
			public Object getContent(DeviceTypeProperty object) {
				return object.getValueType();
			}

			@Override
			public String getInlineCss(DeviceTypeProperty object) {
				if (Boolean.TRUE.equals(object.getIndSystem())) {
					return "font-style : italic;";
				}

				return "";
			}
		}).addCellRenderer(new CellRenderer<DeviceTypeProperty>("definedAt") {
			@Override
			public Object getContent(DeviceTypeProperty object) {
				return object.getDeviceType();
			}

			@Override
			public String getInlineCss(DeviceTypeProperty object) {
				if (Boolean.TRUE.equals(object.getIndSystem())) {
					return "font-style : italic;";
				}
				return "";
			}
		}).addCellRenderer(new CellRenderer<DeviceTypeProperty>("buttons") {
			@Override
			public Object getContent(DeviceTypeProperty object) {
				// Only writable, own, non-system properties get action buttons. Every other row
				// renders an empty cell.
				if (isEnabled && !object.isParentProperty() && !Boolean.TRUE.equals(object.getIndSystem())) {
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

					// buttons positioning
					int index = propertyTableModel.indexOf(object);
					boolean isLast = (index == propertyTableModel.getRowCount() - 1);// is last
					// A row counts as first when the row above it is a parent or system property,
					// so an own property can never be moved above those rows. isLast compares
					// against the table row count, which includes the parent rows.
					boolean isFirst = (index == 0)
							|| (index > 0 && (propertyTableModel.get(index - 1).isParentProperty() || Boolean.TRUE
									.equals(propertyTableModel.get(index - 1).getIndSystem())));// first

					remove.setVisible(true);

					moveUp.setEnabled(!isFirst);
					moveDown.setEnabled(!isLast);

					final DeviceTypeProperty item = object;
					edit.addClickHandler(new ClickHandler() {
						@Override
						public void onClick(ClickEvent event) {
							editProperty(item);
						}
					});
					remove.addClickHandler(new ClickHandler() {
						@Override
						public void onClick(ClickEvent event) {
							// The row is selected before the asynchronous in-use check, so the
							// user sees which property the dialog refers to.
							propertyTable.setSelected(item);

							IsPropertyInUseCommand ispiucmd = new IsPropertyInUseCommand(Framework.getSession("nms"),
									item);
							Framework.execute(ispiucmd, new ServiceResponse<IsPropertyInUseResponse>() {
								@Override
								public void onResponse(IsPropertyInUseResponse result) {
									// A property in use gets a warning that its values are removed
									// from all devices of this type. Otherwise the plain
									// confirmation in removeProperty is shown. In both cases the
									// property is removed only from the owner's local list.
									if (result.getIsInUse()) {
										AdvancedInfoDialog aid = new AdvancedInfoDialog("Are you sure you want to remove \""
												+ item.getName() + "\"?" + "\nThis will remove all \"" + item.getName()
												+ "\" from all \"" + ownerType.getName() + "\" devices.",
												AdvancedInfoDialog.Level.WARN, AdvancedInfoDialog.AdvancedDialogType.YESNO);
										aid.setTitle("Remove Property");
										aid.hideCloseButton();
										aid.setGlassEnabled(true);

										aid.addYesClickHandler(new AdvancedDialogClickHandler() {
											@Override
											public void onClick() {
												// The table rebuilds its rows from ownerType in the
												// data provider, so removing from the owner's list
												// and reloading the first page is enough to update
												// the view.
												ownerType.getProperties().remove(item);// remove item from list
												propertyTable.firstPage();// refresh table
											}
										});
										aid.show();
									} else {
										removeProperty(item);
									}
								}
							});
						}
					});
					moveUp.addClickHandler(new ClickHandler() {
						@Override
						public void onClick(ClickEvent event) {
							propertyTable.setSelected(item);
							// Reordering is skipped while no owner type is set.
							if (ownerType != null) {
								movePropertyType(item, -1);
								propertyTable.firstPage();
							}
						}
					});
					moveDown.addClickHandler(new ClickHandler() {
						@Override
						public void onClick(ClickEvent event) {
							propertyTable.setSelected(item);
							if (ownerType != null) {
								movePropertyType(item, 1);
								propertyTable.firstPage();
							}
						}
					});
					return fp;
				} else {
					return "";
				}
			}

			@Override
			public String getInlineCss(DeviceTypeProperty object) {
				return "width: 130px";
			}
		});

		// handle row events (double click opens the editor)
		rowRenderer.enableClassHandlersForEvents(2);

		// headers attributes
		rowRenderer.getCellRenderer(0).setHeaderAttributes("#", false, false, false);
		rowRenderer.getCellRenderer(1).setHeaderAttributes("Name", false, false, false);
		rowRenderer.getCellRenderer(2).setHeaderAttributes("Value type", false, false, false);
		rowRenderer.getCellRenderer(3).setHeaderAttributes("Defined At", false, false, false);
		rowRenderer.getCellRenderer(4).setHeaderAttributes("Actions", false, false, false);

		// create the table model
		propertyTableModel = new TableModel<DeviceTypeProperty>(rowRenderer);
		propertyTableModel.setNoDataPlaceholderLabel(NmsSettingsMessages.instance.mainPanelTableNoData());

		// Data provider
		propertyTableModel.setDataProvider(new DataProvider<DeviceTypeProperty>() {
			@Override
			protected void loadData(Request request) {
				Range range = request.getRange();
				List<DeviceTypeProperty> list = new ArrayList<DeviceTypeProperty>();

				// Parent properties come first and own properties after them. The whole list is
				// returned whatever range is requested, and the total is the list size.
				if (ownerType != null) {
					if (ownerType.getParentProperties() != null) {
						list.addAll(ownerType.getParentProperties());
					}
					if (ownerType.getProperties() != null) {
						list.addAll(ownerType.getProperties());
					}
				}

				Response<DeviceTypeProperty> response = new Response<DeviceTypeProperty>(range, list.size(), list);
				putResponse(response);
			}
		});

		propertyTable = new Table(propertyTableModel);
		propertyTable.setTheme(MediaTableBundle.instance);
		propertyTable.setWidth("100%");

		propertyTableContainer.add(propertyTable);
		propertyTable.firstPage();
	}

	/**
	 * Register handlers.
	 */
	private void bindAllHandlers() {
		addPropertyBtn.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				int ordering = 0;
				if (ownerType.getProperties() != null && !ownerType.getProperties().isEmpty()) {
					// The next ordering is the last property's ordering plus one. This relies on
					// the list being kept in ordering order, which movePropertyType preserves.
					// Example: last ordering 4 gives 5; a null or empty list gives 0.
					ordering = ownerType.getProperties().get(ownerType.getProperties().size() - 1).getOrdering() + 1;
				}
				DeviceTypeProperty newProperty = new DeviceTypeProperty();
				newProperty.setOrdering(ordering);
				showEditorForProperty(newProperty);
			}
		});
	}

	/**
	 * Creates a list of copies of the given device type's parent properties and of its own properties, the latter
	 * flagged with parentProperty = true. Such properties are shown in a child device type tab but cannot be edited
	 * there.
	 */
	public List<DeviceTypeProperty> getParentPropertiesForDeviceType(DeviceType dt) {
		List<DeviceTypeProperty> parentProperties = new ArrayList<DeviceTypeProperty>();
		if (dt != null) {
			if (dt.getParentProperties() != null) {
				for (DeviceTypeProperty dtp : dt.getParentProperties()) {
					// Each property is a new instance, so setting parentProperty below changes
					// only the copy and not dt's own objects.
					DeviceTypeProperty newDTP = new DeviceTypeProperty(dtp);
					parentProperties.add(newDTP);
				}
			}

			if (dt.getProperties() != null) {
				for (DeviceTypeProperty dtp : dt.getProperties()) {
					DeviceTypeProperty newDTP = new DeviceTypeProperty(dtp);
					newDTP.setParentProperty(true);
					parentProperties.add(newDTP);
				}
			}
		}
		return parentProperties;
	}

	/**
	 * Shows property editor dialogue in edit mode.
	 */
	private void editProperty(final DeviceTypeProperty dtp) {
		// Double-click reaches this method too, so the same permission, parent and system checks
		// as for the buttons are repeated here.
		if (isEnabled && !dtp.isParentProperty() && !Boolean.TRUE.equals(dtp.getIndSystem())) {
			propertyTable.setSelected(dtp);
			// The dialog is opened in a deferred command, after the current event handling has
			// returned.
			Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
				@Override
				public void execute() {
					showEditorForProperty(dtp);
				}
			});
		}
	}

	/**
	 * Shows editor for edit/create of a given property.
	 */
	private void showEditorForProperty(final DeviceTypeProperty dtp) {
		DeviceTypePropertyDialog dtpd = new DeviceTypePropertyDialog(dtp, valueTypes);
		dtpd.setFieldValues();
		dtpd.addOkClickHandler(new AdvancedDialogClickHandler() {
			@Override
			public void onClick() {
				// On OK the property is bound to the current owner type before the table reloads.
				// A new property therefore shows this type in the "Defined At" column.
				dtp.setDeviceType(ownerType);// property belongs to the current device type
				propertyTable.firstPage();
			}
		});
		dtpd.center();
		dtpd.show();
	}

	/**
	 * Prompts user whether to remove the given property.
	 */
	private void removeProperty(final DeviceTypeProperty item) {
		propertyTable.setSelected(item);

		AdvancedInfoDialog aid = new AdvancedInfoDialog("Are you sure you want to remove \"" + item.getName() + "\"?",
				AdvancedInfoDialog.Level.WARN, AdvancedInfoDialog.AdvancedDialogType.YESNO);
		aid.setTitle("Remove from inventory");
		aid.hideCloseButton();
		aid.setGlassEnabled(true);

		aid.addYesClickHandler(new AdvancedDialogClickHandler() {
			@Override
			public void onClick() {
				ownerType.getProperties().remove(item);
				propertyTable.firstPage();
			}
		});
		aid.show();
	}

	/**
	 * Populates the data for root device type property tab.
	 */
	public void populateRootDeviceTypeProperties(DeviceType dt) {
		// fetch value types
		ValueType strVT = null;
		ValueType dateVT = null;

		// Value types arrive asynchronously. Until the response is handled the list is empty, and
		// strVT and dateVT stay null.
		for (ValueType vt : valueTypes) {
			if (ValueType.STRING.equals(vt.getId())) {
				strVT = vt;
			} else if (ValueType.DATE.equals(vt.getId())) {
				dateVT = vt;
			}
		}

		// 1. Property
		DeviceTypeProperty purchaseNo = new DeviceTypeProperty();
		purchaseNo.setName("Purchase no.");
		purchaseNo.setValueType(strVT);
		purchaseNo.setOrdering(0);
		purchaseNo.setIndSystem(true);
		purchaseNo.setIndActive(true);
		dt.addProperty(purchaseNo);

		// 2. Property
		DeviceTypeProperty supplier = new DeviceTypeProperty();
		supplier.setName("Supplier");
		supplier.setValueType(strVT);
		supplier.setOrdering(1);
		supplier.setIndSystem(true);
		supplier.setIndActive(true);
		dt.addProperty(supplier);

		// 3. Property
		DeviceTypeProperty delivery = new DeviceTypeProperty();
		delivery.setName("Date of delivery");
		delivery.setValueType(dateVT);
		delivery.setOrdering(2);
		delivery.setIndSystem(true);
		delivery.setIndActive(true);
		dt.addProperty(delivery);

		// 4. Property
		DeviceTypeProperty registerNo = new DeviceTypeProperty();
		registerNo.setName("Register no.");
		registerNo.setValueType(strVT);
		registerNo.setOrdering(3);
		registerNo.setIndSystem(true);
		registerNo.setIndActive(true);
		dt.addProperty(registerNo);

		// 5. Property
		DeviceTypeProperty warranty = new DeviceTypeProperty();
		warranty.setName("Warranty expiration date");
		warranty.setValueType(dateVT);
		warranty.setOrdering(4);
		warranty.setIndSystem(true);
		warranty.setIndActive(true);
		dt.addProperty(warranty);
	}

	/**
	 * Refreshes tab with newly acquired data.
	 */
	public void refresh() {
		propertyTable.firstPage();
	}

	/**
	 * Enables or disables elements on the tab.
	 */
	public void enableAll(boolean enabled) {
		// Disabling also hides the add button, and the permission flag always caps it.
		enabled = enabled && isEnabled;
		addPropertyBtn.setEnabled(enabled);
		addPropertyBtn.setVisible(enabled);
	}

	public void setOwnerType(DeviceType ownerType) {
		this.ownerType = ownerType;
	}

	/**
	 * Moves property up or down the table.
	 * 
	 * @param deviceTypeProperty
	 *            - the property
	 * @param step
	 *            - step to apply
	 */
	private void movePropertyType(DeviceTypeProperty deviceTypeProperty, int step) {

		// get index
		int index = ownerType.getProperties().indexOf(deviceTypeProperty);
		// The step is applied to the index in the owner's own property list, not to the table row
		// index. The table row index also counts the parent properties shown above these rows. The
		// two orderings are swapped first, and then the element is moved, so that list position
		// and ordering keep matching. Example: A (ordering 3) at 1 and B (ordering 5) at 2; moving
		// B up gives B ordering 3 and A ordering 5, and B is reinserted at index 1.
		int indexNew = index + step;

		// change order and position of property type

		int ordering = deviceTypeProperty.getOrdering();
		int orderingNew = ownerType.getProperties().get(indexNew).getOrdering();

		deviceTypeProperty.setOrdering(orderingNew);
		ownerType.getProperties().get(indexNew).setOrdering(ordering);

		ownerType.getProperties().remove(deviceTypeProperty);
		ownerType.getProperties().add(indexNew, deviceTypeProperty);

	}
}
