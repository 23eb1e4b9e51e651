/* Stand-in for the host application's timeframe picker: a list of spans (last hour ... last 30 days, custom) and, for a
 * custom span, two dates. A choice becomes the application's timeframe through a TimeSelectionEvent; the picker follows
 * timeframes chosen elsewhere (chart zoom). */
package rs.zendenix.icmynet.view.framework.client.ui.time;

import java.util.Date;

import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.InlineLabel;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.datepicker.client.DateBox;

import rs.zendenix.icmynet.view.commons.util.state.Timeframe;
import rs.zendenix.icmynet.view.commons.util.state.Timewindow;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.message.MessageType;
import rs.zendenix.icmynet.view.framework.client.state.TimeSelectionEvent;
import rs.zendenix.icmynet.view.framework.client.state.timeframe.TimeframeFactory;

public class TimeInterval extends Composite {

	private static final DateTimeFormat FORMAT = DateTimeFormat.getFormat("dd.MM.yyyy HH:mm");

	private final ListBox windows = new ListBox();
	private final FlowPanel customPanel = new FlowPanel();
	private final DateBox from = new DateBox();
	private final DateBox to = new DateBox();
	private final Button apply = new Button("Apply");

	public TimeInterval() {
		for (Timewindow window : Timewindow.values()) {
			windows.addItem(window.getLabel(), window.name());
		}
		from.setFormat(new DateBox.DefaultFormat(FORMAT));
		to.setFormat(new DateBox.DefaultFormat(FORMAT));
		customPanel.add(new InlineLabel("From "));
		customPanel.add(from);
		customPanel.add(new InlineLabel(" to "));
		customPanel.add(to);
		customPanel.add(apply);
		customPanel.getElement().getStyle().setProperty("display", "inline-block");

		FlowPanel panel = new FlowPanel();
		panel.setStyleName("timeInterval");
		panel.add(windows);
		panel.add(customPanel);
		initWidget(panel);

		windows.addChangeHandler(new ChangeHandler() {
			@Override
			public void onChange(ChangeEvent event) {
				Timewindow window = selectedWindow();
				if (window == Timewindow.CUSTOM) {
					Timeframe current = Framework.getState().getTimeframe();
					from.setValue(current.getStart());
					to.setValue(current.getEnd());
					customPanel.setVisible(true);
				} else {
					customPanel.setVisible(false);
					Framework.fireEvent(new TimeSelectionEvent(TimeframeFactory.last(window)));
				}
			}
		});
		apply.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				Date start = from.getValue();
				Date end = to.getValue();
				if (start == null || end == null || !start.before(end)) {
					Framework.fireEvent(new MessageEvent(MessageType.WARNING, "The start of the interval must be before its end."));
					return;
				}
				Framework.fireEvent(new TimeSelectionEvent(TimeframeFactory.from(start, end)));
			}
		});
		Framework.addEventHandler(TimeSelectionEvent.TYPE, new TimeSelectionEvent.Handler() {
			@Override
			public void onTimeSelection(TimeSelectionEvent event) {
				setTimeframe(event.getTimeframe());
			}
		});
		setTimeframe(Framework.getState().getTimeframe());
	}

	/** Shows the timeframe without selecting it again. */
	public void setTimeframe(Timeframe timeframe) {
		if (timeframe == null) {
			return;
		}
		windows.setSelectedIndex(timeframe.getTimewindow().ordinal());
		boolean custom = timeframe.getTimewindow() == Timewindow.CUSTOM;
		customPanel.setVisible(custom);
		if (custom) {
			from.setValue(timeframe.getStart());
			to.setValue(timeframe.getEnd());
		}
	}

	private Timewindow selectedWindow() {
		return Timewindow.valueOf(windows.getSelectedValue());
	}
}
