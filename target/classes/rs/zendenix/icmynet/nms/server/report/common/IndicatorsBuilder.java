package rs.zendenix.icmynet.nms.server.report.common;

/**
 * Declares no fields or methods, so an instance carries no state.
 */
public class IndicatorsBuilder {
}
