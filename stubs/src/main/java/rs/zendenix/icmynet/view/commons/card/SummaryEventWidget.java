/* Stand-in for the host application's widget library: a 60x16 badge in the colour of the most severe level present, showing the total event count in brackets; an active summary has a pointed end. */
package rs.zendenix.icmynet.view.commons.card;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.FocusPanel;
import com.google.gwt.user.client.ui.InlineLabel;

import rs.zendenix.icmynet.utility.SeverityLevel;

public class SummaryEventWidget extends Composite {

	private final FocusPanel area = new FocusPanel();

	/**
	 * @param levelCount event counts per level, index 0 the most severe
	 * @param condition the alarm condition, shown in the tooltip (may be null)
	 * @param active whether the alarm is still active
	 */
	public SummaryEventWidget(int[] levelCount, String condition, boolean active) {
		int total = 0;
		int highestLevel = -1;
		if (levelCount != null) {
			for (int i = 0; i < levelCount.length; i++) {
				total += levelCount[i];
				if (levelCount[i] > 0 && highestLevel < 0) {
					highestLevel = i;
				}
			}
		}
		String color = SeverityLevel.getColorForLevelExceptionSafe(highestLevel);

		FlowPanel badge = new FlowPanel();
		badge.setWidth("60px");
		badge.setHeight("16px");
		FlowPanel body = new FlowPanel();
		Style bodyStyle = body.getElement().getStyle();
		bodyStyle.setDisplay(Style.Display.INLINE_BLOCK);
		bodyStyle.setWidth(55, Style.Unit.PX);
		bodyStyle.setHeight(16, Style.Unit.PX);
		bodyStyle.setBackgroundColor(color);
		bodyStyle.setVerticalAlign(Style.VerticalAlign.TOP);
		bodyStyle.setProperty("textAlign", "center");
		final InlineLabel text = new InlineLabel("(" + total + ")");
		text.getElement().getStyle().setColor("white");
		text.getElement().getStyle().setFontSize(11, Style.Unit.PX);
		text.getElement().getStyle().setLineHeight(16, Style.Unit.PX);
		body.add(text);
		badge.add(body);
		if (active) {
			// the pointed end: a triangle made of borders
			FlowPanel point = new FlowPanel();
			Style pointStyle = point.getElement().getStyle();
			pointStyle.setDisplay(Style.Display.INLINE_BLOCK);
			pointStyle.setWidth(0, Style.Unit.PX);
			pointStyle.setHeight(0, Style.Unit.PX);
			pointStyle.setVerticalAlign(Style.VerticalAlign.TOP);
			pointStyle.setProperty("borderTop", "8px solid transparent");
			pointStyle.setProperty("borderBottom", "8px solid transparent");
			pointStyle.setProperty("borderLeft", "5px solid " + color);
			badge.add(point);
		}
		area.setWidget(badge);
		area.addMouseOverHandler(new MouseOverHandler() {
			@Override
			public void onMouseOver(MouseOverEvent event) {
				text.getElement().getStyle().setFontWeight(Style.FontWeight.BOLD);
				text.getElement().getStyle().setTextDecoration(Style.TextDecoration.UNDERLINE);
			}
		});
		area.addMouseOutHandler(new MouseOutHandler() {
			@Override
			public void onMouseOut(MouseOutEvent event) {
				text.getElement().getStyle().setFontWeight(Style.FontWeight.NORMAL);
				text.getElement().getStyle().setTextDecoration(Style.TextDecoration.NONE);
			}
		});

		StringBuilder title = new StringBuilder();
		String levelName = SeverityLevel.getNameForExceptionSafe(highestLevel);
		if (levelName != null) {
			title.append("Level: ").append(levelName);
		}
		if (condition != null) {
			if (title.length() > 0) {
				title.append(" - ");
			}
			title.append("Condition: ").append(condition);
		}
		area.setTitle(title.toString());
		initWidget(area);
	}

	public HandlerRegistration addClickHandler(ClickHandler handler) {
		return area.addClickHandler(handler);
	}
}
