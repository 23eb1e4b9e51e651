package rs.zendenix.icmynet.nms.shared.monitors.util;

public enum ComputerUnitPrefix implements MetricsFormatter.UnitPrefix
{
    /**
     * These are binary steps of 1024. MEGA is 1024 << 10 = 1,048,576, and EXA is 2^60, which still
     * fits in a long.
     */
    NONE("", "", 1l), KILO("k", "kilo", 1024l),
    MEGA("M", "mega", 1024l << 10), GIGA("G", "giga", 1024l << 20),
    TERA("T", "tera", 1024l << 30), PETA("P", "peta", 1024l << 40),
    EXA("E", "exa", 1024l << 50);

    private String symbol;
    private String unitName;
    private long multiplier;


    ComputerUnitPrefix(String symbol, String unitName, long multiplier)
    {
        this.symbol = symbol;
        this.unitName = unitName;
        this.multiplier = multiplier;
    }

    @Override
    public String getSymbol()
    {
        return symbol;
    }

    public String getUnitName()
    {
        return unitName;
    }

    @Override
    public long getMultiplier()
    {
        return multiplier;
    }
}
