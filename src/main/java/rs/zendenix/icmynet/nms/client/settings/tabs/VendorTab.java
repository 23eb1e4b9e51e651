/*
 * Shows vendor types in a paged table and lets users add, edit or remove them through an editor
 * panel that slides in above the table. Rows are loaded through a data provider attached to the
 * table model. Double-clicks and the per-row edit button fill the editor from a row, while the add
 * button clears it. Save and remove each send a command through the framework and reload the last
 * table request on success. The shared field selected decides whether save modifies an existing
 * vendor or creates a new one, and the OID validator may change it during save.
 */
package rs.zendenix.icmynet.nms.client.settings.tabs;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.layout.client.Layout.AnimationCallback;
import com.google.gwt.layout.client.Layout.Layer;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HTMLPanel;
import com.google.gwt.user.client.ui.InlineLabel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.LayoutPanel;
import com.google.gwt.user.client.ui.Widget;

import rs.zendenix.icmynet.commons.filteraction.client.css.CustomAdvancedFlexCssResources;
import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.model.typology.VendorType;
import rs.zendenix.icmynet.nms.client.locale.NmsSettingsMessages;
import rs.zendenix.icmynet.nms.client.settings.commands.vendors.VendorTypeSetCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.vendors.VendorTypeSetCommand.COMMAND_TYPE;
import rs.zendenix.icmynet.nms.client.settings.commands.vendors.VendorTypeSetResponse;
import rs.zendenix.icmynet.nms.client.settings.events.VendorTypeChangeEvent;
import rs.zendenix.icmynet.view.commons.button.ImageButton;
import rs.zendenix.icmynet.view.commons.button.resource.ButtonClientBundle;
import rs.zendenix.icmynet.view.commons.dialog.AdvancedInfoDialog;
import rs.zendenix.icmynet.view.commons.dialog.AdvancedInfoDialog.AdvancedDialogType;
import rs.zendenix.icmynet.view.commons.dialog.AdvancedInfoDialog.Level;
import rs.zendenix.icmynet.view.commons.dialog.events.AdvancedDialogClickHandler;
import rs.zendenix.icmynet.view.commons.input.InvalidInputException;
import rs.zendenix.icmynet.view.commons.input.SmartTextBox;
import rs.zendenix.icmynet.view.commons.input.validator.NotEmptyValidator;
import rs.zendenix.icmynet.view.commons.input.validator.OidValidator;
import rs.zendenix.icmynet.view.commons.input.validator.PositiveNumberValidator;
import rs.zendenix.icmynet.view.commons.input.validator.ValueValidator;
import rs.zendenix.icmynet.view.commons.panel.CustomScrollPanel;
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
import rs.zendenix.icmynet.view.framework.client.resource.AppBundle;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;
import rs.zendenix.icmynet.view.framework.client.ui.settings.security.SettingsSecurity;

/**
 * Shown as a settings tab; activate() lets the surrounding container refresh the table when the
 * tab becomes current.
 */
public class VendorTab extends Composite implements RequiresActivate {

	interface Style extends CssResource {
		String editorPanel();

		String controls();
	}

	interface VendorTabUiBinder extends UiBinder<Widget, VendorTab> {
	}

	/**
	 * Duration passed to LayoutPanel.animate, which takes milliseconds, for both showing and
	 * hiding the editor.
	 */
	private final int EDITOR_ANIMATION_DURATION = 300;
	private static VendorTabUiBinder uiBinder = GWT.create(VendorTabUiBinder.class);
	/**
	 * Fixed leading part of every vendor OID; the user types only the part after it, and it is
	 * prepended again on save and in the duplicate check.
	 */
	final private String OID_VENDOR_PREFIX = ".1.3.6.1.4.1.";
	@UiField
	Label editorTitle;
	@UiField
	CustomScrollPanel basicScroller;
	@UiField
	SmartTextBox name;
	@UiField
	SmartTextBox oid;
	@UiField
	InlineLabel oidPrefix;
	@UiField
	ImageButton add;
	@UiField
	ImageButton save;
	@UiField
	ImageButton close;
	@UiField
	DockLayoutPanel editor;
	@UiField
	LayoutPanel layout;
	@UiField
	DockLayoutPanel content;
	@UiField
	HTMLPanel glass;
	@UiField
	HTMLPanel help;
	@UiField
	Style style;
	@UiField
	Table table;

	/**
	 * Vendor loaded into the editor; null means the editor is adding a new vendor, which changes
	 * save, the duplicate checks and the close prompt.
	 */
	private VendorType selected;
	/**
	 * Both rights are read once at construction, so a change of rights takes effect only in a
	 * newly built tab.
	 */
	private final boolean isEditable;
	private final boolean isViewable;

	public VendorTab() {
		// Styles are injected before the UiBinder template is bound so its widgets pick up the
		// classes when first laid out.
		CustomAdvancedFlexCssResources.INSTANCE.css().ensureInjected();
		AppBundle.instance.settingsStyle().ensureInjected();
		initWidget(uiBinder.createAndBindUi(this));
		isEditable = SettingsSecurity.isAuthorizedForSecurityLevel(SecurityLevel.WRITE, "nms");
		isViewable = SettingsSecurity.isAuthorizedForSecurityLevel(SecurityLevel.READ, "nms");
		oidPrefix.setText(OID_VENDOR_PREFIX);
		// Puts the editor in its hidden position at once, without animation, so the tab never
		// opens with the editor showing.
		resetEditorPanel();

		final RowRenderer<VendorType> rowRenderer = new RowRenderer<VendorType>(2) {
			@Override
			protected void onDoubleClick(TableEvent<VendorType> event) {
				// Only readers may open the editor by double-click, and system vendors never open
				// it.
				if (isViewable) {
					selected = event.getObject();
					if (!selected.getIndSystem()) {
						prepareEditing(selected);
					}
				}
			}
		};
		final TableModel<VendorType> model = new TableModel<VendorType>(rowRenderer);
		model.setNoDataPlaceholderLabel(NmsSettingsMessages.instance.mainPanelTableNoData());
		table.setTableModel(model);
		table.setTheme(MediaTableBundle.instance);

		rowRenderer.addCellRenderer(new CellRenderer<VendorType>("oid") {
			@Override
			public Object getContent(final VendorType object) {
				return object.getOid();
			}
		});

		rowRenderer.addCellRenderer(new CellRenderer<VendorType>("name") {
			@Override
			public Object getContent(final VendorType object) {
				return object.getName();
			}
		});

		rowRenderer.addCellRenderer(new CellRenderer<VendorType>() {
			@Override
			public Object getContent(final VendorType object) {
				// Edit and remove buttons appear only for writers and only on non-system rows;
				// Boolean.TRUE.equals treats a null system flag as non-system. Every other row
				// gets an empty cell.
				if (isEditable && !Boolean.TRUE.equals(object.getIndSystem())) {
					final FlowPanel fp = new FlowPanel();
					final ImageButton edit = new ImageButton("", ButtonClientBundle.instance.edit(),
							ButtonClientBundle.instance.editDisabled());
					final ImageButton remove = new ImageButton("", ButtonClientBundle.instance.delete(),
							ButtonClientBundle.instance.deleteDisabled());
					edit.setTitle(isEditable ? "Edit" : "View details");
					remove.setTitle("Remove");
					edit.addClickHandler(new ClickHandler() {
						@Override
						public void onClick(final ClickEvent event) {
							selected = object;
							prepareEditing(object);
						}
					});
					remove.addClickHandler(new ClickHandler() {
						@Override
						public void onClick(final ClickEvent event) {
							final String message = "Are you sure you want to remove Vendor \"" + object.getName()
									+ "\"?";
							final AdvancedInfoDialog aid = new AdvancedInfoDialog(message, "", Level.WARN,
									AdvancedDialogType.YESNO);
							aid.setTitle("Remove Vendor");
							aid.hideCloseButton();
							aid.setPixelSize(310, 150);
							// Removal is sent only after the user confirms; the command carries
							// the row's own object.
							aid.addYesClickHandler(new AdvancedDialogClickHandler() {
								@Override
								public void onClick() {
									final VendorTypeSetCommand remove = new VendorTypeSetCommand(
											Framework.getSession("nms"), COMMAND_TYPE.REMOVE);
									remove.setVendorType(object);
									Framework.execute(remove, new ServiceResponse<VendorTypeSetResponse>() {
										@Override
										public void onResponse(final VendorTypeSetResponse result) {
											if (result.isSuccess()) {
												Framework.fireEvent(new MessageEvent(MessageType.INFO,
														result.getMessage()));
												table.getTableModel().reloadLastRequest();
											} else {
												// Uses the server's message when there is one,
												// otherwise a fallback that names the vendor.
												final String errorMessage = result.getMessage() != null ? result
														.getMessage() : "Error while removing Vendor \""
														+ object.getName() + "\"";
												Framework
														.fireEvent(new MessageEvent(MessageType.WARNING, errorMessage));
											}
										}
									});
								}
							});
							aid.show();
						}
					});
					edit.setEnabled(isViewable);
					remove.setVisible(isEditable);
					fp.add(edit);
					fp.add(remove);
					return fp;
				}
				return "";
			}

			@Override
			public String getCssClass(final VendorType object) {
				return style.controls();
			}
		});

		rowRenderer.setHeaderAttributes(0, "Oid", true, true, false);
		rowRenderer.setHeaderAttributes(1, "Name", true, true, false);
		rowRenderer.setHeaderAttributes(2, "Action", false, false, false);

		// The model pulls its rows through this provider, and the paginator below it pages through
		// them.
		model.setDataProvider(new VendorDataProvider(this));
		table.setScrollerFooterWidget(model.createPaginatorWidget(), 30);

		// Validators must be attached before any save, because save relies on validate() throwing
		// InvalidInputException to stop before a command is built.
		setValidation();

		final ButtonClientBundle images = GWT.create(ButtonClientBundle.class);
		add.setImageResource(images.newButton(), images.newDisabled());
		add.setVisible(isEditable);
		add.setEnabled(isEditable);
		save.setImageResource(images.ok(), images.okDisabled());
		close.setImageResource(images.cancel(), images.cancelDisabled());
		save.setVisible(isEditable);

		add.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(final ClickEvent event) {
				clearSelection();
				showEditor(new AnimationCallback() {
					@Override
					public void onLayout(final Layer layer, final double progress) {
					}

					@Override
					public void onAnimationComplete() {
						// The table and scroller are activated only after the slide finishes, so
						// they work with the final sizes; focus then goes to the name field.
						table.activate();
						basicScroller.activate();
						name.setFocus(true);
					}
				});
			}
		});

		save.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(final ClickEvent event) {
				// Save is hidden for non-writers, and this check also refuses the action if the
				// handler is reached anyway.
				if (!isEditable) {
					Framework.fireEvent(new MessageEvent(MessageType.WARNING,
							"Not allowed, insufficient priviledges"));
				} else {
					try {
						clearValidationMessages();
						// Name is checked before OID, so the name-uniqueness check still sees
						// selected as null when adding even if the OID check later takes over an
						// existing vendor.
						name.validate();
						oid.validate();
						final OidValidator oidValidator = new OidValidator();
						// The full OID is checked as one string, e.g. input 9 is validated as the
						// prefix followed by 9.
						oidValidator.validate(oidPrefix.getText() + oid.getText());

						// selected may have been set by the OID validator just above, in which
						// case the existing vendor is updated rather than a new one created.
						final VendorType vendor = selected != null ? selected : new VendorType();
						vendor.setName(name.getText());
						vendor.setOid(oidPrefix.getText() + oid.getText());
						final VendorTypeSetCommand set = new VendorTypeSetCommand(
								Framework.getSession("nms"), COMMAND_TYPE.NEW_MODIFY);
						set.setVendorType(vendor);
						Framework.execute(set, new ServiceResponse<VendorTypeSetResponse>() {
							@Override
							public void onResponse(final VendorTypeSetResponse result) {
								if (result.isSuccess()) {
									// After an OID takeover selected is no longer null, so the
									// message says edited even though the user clicked add.
									final String text = selected != null ? "edited" : "added";
									Framework.fireEvent(new MessageEvent(MessageType.INFO, "You have successfully "
											+ text + " Vendor \"" + vendor.getName() + "\""));
									// Tells other listeners that the vendor list changed before
									// the table reloads and the editor closes.
									Framework.fireEvent(new VendorTypeChangeEvent());
									table.getTableModel().reloadLastRequest();
									hideEditor(null);
								} else {
									Framework.fireEvent(new MessageEvent(MessageType.WARNING, result.getMessage()));
								}
							}
						});
					} catch (final InvalidInputException e) {
					}
				}
			}
		});

		close.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(final ClickEvent event) {
				String text = "Are you sure you want to close? ";
				// name.getText() can throw InvalidInputException; the prompt then keeps only the
				// opening question.
				try {
					if (selected != null) {
						text += "All changes to \"" + name.getText() + "\" will be lost.";
					} else {
						text += "New Vendor will not be added.";
					}
				} catch (final InvalidInputException e) {
				}
				final AdvancedInfoDialog aid = new AdvancedInfoDialog(text, Level.WARN, AdvancedDialogType.YESNO);
				aid.addYesClickHandler(new AdvancedDialogClickHandler() {
					@Override
					public void onClick() {
						hideEditor(null);
					}
				});
				aid.setTitle("Cancel changes");
				aid.hideCloseButton();
				// Writers are asked to confirm only when something would be lost: an edited vendor
				// whose name or full OID differs from the stored values, or a new vendor with
				// either field filled. Readers close without a prompt.
				if (isEditable) {
					if (selected != null) {
						if (selected.getName().equals(name.getUncheckedTextValue())
								&& selected.getOid().equals(
										".1.3.6.1.4.1." + oid.getUncheckedTextValue())) {
							hideEditor(null);
						} else {
							aid.show();
						}
					} else {
						if (name.getUncheckedTextValue().isEmpty() && oid.getUncheckedTextValue().isEmpty()) {
							hideEditor(null);
						} else {
							aid.show();
						}
					}
				} else {
					hideEditor(null);
				}
			}
		});

		table.firstPage();
	}

	private void setValidation() {
		name.setAutoValidate(false);
		name.addValidator(new NotEmptyValidator());
		// Rejects a name that matches, ignoring case, another row currently held by the table
		// model; the row being edited is skipped by identity. For example, editing "Acme" and
		// saving "ACME" passes, but adding "ACME" while "Acme" is in the table fails.
		name.addValidator(new ValueValidator() {
			@Override
			public String validate(final String value) {
				final int rowCount = table.getTableModel().getRowCount();
				for (int i = 0; i < rowCount; i++) {
					final VendorType vendor = (VendorType) table.getTableModel().get(i);
					final String name = vendor.getName();
					if ((selected == null || vendor != selected) && value.equalsIgnoreCase(name)) {
						return "Name already exists";
					}
				}
				return null;
			}
		});
		oid.setAutoValidate(false);
		oid.addValidator(new NotEmptyValidator());
		oid.addValidator(new PositiveNumberValidator());
		// Builds the full OID from the typed suffix and compares it exactly with every other row
		// held by the table model.
		oid.addValidator(new ValueValidator() {
			@Override
			public String validate(final String value) {
				final String oidToSave = ".1.3.6.1.4.1." + value;
				final int rowCount = table.getTableModel().getRowCount();
				for (int i = 0; i < rowCount; i++) {
					final VendorType vendor = (VendorType) table.getTableModel().get(i);
					final String oid = vendor.getOid();
					if ((selected == null || vendor != selected) && oidToSave.equals(oid)) {
						// while adding, an auto-created "Unknown(...)" vendor with this oid is taken over instead of rejected
						if (selected == null && vendor.getName().startsWith("Unknown(")) {
							selected = vendor;
						} else {
							return ("Oid already used in Vendor definition \"" + vendor.getName() + "\"");
						}
						// A takeover ends the scan and passes validation.
						return null;
					}
				}
				return null;
			}
		});
	}

	private void clearValidationMessages() {
		name.clearVadidationMessage();
		oid.clearVadidationMessage();
	}

	private void showEditor(final AnimationCallback callback) {
		// Gives the editor the top 250 px and pushes the content down by the same amount, shows
		// the glass layer over the content, then animates to that layout.
		layout.setWidgetTopHeight(editor, 0, Unit.PCT, 250, Unit.PX);
		layout.setWidgetTopBottom(content, 250, Unit.PX, 0, Unit.PCT);
		layout.setWidgetVisible(glass, true);
		layout.animate(EDITOR_ANIMATION_DURATION, callback);
	}

	private void hideEditor(final AnimationCallback callback) {
		layout.setWidgetVisible(glass, false);
		// A top of 0% and a bottom of 100% give the editor zero height, so the content fills the
		// whole panel again.
		layout.setWidgetTopBottom(editor, 0, Unit.PCT, 100, Unit.PCT);
		layout.setWidgetTopBottom(content, 0, Unit.PCT, 0, Unit.PCT);
		// The callback argument is not passed on; this method always uses its own callback, which
		// only reactivates the table.
		layout.animate(EDITOR_ANIMATION_DURATION, new AnimationCallback() {
			@Override
			public void onLayout(final Layer layer, final double progress) {
			}

			@Override
			public void onAnimationComplete() {
				table.activate();
			}
		});
	}

	/**
	 * Same end state as hideEditor but applied at once with forceLayout, for use before the widget
	 * has been shown.
	 */
	private void resetEditorPanel() {
		layout.setWidgetVisible(glass, false);
		layout.setWidgetTopBottom(editor, 0, Unit.PCT, 100, Unit.PCT);
		layout.setWidgetTopBottom(content, 0, Unit.PCT, 0, Unit.PCT);
		layout.forceLayout();
	}

	/**
	 * Resets the editor for a new vendor: clears the fields and validation messages, drops the
	 * table selection and sets selected to null so save creates a new vendor.
	 */
	private void clearSelection() {
		editorTitle.setText("Adding new Vendor");
		clearValidationMessages();
		name.setEnabled(true);
		name.setText("");
		oid.setEnabled(true);
		oid.setText("");
		table.setSelected(null);
		save.setEnabled(true);
		selected = null;
		hideEditor(null);
	}

	/**
	 * Fills the editor from the given vendor but does not set the selected field; callers set it
	 * first so save updates that vendor.
	 */
	private void prepareEditing(final VendorType selected) {
		editorTitle.setText((isEditable ? "Editing Vendor \"" : "Details of Vendor \"") + selected.getName() + "\"");
		clearValidationMessages();
		name.setText(selected.getName());
		// Strips the fixed prefix for display, e.g. the prefix followed by 9 is shown as 9; save
		// puts the prefix back.
		oid.setText(selected.getOid().replace(".1.3.6.1.4.1.", ""));
		save.setEnabled(true);
		showEditor(new AnimationCallback() {
			@Override
			public void onLayout(final Layer layer, final double progress) {
			}

			@Override
			public void onAnimationComplete() {
				table.activate();
				basicScroller.activate();
				name.setFocus(true);
			}
		});
	}

	@Override
	public void activate() {
		table.activate();
	}
}
