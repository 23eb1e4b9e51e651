/* Stand-in for the host application's widget library: a card with a title, a sub-title, an actual value, a compared value and a percent change with a trend arrow. */
package rs.zendenix.icmynet.view.commons.card.indicators;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.InlineLabel;
import com.google.gwt.user.client.ui.Label;

public class SingleIndicatorCard extends Composite {

	private final InlineLabel title = new InlineLabel();
	private final InlineLabel subTitle = new InlineLabel();
	private final Label actualLabel = new Label();
	private final Label compareLabel = new Label();
	private final InlineLabel trend = new InlineLabel();
	private final Label percentLabel = new Label();

	public SingleIndicatorCard() {
		FlowPanel panel = new FlowPanel();
		panel.setStyleName("singleIndicatorCard");
		panel.getElement().getStyle().setPadding(6, Style.Unit.PX);
		FlowPanel header = new FlowPanel();
		title.getElement().getStyle().setFontWeight(Style.FontWeight.BOLD);
		header.add(title);
		subTitle.getElement().getStyle().setColor("#696D71");
		header.add(subTitle);
		panel.add(header);
		actualLabel.setStyleName("indicatorActual");
		actualLabel.getElement().getStyle().setFontSize(20, Style.Unit.PX);
		panel.add(actualLabel);
		compareLabel.setStyleName("indicatorCompare");
		compareLabel.getElement().getStyle().setColor("#696D71");
		panel.add(compareLabel);
		FlowPanel change = new FlowPanel();
		change.add(trend);
		percentLabel.setStyleName("indicatorPercent");
		percentLabel.getElement().getStyle().setDisplay(Style.Display.INLINE);
		change.add(percentLabel);
		panel.add(change);
		initWidget(panel);
	}

	public Label getActualLabel() {
		return actualLabel;
	}

	public Label getCompareLabel() {
		return compareLabel;
	}

	public Label getPercentLabel() {
		return percentLabel;
	}

	public void setActualLabelValueAndUnit(String value, String unit) {
		actualLabel.setText(join(value, unit));
	}

	public void setCompareLabelValueAndUnit(String value, String unit) {
		compareLabel.setText(join(value, unit));
	}

	private static String join(String value, String unit) {
		String v = value == null ? "" : value;
		return unit == null || unit.isEmpty() ? v : v + " " + unit;
	}

	public void setCardTitle(String text) {
		title.setText(text);
	}

	public void setCardSubTitle(String text) {
		subTitle.setText(text);
	}

	public void clearTrend() {
		trend.setText("");
		trend.removeStyleName("trendUp");
		trend.removeStyleName("trendDown");
	}

	/**
	 * Shows an up or down arrow. On a top card a rise is drawn green, otherwise red (and a fall
	 * the other way round).
	 */
	public void setUpTrend(boolean up, boolean topCard) {
		trend.setText(up ? "\u25B2 " : "\u25BC ");
		trend.setStyleName("trendUp", up);
		trend.setStyleName("trendDown", !up);
		trend.getElement().getStyle().setColor(up == topCard ? "#2E8B57" : "#D0021B");
	}
}
