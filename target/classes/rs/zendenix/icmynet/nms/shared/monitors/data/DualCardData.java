package rs.zendenix.icmynet.nms.shared.monitors.data;

/**
 * Holds preformatted max, min, average and last values for a top and a bottom reading, plus one
 * flag per reading. The strings stay null and the flags stay false until they are set. Nothing
 * here parses or validates the values.
 */
public class DualCardData
{
    private String maxTop;
    private String maxBottom;
    private String minTop;
    private String minBottom;
    private String avgTop;
    private String avgBottom;
    private String lastTop;
    private String lastBottom;
    private boolean hasUnitTop;
    private boolean hasUnitBottom;

    public String getMaxBottom()
    {
        return maxBottom;
    }

    public void setMaxBottom(String maxBottom)
    {
        this.maxBottom = maxBottom;
    }

    public String getMaxTop()
    {
        return maxTop;
    }

    public void setMaxTop(String maxTop)
    {
        this.maxTop = maxTop;
    }

    public String getMinBottom()
    {
        return minBottom;
    }

    public void setMinBottom(String minBottom)
    {
        this.minBottom = minBottom;
    }

    public String getMinTop()
    {
        return minTop;
    }

    public void setMinTop(String minTop)
    {
        this.minTop = minTop;
    }

    public String getAvgBottom()
    {
        return avgBottom;
    }

    public void setAvgBottom(String avgBottom)
    {
        this.avgBottom = avgBottom;
    }

    public String getAvgTop()
    {
        return avgTop;
    }

    public void setAvgTop(String avgTop)
    {
        this.avgTop = avgTop;
    }

    public String getLastTop()
    {
        return lastTop;
    }

    public void setLastTop(String lastTop)
    {
        this.lastTop = lastTop;
    }

    public String getLastBottom()
    {
        return lastBottom;
    }

    public void setLastBottom(String lastBottom)
    {
        this.lastBottom = lastBottom;
    }

    /**
     * The accessor is named hasUnitTop rather than isHasUnitTop, so callers must use this exact
     * name. The same applies to hasUnitBottom.
     */
    public boolean hasUnitTop()
    {
        return hasUnitTop;
    }

    public void setHasUnitTop(boolean hasUnitTop)
    {
        this.hasUnitTop = hasUnitTop;
    }

    public boolean hasUnitBottom()
    {
        return hasUnitBottom;
    }

    public void setHasUnitBottom(boolean hasUnitBottom)
    {
        this.hasUnitBottom = hasUnitBottom;
    }
}
