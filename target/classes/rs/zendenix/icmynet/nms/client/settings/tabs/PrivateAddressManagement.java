package rs.zendenix.icmynet.nms.client.settings.tabs;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.Widget;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.zendenix.icmynet.common.address.IPAddress;
import rs.zendenix.icmynet.common.address.IPAddressFactory;
import rs.zendenix.icmynet.model.device.IgnoredSubnet;
import rs.zendenix.icmynet.model.login.module.SecurityLevel;
import rs.zendenix.icmynet.nms.client.settings.commands.EditIgnoredAddressesCommand;
import rs.zendenix.icmynet.nms.client.settings.commands.EditIgnoredAddressesResponse;
import rs.zendenix.icmynet.view.commons.button.ImageButton;
import rs.zendenix.icmynet.view.commons.button.resource.ButtonClientBundle;
import rs.zendenix.icmynet.view.commons.dialog.AdvancedInfoDialog;
import rs.zendenix.icmynet.view.commons.dialog.events.AdvancedDialogClickHandler;
import rs.zendenix.icmynet.view.commons.input.InvalidInputException;
import rs.zendenix.icmynet.view.commons.input.SmartTextBox;
import rs.zendenix.icmynet.view.commons.input.validator.IPAddressValidator;
import rs.zendenix.icmynet.view.commons.input.validator.NotEmptyValidator;
import rs.zendenix.icmynet.view.commons.input.validator.ValueValidator;
import rs.zendenix.icmynet.view.commons.panel.RequiresActivate;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;
import rs.zendenix.icmynet.view.framework.client.ui.settings.security.SettingsSecurity;

public class PrivateAddressManagement extends Composite implements RequiresActivate{

    interface Binder extends UiBinder<Widget, PrivateAddressManagement> {
    }

    private static Binder uiBinder = GWT.create(Binder.class);

    @UiField
    FlexTable table;

    @UiField 
    SmartTextBox addressBox;

    @UiField 
    ImageButton addBtn;

    @UiField
    Style style;

    interface Style extends CssResource {
        String tableHeader();

        String subnetColumn();
    }

    /**
     * Read once when the widget is built; controls visibility of the add field, add button and
     * remove buttons.
     */
    private boolean isWrite = SettingsSecurity.isAuthorizedForSecurityLevel(SecurityLevel.WRITE, "nms");

    /**
     * Maps each row's displayed address text to its subnet object, so a remove click can find the
     * object from the cell text.
     */
    private Map<String, IgnoredSubnet> map = new HashMap<String, IgnoredSubnet>();
    
    public PrivateAddressManagement() {
        initWidget(uiBinder.createAndBindUi(this));
        
        table.setText(0, 0, "Shared IP Addresses");
        table.getRowFormatter().addStyleName(0, style.tableHeader());
        table.getColumnFormatter().addStyleName(0, style.subnetColumn());

        addBtn.setVisible(isWrite);
        addressBox.setVisible(isWrite);
        addBtn.setImageResource(ButtonClientBundle.instance.newButton());
        addBtn.addClickHandler(new ClickHandler() {

            @Override
            public void onClick(ClickEvent event) {
                try {
                    addressBox.validate();
                } catch (InvalidInputException e) {
                    return;
                }

                // Runs only after all three validators pass; the server response then redraws the
                // whole table.
                loadTable("ADD", new IgnoredSubnet(IPAddressFactory.createAddress(addressBox.getUncheckedTextValue())));
            }
        });

        addressBox.setAutoValidate(false);
        addressBox.addValidator(new NotEmptyValidator());
        addressBox.addValidator(new IPAddressValidator());
        // Rejects an address that fitsInto any address already listed. Row 0 is the header and is
        // skipped.
        addressBox.addValidator(new ValueValidator() {

            @Override
            public String validate(String value) {
                IPAddress ip = IPAddressFactory.createAddress(value);

                // start from 1 because first row is title
                for (int i = 1; i < table.getRowCount(); i++) {
                    if (ip.fitsInto(IPAddressFactory.createAddress(table.getText(i, 0)))) {
                        return "You can not include a subnet that is already included in the ignored address range";
                    }
                }

                return null;
            }
        });
        
        // A null command with no subnet only fetches the current list.
        loadTable(null, null);
    }

    protected void loadTable(String command, IgnoredSubnet ignoredSubnet) {
        EditIgnoredAddressesCommand cmd = new EditIgnoredAddressesCommand(Framework.getSession("misc"));

        cmd.setCommand(command);
        if (ignoredSubnet != null) {
            cmd.setIgnoredSubnet(ignoredSubnet);
        }

        Framework.execute(cmd, new ServiceResponse<EditIgnoredAddressesResponse>() {

            @Override
            public void onResponse(EditIgnoredAddressesResponse result) {
                // The input is cleared only once the server has answered, so a failed call keeps
                // the typed text.
                addressBox.setText("");
                drawTable(result.getList());
            }
            
        });
    }

    private void drawTable(List<IgnoredSubnet> list) {
        // Removes every row except row 0, the header, before redrawing.
        while(table.getRowCount() > 1) {
            table.removeRow(table.getRowCount() - 1);
        }

        for (final IgnoredSubnet ignoredSubnet : list) {
            final int row = table.getRowCount();
            final int col = 0;

            ImageButton remove = new ImageButton("", ButtonClientBundle.instance.delete());
            remove.setVisible(isWrite);
            remove.addClickHandler(new ClickHandler() {

                @Override
                public void onClick(ClickEvent event) {
                    // The row is looked up from the clicked cell at click time rather than from
                    // the row captured when the button was built.
                    final String subnet = table.getText(table.getCellForEvent(event).getRowIndex(), 0);

                    AdvancedInfoDialog aid = new AdvancedInfoDialog("Are you sure you want to remove subnet \"" + subnet + "\"?",
                        AdvancedInfoDialog.Level.WARN,
                        AdvancedInfoDialog.AdvancedDialogType.OKCANCEL);

                    aid.addOkClickHandler(new AdvancedDialogClickHandler() {
                        @Override
                        public void onClick() {
                            // The lookup key is the cell text, which matches the key stored by
                            // drawTable from getIpAddress().toString().
                            loadTable("REMOVE", map.get(subnet));
                        }
                    });
                    aid.show();
                }
                
            });

            String rowText = ignoredSubnet.getIpAddress().toString();
            map.put(rowText, ignoredSubnet);

            table.setText(row, col, rowText);
            // Column 0 holds the address text and column 1 holds its remove button.
            table.setWidget(row, col+1, remove);
        }
    }

    public void activate() {
    }
}
