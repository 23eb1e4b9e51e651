/* Stand-in for the host application's DatasetManager: manager of the monitor dataset tables (the module only creates it and sets its EntityManager). */
package rs.zendenix.icmynet.manager.nms.dataset;

import rs.zendenix.icmynet.manager.core.AbstractManager;

public class DatasetManager extends AbstractManager {
}
