/* Stand-in for the host application's panel library: a widget told when it is shown. */
package rs.zendenix.icmynet.view.commons.panel;

public interface RequiresActivate {

	void activate();
}
