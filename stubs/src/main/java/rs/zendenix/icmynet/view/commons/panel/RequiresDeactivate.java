/* Stand-in for the host application's panel library: a widget told when it is hidden. */
package rs.zendenix.icmynet.view.commons.panel;

public interface RequiresDeactivate {

	void deactivate();
}
