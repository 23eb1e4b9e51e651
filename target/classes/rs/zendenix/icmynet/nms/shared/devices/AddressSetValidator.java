package rs.zendenix.icmynet.nms.shared.devices;

import rs.zendenix.icmynet.view.commons.input.validator.IPAddressValidator;
import rs.zendenix.icmynet.view.commons.input.validator.ValueValidator;

public class AddressSetValidator implements ValueValidator {

    public AddressSetValidator() {
    }

    @Override
    public String validate(String value) {

        // A null or blank value counts as valid, since returning null means no error.
        if (value != null && !value.trim().isEmpty()) {
            value = value.trim();

            // This check is needed because split drops trailing empty strings, so a trailing
            // separator would otherwise pass.
            if (value.startsWith(",") || value.startsWith(";") || value.endsWith(",") || value.endsWith(";")) {
                return "Address set has wrong format";
            }

            IPAddressValidator internal = new IPAddressValidator();
            String[] addrs;

            // Commas win over semicolons. In a value using both, the parts joined by ";" reach the
            // address validator unsplit.
            if (value.contains(",")) {
                addrs = value.split("\\s*,\\s*");
            } else if (value.contains(";")) {
                addrs = value.split("\\s*;\\s*");
            } else {
                addrs = new String[]{value};
            }
            for (String s : addrs) {
                String validation = internal.validate(s);
                if (validation != null) {
                    return validation;
                }
            }

            return null;
        }

        return null;
    }

}
