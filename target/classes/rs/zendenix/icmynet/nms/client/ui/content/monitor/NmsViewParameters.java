package rs.zendenix.icmynet.nms.client.ui.content.monitor;

import rs.zendenix.icmynet.nms.client.ui.events.NmsViewParametersChangeEvent;
import rs.zendenix.icmynet.nms.client.ui.events.NmsViewParametersType;
import rs.zendenix.icmynet.view.commons.util.state.Timeframe;
import rs.zendenix.icmynet.view.framework.client.Framework;

/**
 * Singleton holding the NMS view's timeframe and sampled flag. Setters fire an
 * NmsViewParametersChangeEvent only when the value actually changes.
 */
public class NmsViewParameters {

    private Timeframe timeframe;
    private boolean sampled;

    /**
     * The holder class is initialised on the first getInstance call, so the initial timeframe is
     * read from the framework state at that moment, not at class load.
     */
    private static class LazyHolder {
        static final NmsViewParameters instance = new NmsViewParameters();
    }

    public static NmsViewParameters getInstance() {
        return LazyHolder.instance;
    }

    private NmsViewParameters() {
        this.timeframe = Framework.getState().getTimeframe();
        this.sampled = false;
    }

    public boolean isSampled() {
        return sampled;
    }

    /**
     * Setting the current value again fires no event.
     */
    public void setSampled(boolean sampled) {
        if (this.sampled != sampled) {
            this.sampled = sampled;
            Framework.fireEvent(new NmsViewParametersChangeEvent(NmsViewParametersType.SAMPLED));
        }
    }

    public Timeframe getTimeframe() {
        return timeframe;
    }

    /**
     * Sets timeframe and immediately fires NmsViewParametersChangeEvent with
     * TIMEFRAME type
     */
    public void setTimeframe(Timeframe timeframe) {
        setTimeframe(timeframe, true);
    }

    /**
     * A null timeframe throws here because equals is called on it. With fireEvent false the value
     * changes silently, and timeframe listeners do not reload.
     */
    public void setTimeframe(Timeframe timeframe, boolean fireEvent) {
        if (!timeframe.equals(this.timeframe)) {
            this.timeframe = timeframe;
            if (fireEvent) {
                Framework.fireEvent(new NmsViewParametersChangeEvent(NmsViewParametersType.TIMEFRAME));
            }
        }
    }
}
