/* Stand-in for the host application's widget library: two indicator cards stacked (for a value pair such as in/out). */
package rs.zendenix.icmynet.view.commons.card.indicators;

import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;

public class DualIndicatorCard extends Composite {

	private final SingleIndicatorCard topCard = new SingleIndicatorCard();
	private final SingleIndicatorCard bottomCard = new SingleIndicatorCard();

	public DualIndicatorCard() {
		FlowPanel panel = new FlowPanel();
		panel.setStyleName("dualIndicatorCard");
		panel.add(topCard);
		panel.add(bottomCard);
		initWidget(panel);
	}

	public SingleIndicatorCard getTopCard() {
		return topCard;
	}

	public SingleIndicatorCard getBottomCard() {
		return bottomCard;
	}
}
