/*
 * Builds one PDF that joins a per-monitor report for each monitor of a monitor group over a time
 * window. The array constructor turns string parameters into a MonitorGroupSmartRequest.
 * createPDFReport loads the group's monitor requests through MonitorGroupDataLoader. It builds a
 * MonitorReportBuilder for each, passing its 1-based position and the total count, and writes the
 * joined reports to the stream. The loader's connection is closed in finally whether or not
 * rendering fails.
 */
package rs.zendenix.icmynet.nms.server.report;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.sf.dynamicreports.jasper.builder.JasperReportBuilder;
import net.sf.dynamicreports.report.builder.DynamicReports;
import net.sf.dynamicreports.report.exception.DRException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.model.common.ChartRenderer;
import rs.zendenix.icmynet.model.nms.params.MonitorGroupSmartRequest;
import rs.zendenix.icmynet.model.nms.params.MonitorSmartRequest;
import rs.zendenix.icmynet.nms.server.groups.dataloader.MonitorGroupDataLoader;

/**
 * Monitor Group report builder
 */
public class MonitorGroupReportBuilder {
    /** Logger for this class. */
    private Logger logger = LogManager.getLogger(MonitorGroupReportBuilder.class);
    /**
     * Holds the window, group id and report name; only the array constructor sets it.
     */
    private MonitorGroupSmartRequest request;

    public MonitorGroupReportBuilder() { }

    public MonitorGroupReportBuilder(String[] params){
        // Expected layout is [0] start and [1] end as epoch milliseconds, [2] group id and [3]
        // name. For example {"0", "3600000", "5", "Core routers"} gives a one-hour window for
        // group 5 named "Core_routers".
        request = createGroupSmartRequest(
                getLong(params[0]), getLong(params[1]), getLong(params[2]), getString(params[3]));
    }

    private static MonitorGroupSmartRequest createGroupSmartRequest(
            Long dateFrom, Long dateTo, Long monitorGroupId, String name) {
        MonitorGroupSmartRequest request = new MonitorGroupSmartRequest();
        request.setFrom(new Date(dateFrom));
        request.setTo(new Date(dateTo));
        request.setMonitorGroupId(monitorGroupId);
        // Spaces become underscores, so "Core routers" becomes "Core_routers"; a null name stays
        // null.
        request.setName(name == null ? null : name.replaceAll(" ", "_"));
        return request;
    }

    /**
     * Creates pdf report and writes it to the given stream
     * @param os stream the pdf is written to
     */
    public void createPDFReport(OutputStream os) {

        MonitorGroupDataLoader dataLoader = null;
        try {
            dataLoader = new MonitorGroupDataLoader(
                    request.getMonitorGroupId(), request.getFrom(), request.getTo());
            List<MonitorSmartRequest> monitorRequests = dataLoader.load();

            // There is one builder slot per monitor, so an empty group gives an array of length
            // zero.
            JasperReportBuilder[] reportsBuilder = new JasperReportBuilder[monitorRequests.size()];

            for (int i=0; i< monitorRequests.size(); i++) {
                // Each sub-report is told its place in the set. The second of three monitors is
                // built with currentPage 2 and allPages 3, and MonitorReportBuilder hands these to
                // its page footer.
                reportsBuilder[i] = new MonitorReportBuilder(
                        monitorRequests.get(i), ChartRenderer.LINE, i + 1, monitorRequests.size())
                        .createJasperReportBuilder();
            }
            // continuousPageNumbering keeps page numbers running across the sub-reports instead of
            // restarting in each one.
            DynamicReports.concatenatedReport()
                    .continuousPageNumbering()
                    .concatenate(reportsBuilder)
                    .toPdf(os);
        } catch (DRException e) {
            // Rendering failures are logged rather than rethrown to the caller.
            logger.error(e);
        } finally {
            // The null check covers a loader constructor that throws before the variable is
            // assigned.
            if (dataLoader != null)
                dataLoader.closeManagerConnection();
        }
    }

    /**
     * Returns title for report
     * @return report title
     */
    public String getTitle() {
        // The pattern gives day, abbreviated month, year, hour and minute in the default locale;
        // the title has the shape "name (start - end)".
        String start = new SimpleDateFormat("dd. MMM yyyy, HH:mm").format(request.getFrom());
        String end = new SimpleDateFormat("dd. MMM yyyy, HH:mm").format(request.getTo());
        return request.getName() + " (" + start + " - " + end + ")";
    }

    /**
     * A null or unparseable value prints its stack trace and yields null.
     */
    private static Long getLong(String param){
        try {
            Long value = Long.parseLong(param);
            return value;
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Empty strings become null, so a blank name is treated like a missing one.
     */
    private static String getString(String string){
        if (string == null || string.isEmpty())
            return null;
        return string;
    }
}
