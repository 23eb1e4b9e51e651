/* Stand-in for the host application's widget library: alarm cards of an overview page, one card per severity level that has events. */
package rs.zendenix.icmynet.view.commons.card;

import java.util.ArrayList;
import java.util.List;

import com.google.gwt.dom.client.Style;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.FocusPanel;
import com.google.gwt.user.client.ui.Hyperlink;
import com.google.gwt.user.client.ui.Label;

import rs.zendenix.icmynet.utility.SeverityLevel;
import rs.zendenix.icmynet.utility.shared.EventStatistics;

public class OverviewAlarmPanel extends Composite implements AlarmCardsDisplay {

	private final FlowPanel panel = new FlowPanel();
	private final List<ClickHandler> cardClickHandlers = new ArrayList<ClickHandler>();
	private final List<HandlerRegistration> cardRegistrations = new ArrayList<HandlerRegistration>();
	private final List<AlarmCard> cards = new ArrayList<AlarmCard>();
	private String addActionToken;

	public OverviewAlarmPanel() {
		panel.setStyleName("overviewAlarmPanel");
		initWidget(panel);
	}

	@Override
	public void setAddActionToken(String token) {
		this.addActionToken = token;
	}

	@Override
	public HandlerRegistration addCardClickHandler(final ClickHandler handler) {
		cardClickHandlers.add(handler);
		for (AlarmCard card : cards) {
			cardRegistrations.add(card.addClickHandler(handler));
		}
		return new HandlerRegistration() {
			@Override
			public void removeHandler() {
				cardClickHandlers.remove(handler);
			}
		};
	}

	@Override
	public void updateView(boolean hasDefinedAlarms, EventStatistics statistics, boolean showAddAction) {
		clearView();
		if (!hasDefinedAlarms) {
			panel.add(new Label("No alarms defined"));
			if (showAddAction && addActionToken != null) {
				panel.add(new Hyperlink("Add alarm", addActionToken));
			}
			return;
		}
		for (SeverityLevel level : SeverityLevel.values()) {
			long count = statistics == null ? 0 : statistics.getCount(level);
			if (count > 0) {
				AlarmCard card = new AlarmCard(level, count);
				for (ClickHandler handler : cardClickHandlers) {
					cardRegistrations.add(card.addClickHandler(handler));
				}
				cards.add(card);
				panel.add(card);
			}
		}
		if (cards.isEmpty()) {
			panel.add(new Label("No alarms"));
		}
	}

	@Override
	public void clearView() {
		for (HandlerRegistration registration : cardRegistrations) {
			registration.removeHandler();
		}
		cardRegistrations.clear();
		cards.clear();
		panel.clear();
	}

	/**
	 * One card: the level's name and its event count, in the level's colour.
	 */
	public static class AlarmCard extends FocusPanel implements HasSeverityAndClickHandlers {

		private final SeverityLevel level;

		public AlarmCard(SeverityLevel level, long count) {
			this.level = level;
			setStyleName("alarmCard");
			Style style = getElement().getStyle();
			style.setDisplay(Style.Display.INLINE_BLOCK);
			style.setMargin(4, Style.Unit.PX);
			style.setPadding(6, Style.Unit.PX);
			style.setWidth(90, Style.Unit.PX);
			style.setCursor(Style.Cursor.POINTER);
			style.setColor("white");
			style.setBackgroundColor(level.getColor());
			FlowPanel content = new FlowPanel();
			Label number = new Label(String.valueOf(count));
			number.getElement().getStyle().setFontSize(20, Style.Unit.PX);
			number.getElement().getStyle().setFontWeight(Style.FontWeight.BOLD);
			content.add(number);
			content.add(new Label(level.name()));
			setWidget(content);
			setTitle(level.name() + ": " + count);
		}

		@Override
		public SeverityLevel getSeverityLevel() {
			return level;
		}
	}
}
