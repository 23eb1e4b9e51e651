/*
 * Hosts the NMS screen: a split layout with a collapsible menu pane on the west, a content area in
 * the centre and a time-interval widget. The framework switches it on and off through setActive
 * and setInactive. While it is active, each global time selection becomes a timeframe
 * parameter-change event. When the user arrives from the alarm module, it parses the alarm's
 * source string into a monitor id, a scope type and optional scope ids, then fires an alarm switch
 * event once the current code has finished. Any failure along the way is shown as a critical
 * message.
 */
package rs.zendenix.icmynet.nms.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.regexp.shared.MatchResult;
import com.google.gwt.regexp.shared.RegExp;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.LayoutPanel;
import com.google.gwt.user.client.ui.ProvidesResize;
import com.google.gwt.user.client.ui.RequiresResize;
import com.google.gwt.user.client.ui.SplitLayoutPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.Map;

import rs.zendenix.icmynet.model.nms.NmsAlarmScopeType;
import rs.zendenix.icmynet.nms.client.ui.Content;
import rs.zendenix.icmynet.nms.client.ui.Menu;
import rs.zendenix.icmynet.nms.client.ui.events.NmsAlarmModuleSwitchEvent;
import rs.zendenix.icmynet.nms.client.ui.events.NmsViewParametersChangeEvent;
import rs.zendenix.icmynet.nms.client.ui.events.NmsViewParametersType;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.message.MessageType;
import rs.zendenix.icmynet.view.framework.client.module.Module;
import rs.zendenix.icmynet.view.framework.client.state.TimeSelectionEvent;
import rs.zendenix.icmynet.view.framework.client.ui.time.TimeInterval;

public class NmsModule extends Composite implements Module, RequiresResize, ProvidesResize {

    /**
     * Starting width of the west menu pane, in pixels.
     */
    private static final int DEFAULT_MENU_SIZE = 300;
    static interface Binder extends UiBinder<Widget, NmsModule> {}

    public static final String TAG = "nms";

    private static Binder uiBinder = GWT.create(Binder.class);
    // Alarm source format: name(monitorId)-scopeType(firstId-secondId), the scope part being optional
    private static final RegExp singleValuePattern = RegExp.compile("(\\w+)\\((\\d+)\\)-(\\w+)(?:\\((?:(.*?)(?:-(\\d+))?)\\))?");

    @UiField TimeInterval time;
    @UiField LayoutPanel mainPanel;
    /**
     * Created here rather than by UiBinder so the constructor can fill it before binding; the 4 is
     * the splitter thickness in pixels.
     */
    @UiField(provided = true) SplitLayoutPanel splitPanel = new SplitLayoutPanel(4);

    private Menu menu = new Menu();
    private Content content = new Content();
    
    /**
     * Public and static, so one flag is shared by every instance and by any code that reads it; it
     * gates the time-selection handler below.
     */
    public static boolean active = false;
    
    public NmsModule() {
        // The west pane has to be added before the centre widget, because a dock layout rejects
        // additions made after its centre widget.
        splitPanel.addWest(menu, DEFAULT_MENU_SIZE);
        splitPanel.add(content);
        initWidget(uiBinder.createAndBindUi(this));
        // Lets the user hide and show the menu pane from its splitter.
        splitPanel.setWidgetToggleDisplayAllowed(menu, true);
        // Registered once per instance. Because of the active check, an inactive module ignores
        // time selections instead of firing NMS parameter changes.
        Framework.addEventHandler(TimeSelectionEvent.TYPE, new TimeSelectionEvent.Handler() {
            @Override
            public void onTimeSelection(TimeSelectionEvent event) {
				if (active)
					Framework.fireEvent(new NmsViewParametersChangeEvent(NmsViewParametersType.TIMEFRAME));
            }
        });
    }
    
    @Override
    public void setInactive() {
    	active = false;
    }
    
    @Override
    public void setActive() {
       active = true;
       // Copies the global timeframe into this module's time widget before the content is
       // refreshed, so both show the same interval.
       time.setTimeframe(Framework.getState().getTimeframe()); 
       content.refresh();
    }

    @Override
    public void onModuleSwitch(String moduleFrom, Map<String, String> parameters) {
        try {
            // Runs inside the try, so a failure while activating or refreshing is also reported as
            // a critical message.
            setActive();
            // Arriving from any other module only activates the view; no parameters are read.
            if ("alarm".equals(moduleFrom)) {
                String sourceDescription = parameters.get("eventSource");
                String clickSource = parameters.get("eventClickSource");

                // exec searches rather than anchors, so the pattern may match inside a longer
                // string. Example: "cpu(12)-interface(5-7)" gives group 2 "12", group 3
                // "interface", group 4 "5" and group 5 "7"; "cpu(12)-interface(5)" leaves group 5
                // null; "cpu(12)-interface" leaves both null. A source that does not match fires
                // no event and no message.
                MatchResult matchResult = singleValuePattern.exec(sourceDescription);

                if (matchResult != null) {

                    String monitorIdStr = matchResult.getGroup(2);
                    Long monitorId = null;
                    try {
                        // Group 2 holds only digits, so this fails only on a value too large for a
                        // long.
                        monitorId = Long.parseLong(monitorIdStr);
                    } catch (NumberFormatException nfe) {
                        throw new Exception("Unknown scope id: " + monitorIdStr);
                    }

                    String scopeTypeStr = matchResult.getGroup(3);
                    // Unknown scope names come back as null and are turned into an error below.
                    NmsAlarmScopeType scopeType = NmsAlarmScopeType.get(scopeTypeStr);
                    if (scopeType == null) {
                        throw new Exception("Unknown scope type: " + scopeTypeStr);
                    }

                    // Group 4 is null when the source has no scope part. The first scope id
                    // then stays null.
                    String scopeStr = matchResult.getGroup(4);
                    Long scopeFirstId = null;

                    if (scopeStr != null) {
                        try {
                            // Group 4 matches any text, so a non-numeric scope such as "abc" is
                            // rejected here.
                            scopeFirstId = Long.parseLong(scopeStr);
                        } catch (NumberFormatException nfe) {
                            throw new Exception("Unknown scope id: " + scopeStr);
                        }
                    }

                    // No catch of its own: an overflowing second id throws NumberFormatException,
                    // which the outer catch reports with that exception's own message instead of
                    // "Unknown scope id".
                    Long scopeSecondId = matchResult.getGroup(5) != null ? Long.parseLong(matchResult.getGroup(5)) : null;

                    final NmsAlarmModuleSwitchEvent alarmModuleSwitchEvent = new NmsAlarmModuleSwitchEvent(monitorId, scopeType, scopeFirstId, scopeSecondId, clickSource);
                    
                    // scheduleFinally holds the event back until the current code has finished, so
                    // listeners receive it after activation and the content refresh.
                    Scheduler.get().scheduleFinally(new Scheduler.ScheduledCommand() {

                        @Override
                        public void execute() {
                            Framework.fireEvent(alarmModuleSwitchEvent);
                        }
                    });

                }
            }
        } catch (Exception e) {
            // Every failure in this method ends as a single critical message carrying the
            // exception text.
            Framework.fireEvent(new MessageEvent(MessageType.CRITICAL, e.getLocalizedMessage()));
        }
    }

    @Override
    public void onResize() {
        // Passes the resize on to the menu and to the bound main panel.
        this.menu.onResize();
        this.mainPanel.onResize();
    }

    @Override
    public String getTag() {
        // The same tag is used as the settings item name in NmsSettings.
        return TAG;
    }
}
