package rs.zendenix.icmynet.nms.client.ui.content.monitor;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.Window;

import rs.zendenix.icmynet.view.commons.card.AlarmCardsDisplay;
import rs.zendenix.icmynet.view.framework.client.ui.settings.action.UrlAction;

/**
 * Presents alarm cards on the given display. The constructor sets the add-action token before
 * binding handlers and loading, so the display has the token from its first update.
 */
public class AlarmCardsPresenter {

    private AlarmCardsDisplay display;

    public AlarmCardsPresenter(AlarmCardsDisplay display) {
        this.display = display;
        this.display.setAddActionToken(UrlAction.ADD.getToken());
        bindHandlers();
        loadData();
    }

    private void bindHandlers() {
        display.addCardClickHandler(new ClickHandler() {
            @Override
            public void onClick(ClickEvent event) {
                Window.alert("Not yet implemented.");
            }
        });
    }

    /**
     * Public so callers can refresh the display again after construction.
     */
    public void loadData() {
        display.updateView(false, null, true);
    }

}
