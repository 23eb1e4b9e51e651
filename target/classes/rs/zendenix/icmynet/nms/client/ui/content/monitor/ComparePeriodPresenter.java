package rs.zendenix.icmynet.nms.client.ui.content.monitor;

import com.google.gwt.i18n.client.DateTimeFormat;

import java.util.Date;

import rs.zendenix.icmynet.view.commons.time.PeriodDisplay;
import rs.zendenix.icmynet.view.commons.util.state.Timeframe;
import rs.zendenix.icmynet.view.commons.util.state.Timewindow;
import rs.zendenix.icmynet.view.framework.client.Framework;

/**
 * Shows the start and end of the current framework timeframe as two formatted labels.
 */
public class ComparePeriodPresenter {

    private PeriodDisplay display;
    /**
     * Added to the start of a CUSTOM timeframe only.
     */
    static final long ONE_MINUTE_IN_MILLIS = 60000;//millisecs

    public ComparePeriodPresenter(PeriodDisplay display) {
        this.display = display;
    }

    public void update() {
        Timeframe currentPeriod = Framework.getState().getTimeframe();
        Date startDate = getStartDate(currentPeriod);
        Date endDate = getEndDate(currentPeriod);

        DateTimeFormat format = DateTimeFormat.getFormat("dd. MMM yyyy, HH:mm");

        display.startTimeLabel().setText(format.format(startDate));
        display.endTimeLabel().setText(format.format(endDate));
    }

    /**
     * Start is the end label's time minus the duration. For CUSTOM it is one minute later. With
     * end 12:00 and a duration of one hour, the labels read 11:00 to 12:00, or 11:01 to 12:00 for
     * CUSTOM.
     */
    private Date getStartDate(Timeframe currentPeriod) {
        if (currentPeriod.getTimewindow() == Timewindow.CUSTOM) {
            return new Date(getEndDate(currentPeriod).getTime() - currentPeriod.getDuration() + ONE_MINUTE_IN_MILLIS);
        }
        return new Date(getEndDate(currentPeriod).getTime() - currentPeriod.getDuration());
    }

    /**
     * The end label uses the timeframe's start value.
     */
    private Date getEndDate(Timeframe currentPeriod) {
        return currentPeriod.getStart();
    }

}
