package rs.zendenix.icmynet.nms.shared.monitors.data;

import java.io.Serializable;

/**
 * Holds preformatted max, min, average and last values for one reading, plus a flag telling
 * whether they carry a unit. The strings stay null and the flag stays false until they are set.
 * Nothing here parses or validates the values.
 */
public class SingleCardData implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String max;
    private String min;
    private String avg;
    private String last;
    private boolean hasUnit;

    public SingleCardData()
    {
    }

    public String getMax()
    {
        return max;
    }

    public void setMax(String max)
    {
        this.max = max;
    }

    public String getMin()
    {
        return min;
    }

    public void setMin(String min)
    {
        this.min = min;
    }

    public String getAvg()
    {
        return avg;
    }

    public void setAvg(String avg)
    {
        this.avg = avg;
    }

    public String getLast()
    {
        return last;
    }

    public void setLast(String last)
    {
        this.last = last;
    }

    /**
     * Named like DualCardData's hasUnitTop, not isHasUnit.
     */
    public boolean hasUnit()
    {
        return hasUnit;
    }

    public void setHasUnit(boolean hasUnit)
    {
        this.hasUnit = hasUnit;
    }
}
