/*
 * Checks that MetricsFormatter scales by thousands to a prefix with three significant digits:
 * 1500000 B gives 1.5 MB and 12.34 gives 12.3 B; without a unit the space is left out.
 */
package rs.zendenix.icmynet.nms.shared.monitors.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MetricsFormatterTest {

    @Test
    void scalesToTheFirstPrefixUnderAThousandWithTheUnit() {
        MetricsFormatter formatter = new MetricsFormatter("B", false);
        assertEquals("1.5 MB", formatter.format(1500000));
        assertEquals("123 kB", formatter.format(123450));
        assertEquals("12.3 B", formatter.format(12.34));
    }

    @Test
    void leavesOutTheSpaceWithoutAUnit() {
        assertEquals("1.5k", new MetricsFormatter().format(1500));
    }
}
