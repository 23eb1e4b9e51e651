package rs.zendenix.icmynet.nms.shared.monitors.util;

public enum MetricUnitPrefix implements MetricsFormatter.UnitPrefix
{
    /**
     * Declared smallest first because the formatter takes the first prefix that fits. TERA and
     * above need long literals.
     */
    NONE("", 1), KILO("k", 1000), MEGA("M", 1000000),
    GIGA("G", 1000000000), TERA("T", 1000000000000L),
    PETA("P", 1000000000000000l), EXA("E", 1000000000000000000l);

    private String symbol;
    private long multiplier;

    MetricUnitPrefix(String symbol, long multiplier)
    {
        this.symbol = symbol;
        this.multiplier = multiplier;
    }

    @Override
    public long getMultiplier()
    {
        return multiplier;
    }

    @Override
    public String getSymbol()
    {
        return symbol;
    }
}
