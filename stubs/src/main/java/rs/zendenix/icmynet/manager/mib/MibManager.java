/* Stand-in for the host application's MibManager: look-ups in the MIB elements of mib.mib_element. */
package rs.zendenix.icmynet.manager.mib;

import rs.zendenix.icmynet.manager.core.IAbstractManager;
import rs.zendenix.icmynet.model.mib.MIBElement;

public interface MibManager extends IAbstractManager {

	MIBElement getElement(String oid);
}
