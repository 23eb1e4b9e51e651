/*
 * Turns a double into a short readable string by scaling it with a unit prefix and appending an
 * optional unit symbol. The constructor or setComputerUnit picks either the 1024-based or the
 * 1000-based prefix table. Both format and getUnitPrefix walk that table from the smallest
 * multiplier and take the first prefix that brings the magnitude below 1000.
 */
package rs.zendenix.icmynet.nms.shared.monitors.util;

import java.text.DecimalFormat;

public class MetricsFormatter
{
    private static final DecimalFormat DECIMAL_FORMATTER = new DecimalFormat("#.#");
    private static final DecimalFormat ROUND_FORMATTER = new DecimalFormat("#");
    private static final String SPACE = " ";

    private static final String EMPTY_STRING = "";

    private String unitSymbol;

    private UnitPrefix[] unitPrefixes;

    public MetricsFormatter()
    {
        this(null, false);
    }

    public MetricsFormatter(boolean computerUnit)
    {
        this(null, computerUnit);
    }

    public MetricsFormatter(String unitSymbol, boolean computerUnit)
    {
        this.unitSymbol = unitSymbol;
        setComputerUnit(computerUnit);
    }

    /**
     * With metric prefixes and unit symbol "B", 1500 stays 1500 at NONE, which is too large, then
     * becomes 1.5 at KILO, giving "1.5 kB".
     */
    public String format(double value)
    {
        for (UnitPrefix prefix : unitPrefixes)
        {
            double quotient = value / prefix.getMultiplier();
            if (Math.abs(quotient) < 1000.0)
            {
                return formatDecimalNumber(quotient) + optionalSpace()
                        + prefix.getSymbol() + optionalUnitSymbol();
            }
        }
        // Reached only when even the last prefix leaves 1000 or more. It always divides by the
        // 1024-based EXA and skips the whole-number rounding.
        return DECIMAL_FORMATTER.format(value / ComputerUnitPrefix.EXA.getMultiplier())
                + optionalSpace() + ComputerUnitPrefix.EXA.getSymbol() + optionalUnitSymbol();
    }

    public UnitPrefix getUnitPrefix(double value)
    {
        for (UnitPrefix prefix : unitPrefixes)
        {
            double quotient = value / prefix.getMultiplier();
            // Compares the quotient's magnitude, matching format.
            if (Math.abs(quotient) < 1000.0)
            {
                return prefix;
            }
        }

        return ComputerUnitPrefix.EXA;
    }

    private String optionalUnitSymbol()
    {
        if (unitSymbol != null)
        {
            return unitSymbol;
        }
        return EMPTY_STRING;
    }

    /**
     * The space appears only together with a unit symbol, so the output is "1.5k" without a symbol
     * and "1.5 kB" with one.
     */
    private String optionalSpace()
    {
        if (unitSymbol != null)
        {
            return SPACE;
        }
        return EMPTY_STRING;
    }

    /**
     * Magnitudes strictly between 100 and 999 drop the fraction, so 512.7 gives "513", while 999.4
     * keeps one digit as "999.4".
     */
    private String formatDecimalNumber(double value)
    {
        if (Math.abs(value) > 100.0 && Math.abs(value) < 999.0)
        {
            return ROUND_FORMATTER.format(value);
        }
        return DECIMAL_FORMATTER.format(value);
    }

    public void setUnitSymbol(String unitSymbol)
    {
        this.unitSymbol = unitSymbol;
    }

    public String getUnitSymbol()
    {
        return unitSymbol;
    }

    /**
     * Replaces the prefix table, so the formatter can switch modes after it is built.
     */
    public void setComputerUnit(boolean computerUnit)
    {
        if (computerUnit)
        {
            unitPrefixes = ComputerUnitPrefix.values();
        }
        else
        {
            unitPrefixes = MetricUnitPrefix.values();
        }
    }

    public interface UnitPrefix
    {
        long getMultiplier();
        String getSymbol();
    }

}
