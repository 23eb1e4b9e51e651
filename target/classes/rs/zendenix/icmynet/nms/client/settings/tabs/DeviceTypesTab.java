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

import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.model.typology.DeviceType;
import rs.zendenix.icmynet.nms.client.locale.NmsSettingsMessages;
import rs.zendenix.icmynet.nms.client.settings.commands.types.ManageTypesCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.types.ManageTypesResponse;
import rs.zendenix.icmynet.nms.client.settings.common.NmsSettingsCommon;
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
import rs.zendenix.icmynet.view.commons.table.event.TableEvent;
import rs.zendenix.icmynet.view.commons.table.model.TableModel;
import rs.zendenix.icmynet.view.commons.table.rows.RowRenderer;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.message.MessageType;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;
import rs.zendenix.icmynet.view.framework.client.ui.settings.security.SettingsSecurity;

/**
 * Settings tab that lists device types in a paged table and opens a sliding editor over it to add,
 * edit or remove them.
 */
public class DeviceTypesTab extends Composite implements RequiresActivate {
	private static DeviceTypeTabUiBinder uiBinder = GWT.create(DeviceTypeTabUiBinder.class);

	interface DeviceTypeTabUiBinder extends UiBinder<Widget, DeviceTypesTab> {
	}

	@UiField
	LayoutPanel container;
	@UiField
	ImageButton addBtn;
	@UiField
	FlowPanel tableContainer;
	@UiField
	HTMLPanel glass;
	@UiField
	DeviceTypeEditor editor;

	private final int EDITOR_ANIMATION_DURATION = 300;
	/**
	 * Write access is checked once when the tab is built; later permission changes are not picked
	 * up.
	 */
	private final boolean isEnabled = SettingsSecurity.isAuthorizedForSecurityLevel(SecurityLevel.WRITE,
			"nms");

	private Table table;

	public DeviceTypesTab() {
		initWidget(uiBinder.createAndBindUi(this));

		addBtn.setImageResource(ButtonClientBundle.instance.newButton(),
				ButtonClientBundle.instance.newDisabled());
		addBtn.setEnabled(isEnabled);
		addBtn.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				showEditor(new DeviceType());
			}
		});

		editor.addDeviceTypeEditHandler(new DeviceTypeEditor.DeviceTypeEditHandler() {

			@Override
			public void onSave(final DeviceType deviceType) {
				ManageTypesCommand cmd = new ManageTypesCommand(Framework.getSession("nms"));
				cmd.setDeviceType(deviceType);
				cmd.setCommandType(ManageTypesCommand.COMMAND_TYPE.STORE);

				// The name is read before the call so the success message names the type as it was
				// submitted.
				final String item = cmd.getDeviceType().getName();

				Framework.execute(cmd, new ServiceResponse<ManageTypesResponse>() {
					@Override
					public void onResponse(ManageTypesResponse result) {
						// A null error message is the only success signal; any other value is
						// shown as a critical message and the editor stays open.
						if (result.getErrMessage() == null) {
							Framework.fireEvent(new MessageEvent(MessageType.INFO,
									"You have successfully saved device type: " + item));

							// The change event is fired before the table reloads so other
							// listeners see the saved type first.
							Framework.fireEvent(new DeviceTypeChangeEvent(deviceType));
							table.firstPage();
							hideEditor();
						} else {
							Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, result.getErrMessage()));
						}
					}
				});
			}

			@Override
			public void onCancel() {
				AdvancedInfoDialog aid = new AdvancedInfoDialog("Are you sure you want to discard all changes?",
						AdvancedInfoDialog.Level.WARN, AdvancedInfoDialog.AdvancedDialogType.YESNO);
				aid.setTitle("Device Types");
				aid.hideCloseButton();
				aid.setGlassEnabled(true);

				aid.addYesClickHandler(new AdvancedDialogClickHandler() {

					@Override
					public void onClick() {
						// On discard the editor's type list is reset from NmsSettingsCommon,
						// dropping anything the editor changed locally.
						editor.setDeviceTypeList(NmsSettingsCommon.get().getDeviceTypes());
						table.firstPage();
						hideEditor();
					}

				});
				aid.show();
			}

		});

		bindHandlers();
		createTable();


		editor.setDeviceTypeList(NmsSettingsCommon.get().getDeviceTypes());
		tableContainer.add(table);
		table.firstPage();
	}

	private void bindHandlers() {
		// A subdevice or monitor type change closes any open editor and reloads the first page,
		// since rows may show stale data.
		Framework.addEventHandler(SubdeviceTypeChangeEvent.TYPE, new SubdeviceTypeChangeEvent.Handler() {
			@Override
			public void onChange(SubdeviceTypeChangeEvent event) {
				hideEditor();
				table.firstPage();
			}
		});
		
		Framework.addEventHandler(MonitorTypeChangeEvent.TYPE, new MonitorTypeChangeEvent.Handler() {
			@Override
			public void onChange(MonitorTypeChangeEvent event) {
				hideEditor();
				table.firstPage();
			}
		});

	}

	/**
	 * A null parent is used both for editing an existing type and for a new type without a parent.
	 */
	private void showEditor(final DeviceType selected) {
		showEditor(selected, null);
	}
	
	/**
	 * Shows the editor for the selected type; a non-null parent is passed when adding an inherited
	 * child.
	 */
	private void showEditor(DeviceType selected, DeviceType parent) {

		editor.setParams(selected, parent);

		// Opening slides the editor in at 650px tall, stretches the glass over the whole container
		// and pushes the table down to 350px from the top.
		container.setWidgetTopHeight(editor, 0, Style.Unit.PX, 650, Style.Unit.PX);

		container.setWidgetTopBottom(glass, 0, Style.Unit.PX, 0, Style.Unit.PX);

		container.setWidgetTopBottom(tableContainer, 350, Style.Unit.PX, 10, Style.Unit.PX);

		// The tab is reactivated only after the animation finishes, so the table works with its
		// final size.
		container.animate(EDITOR_ANIMATION_DURATION, new Layout.AnimationCallback() {

			@Override
			public void onLayout(Layout.Layer layer, double progress) {
			}

			@Override
			public void onAnimationComplete() {
				activate();
			}
		});
	}

	private void hideEditor() {
		editor.close();
		// Closing collapses the glass and the editor to zero height and moves the table back to
		// 35px from the top.
		container.setWidgetTopHeight(glass, 0, Style.Unit.PX, 0, Style.Unit.PX);

		container.setWidgetTopBottom(tableContainer, 35, Style.Unit.PX, 10, Style.Unit.PX);

		container.setWidgetTopHeight(editor, 0, Style.Unit.PX, 0, Style.Unit.PX);

		container.animate(EDITOR_ANIMATION_DURATION, new Layout.AnimationCallback() {

			@Override
			public void onLayout(Layout.Layer layer, double progress) {
			}

			@Override
			public void onAnimationComplete() {
				activate();
			}
		});
	}

	private void createTable() {
		RowRenderer<DeviceType> rowRenderer = new RowRenderer<DeviceType>() {
			protected void onDoubleClick(TableEvent<DeviceType> event) {
				// Double-click opens the editor only for users with write access.
				if (isEnabled) {
					showEditor(event.getObject());
				}
			};
		};

		rowRenderer.addCellRenderer(new CellRenderer<DeviceType>("name") {
			@Override
			public Object getContent(DeviceType object) {
				return object.getName();
			}

			@Override
			public String getInlineCss(DeviceType object) {
				// System types are shown in italics in every text column.
				if (Boolean.TRUE.equals(object.getIndSystem())) {
					return "font-style : italic;";
				}
				return "";
			}
		}).addCellRenderer(new CellRenderer<DeviceType>("parent") {

			@Override
			public Object getContent(DeviceType object) {
				return object.getParentBreadcrumb();
			}

			@Override
			public String getInlineCss(DeviceType object) {
				if (Boolean.TRUE.equals(object.getIndSystem())) {
					return "font-style : italic;";
				}
				return "";
			}

		}).addCellRenderer(new CellRenderer<DeviceType>("components") {

			@Override
			public Object getContent(DeviceType object) {
				String componentList = object.getSubdeviceTypes().toString();
				// Strips the first and last characters of the collection's bracketed toString
				// form, e.g. "[Router, Switch]" becomes "Router, Switch", and an empty list "[]"
				// becomes "".
				return componentList.substring(1, componentList.length() - 1);
			}

			@Override
			public String getInlineCss(DeviceType object) {
				if (Boolean.TRUE.equals(object.getIndSystem())) {
					return "font-style : italic;";
				}
				return "";
			}
		}).addCellRenderer(new CellRenderer<DeviceType>("buttons") {

			@Override
			public Object getContent(final DeviceType object) {
				// Edit and remove need write access and a non-system type; system types get a
				// "View details" button and no remove button.
				boolean editable = isEnabled && !Boolean.TRUE.equals(object.getIndSystem());

				FlowPanel fp = new FlowPanel();
				fp.getElement().getStyle().setTextAlign(Style.TextAlign.CENTER);

				final ImageButton edit = new ImageButton("", ButtonClientBundle.instance.edit(),
						ButtonClientBundle.instance.editDisabled());
				final ImageButton remove = new ImageButton("", ButtonClientBundle.instance.delete(),
						ButtonClientBundle.instance.deleteDisabled());
				final ImageButton addInherited = new ImageButton("", ButtonClientBundle.instance.newButton(),
						ButtonClientBundle.instance.newDisabled());

				edit.setTitle(editable ? "Edit" : "View details");
				remove.setTitle("Remove");
				addInherited.setTitle("Add inherited");

				fp.add(edit);
				if (editable) {
					fp.add(remove);
				}

				// Add inherited is offered to any writer, even on system types, because it creates
				// a new child rather than changing this row.
				if (isEnabled) {
					fp.add(addInherited);
				}

				final DeviceType item = object;
				edit.addClickHandler(new ClickHandler() {
					@Override
					public void onClick(ClickEvent event) {
						showEditor(item);
					}
				});

				addInherited.addClickHandler(new ClickHandler() {
					@Override
					public void onClick(ClickEvent event) {
						showEditor(new DeviceType(), item);
					}
				});

				remove.addClickHandler(new ClickHandler() {
					@Override
					public void onClick(ClickEvent event) {

						// Selects the row so the one being removed stays highlighted while the
						// confirmation dialog is open.
						table.setSelected(item);
						AdvancedInfoDialog aid = new AdvancedInfoDialog("Are you sure you want to remove \""
								+ item.getName() + "\"?", AdvancedInfoDialog.Level.WARN,
								AdvancedInfoDialog.AdvancedDialogType.YESNO);
						aid.setTitle("Remove Device Type");
						aid.hideCloseButton();
						aid.setGlassEnabled(true);

						aid.addYesClickHandler(new AdvancedDialogClickHandler() {

							@Override
							public void onClick() {
								ManageTypesCommand cmd = new ManageTypesCommand(Framework
										.getSession("nms"));
								cmd.setCommandType(ManageTypesCommand.COMMAND_TYPE.DELETE);
								cmd.setDeviceType(item);

								Framework.execute(cmd, new ServiceResponse<ManageTypesResponse>() {
									@Override
									public void onResponse(ManageTypesResponse result) {
										if (result.getErrMessage() == null) {
											Framework.fireEvent(new MessageEvent(
													"You have successfully removed device type: " + item.getName()));

											Framework.fireEvent(new DeviceTypeChangeEvent(item));
											// Reloads the editor's type list after the change
											// event so it matches NmsSettingsCommon.
											editor.setDeviceTypeList(NmsSettingsCommon.get().getDeviceTypes());
											table.firstPage();
										} else {
											Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, result
													.getErrMessage()));
										}
									}
								});
							}

						});
						aid.show();
					}
				});

				return fp;
			}

			@Override
			public String getInlineCss(DeviceType object) {
				return "width: 130px";
			}

		});

		// 2 = double-click events
		rowRenderer.enableClassHandlersForEvents(2);
		// Header indices follow the order in which the cell renderers were added: 0 name, 1
		// parent, 2 components, 3 buttons.
		rowRenderer.getCellRenderer(0).setHeaderAttributes("Name", false, true, false);
		rowRenderer.getCellRenderer(1).setHeaderAttributes("Parent", false, true, false);
		rowRenderer.getCellRenderer(2).setHeaderAttributes("Components", false, true, false);
		rowRenderer.getCellRenderer(3).setHeaderAttributes("Action", false, false, false);

		TableModel<DeviceType> tableModel = new TableModel<DeviceType>(rowRenderer);
		tableModel.setNoDataPlaceholderLabel(NmsSettingsMessages.instance.mainPanelTableNoData());
		tableModel.setDataProvider(new DeviceTypeDataProvider(this));

		this.table = new Table(tableModel);
		table.setTheme(MediaTableBundle.instance);
		table.setScrollerFooterWidget(tableModel.createPaginatorWidget(), 30);
		table.setWidth("100%");
		table.setHeight("100%");

		tableContainer.add(table);
	}

	@Override
	public void activate() {
		table.activate();
	}

}
