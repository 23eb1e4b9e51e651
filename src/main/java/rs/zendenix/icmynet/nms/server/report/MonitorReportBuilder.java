/*
 * Builds a landscape A4 PDF report for one monitor. It holds a header with a logo and the time
 * window, an XY line chart fed by MonitorDataLoader, a table built from the request's indicator
 * values, and a footer with the page position and configured link text. The constructors fix the
 * request, chart renderer and page position. createJasperReportBuilder then reads the logo and
 * footer properties, loads the chart data and assembles the DynamicReports layout. The result is
 * either rendered directly by createPDFReport or returned for concatenation by the group report
 * builder. Each build opens and closes its own entity manager.
 */
package rs.zendenix.icmynet.nms.server.report;

import java.io.File;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.persistence.EntityManager;

import net.sf.dynamicreports.jasper.builder.JasperReportBuilder;
import net.sf.dynamicreports.report.builder.DynamicReports;
import net.sf.dynamicreports.report.builder.MarginBuilder;
import net.sf.dynamicreports.report.builder.chart.XyLineChartBuilder;
import net.sf.dynamicreports.report.builder.column.TextColumnBuilder;
import net.sf.dynamicreports.report.builder.component.HorizontalListBuilder;
import net.sf.dynamicreports.report.builder.component.TextFieldBuilder;
import net.sf.dynamicreports.report.builder.component.VerticalListBuilder;
import net.sf.dynamicreports.report.constant.PageOrientation;
import net.sf.dynamicreports.report.constant.PageType;
import net.sf.dynamicreports.report.constant.WhenNoDataType;
import net.sf.dynamicreports.report.exception.DRException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.manager.EntityManagerProvider;
import rs.zendenix.icmynet.manager.SystemUtils;
import rs.zendenix.icmynet.manager.common.SystemPropertiesManagerImpl;
import rs.zendenix.icmynet.model.common.ChartRenderer;
import rs.zendenix.icmynet.model.nms.params.MonitorSmartRequest;
import rs.zendenix.icmynet.nms.server.monitors.dataloader.MonitorDataLoader;
import rs.zendenix.icmynet.nms.server.report.common.MonitorChartCustomizer;
import rs.zendenix.icmynet.nms.server.report.common.MonitorChartDataProvider;
import rs.zendenix.icmynet.nms.server.report.common.MonitorReportTemplate;
import rs.zendenix.icmynet.nms.server.report.common.MonitorTableDataProvider;
import rs.zendenix.icmynet.view.commons.report.ReportBuilderTemplate;

/**
 * Monitor report builder
 */
public class MonitorReportBuilder {

    /** Logger for this class. */
	private Logger logger = LogManager.getLogger(MonitorReportBuilder.class);
    /**
     * Comes from the monitor name; the two-argument constructor turns a missing name into "".
     */
    private String title;
    private ChartRenderer renderer;
    private MonitorSmartRequest request;
    /**
     * 1-based position of this report within a concatenated set, shown in the page footer together
     * with allPages.
     */
    private int currentPage;
    private int allPages;
    /**
     * Margins in report units; the left/right value and the top/bottom value are each applied to
     * both of their sides.
     */
    private static final int PDF_MARGIN_LEFT_RIGHT = 30;
    private static final int PDF_MARGIN_TOP_BOTTOM = 12;

    public MonitorReportBuilder() {}

    /**
     * Expected layout is [0] start and [1] end as epoch milliseconds, [2] monitor id, [3] monitor
     * name and [4] the renderer's ordinal. Then [5] to [9] hold indicator one's last, max, min,
     * avg and title, and [10] to [14] the same for indicator two. Empty strings become null, and
     * "0" at [4] selects ChartRenderer.values()[0].
     */
    public MonitorReportBuilder(String[] params){
        this(createNmsSmartRequest(getLong(params[0]), getLong(params[1]), getLong(params[2]),
                getString(params[3]), getString(params[5]), getString(params[6]), getString(params[7]),
                getString(params[8]), getString(params[9]), getString(params[10]), getString(params[11]),
                getString(params[12]), getString(params[13]), getString(params[14])),
                ChartRenderer.values()[getInteger(params[4])]);
    }

    /**
     * Initializes MonitorReportBuilder
     * @param smartRequest monitor smart request
     * @param renderer type of chart renderer
     */
    public MonitorReportBuilder(MonitorSmartRequest smartRequest, ChartRenderer renderer) {
        request = smartRequest;
        this.renderer = renderer;
        // getReportTitle returns null when the request carries no monitor name.
        title = getReportTitle();
        if (title == null)
            title = "";
        // These defaults describe a standalone single-page report; the four-argument constructor
        // overrides them.
        currentPage = 1;
        allPages = 1;
    }

    /**
     * Initializes MonitorReportBuilder
     * @param smartRequest monitor smart request
     * @param renderer type of chart renderer
     * @param currentPage current page index
     * @param allPages page count
     */
    public MonitorReportBuilder(MonitorSmartRequest smartRequest, ChartRenderer renderer,
                                int currentPage, int allPages) {
        // Delegating first keeps the title derivation in one place before the page position is
        // replaced.
        this(smartRequest, renderer);
        this.currentPage = currentPage;
        this.allPages = allPages;
    }

    /**
     * Creates new monitor smart request.
     * @param dateFrom timeframe start
     * @param dateTo timeframe end
     * @param monitorId monitor id
     * @param monitorName monitor name
     * @return monitor smart request.
     */
    private static MonitorSmartRequest createNmsSmartRequest(
            Long dateFrom, Long dateTo, Long monitorId, String monitorName, String indicatorOneLast,
            String indicatorOneMax, String indicatorOneMin, String indicatorOneAvg,
            String indicatorOneTitle, String indicatorTwoLast, String indicatorTwoMax,
            String indicatorTwoMin, String indicatorTwoAvg, String indicatorTwoTitle) {
        MonitorSmartRequest request = new MonitorSmartRequest();
        request.setTimeframeFrom(new Date(dateFrom));
        request.setTimeframeTo(new Date(dateTo));
        request.setMonitorName(monitorName);
        request.setMonitorId(monitorId);
        request.setIndicatorOneLast(indicatorOneLast);
        request.setIndicatorOneMax(indicatorOneMax);
        request.setIndicatorOneMin(indicatorOneMin);
        request.setIndicatorOneAvg(indicatorOneAvg);
        request.setIndicatorOneTitle(indicatorOneTitle);
        request.setIndicatorTwoLast(indicatorTwoLast);
        request.setIndicatorTwoMax(indicatorTwoMax);
        request.setIndicatorTwoMin(indicatorTwoMin);
        request.setIndicatorTwoAvg(indicatorTwoAvg);
        request.setIndicatorTwoTitle(indicatorTwoTitle);
        return request;
    }

    /**
     * Creates pdf report and writes it to the given stream
     * @param os stream the pdf is written to
     */
    public void createPDFReport(OutputStream os) {

        try {
            // The full layout is built first and then rendered to the stream in one step.
            createJasperReportBuilder().toPdf(os);
        } catch (DRException e) {
            // Layout or export failures are logged and not rethrown.
            logger.error(e);
        }
    }

    /**
     * Builds the report with header, chart, data table and footer for the monitor.
     * @return configured report builder
     */
    public JasperReportBuilder createJasperReportBuilder() {
        String imageName = null;
        String reportFooterLink = null;
        String reportFooterText = null;
        // The entity manager serves only the property lookups; the chart and table use the loaded
        // values after it is closed.
        EntityManager em = EntityManagerProvider.empInstance.getEmf().createEntityManager();

        MonitorDataLoader loader = new MonitorDataLoader(
                request.getMonitorId(),
                request.getTimeframeFrom(), request.getTimeframeTo(), 120);
        SystemPropertiesManagerImpl propertiesManager = new SystemPropertiesManagerImpl();
        propertiesManager.setEm(em);

        loader.setTwoColored(true);

        // Any failure here is logged and the build goes on. Properties read before the failure
        // keep their values, the rest stay null, and the chart uses whatever loader.getResult
        // returns.
        try {
            imageName = propertiesManager.getTextProperty("misc", "REPORT_LOGO");
            reportFooterLink = propertiesManager.getTextProperty("misc", "REPORT_FOOTER_LINK");
            reportFooterText = propertiesManager.getTextProperty("misc", "REPORT_FOOTER_TEXT");
            loader.load();
        } catch (Exception e) {
            logger.error("", e);
        }
        em.close();

        MonitorTableDataProvider nmsTableDataProvider = new MonitorTableDataProvider(request);

        // The chart takes its x values from the "time" field as doubles.
        TextColumnBuilder<Double> timeCol = DynamicReports.col.column("Time", "time", DynamicReports.type.doubleType());

        // The chart is a quarter of the A4 height: 842 * 0.25 = 210.5, cast down to 210.
        int chartHeight = (int) (PageType.A4.getHeight() * 0.25);
        MonitorChartDataProvider chartProvider = new MonitorChartDataProvider(renderer, request, loader.getResult());
        // Empty text styled as a chart title; it fills the title row above the chart.
        TextFieldBuilder<String> chartTitle = DynamicReports.cmp.text("").setStyle(MonitorReportTemplate.chartTitleStyle);
        // The logo file named by REPORT_LOGO is looked up in the import/flow folder of the
        // ElreRio home.
        String pathToImage = SystemUtils.getFolderInElreRioHome("import", "flow") + File.separator + imageName;
        // The header starts the outer vertical list; the chart block is appended below it later.
        VerticalListBuilder headerAndChart = DynamicReports.cmp.verticalList(
                ReportBuilderTemplate.createHeaderComponent(title, null, request.getTimeframeFrom(),
                        request.getTimeframeTo(), pathToImage)
        );

        // An empty 42 by 15 text serves as a left offset, so the chart title starts to the right
        // of the y-axis title column.
        TextFieldBuilder<String> marginWannaBe = DynamicReports.cmp.text("").setFixedDimension(42, 15);
        HorizontalListBuilder alignedChartTitle = DynamicReports.cmp.horizontalFlowList(marginWannaBe, chartTitle);
        VerticalListBuilder chartAndTitle = DynamicReports.cmp.verticalList(alignedChartTitle);

        // The series, data source and customizer all come from chartProvider, which was built from
        // the renderer, the request and the loader's result.
        XyLineChartBuilder chart = DynamicReports.cht.xyLineChart()
                .customizers(new MonitorChartCustomizer(chartProvider))
                .setXValue(timeCol)
                .setHeight(chartHeight)
                .series(chartProvider.createXYSeries())
                .setDataSource(chartProvider.createChartDataSource());


        // The y-axis title is a separate text 12 units wide placed left of the chart, styled by
        // yAxisStyle.
        TextFieldBuilder<String> yAxisTitle = DynamicReports.cmp.text(chartProvider.getYAxisTitle())
                .setStyle(MonitorReportTemplate.yAxisStyle)
                .setFixedWidth(12);
        HorizontalListBuilder chartList = DynamicReports.cmp.horizontalList(yAxisTitle, chart);


        // The nesting gives, from top to bottom, the header, the chart title row and the row with
        // the axis title and chart.
        chartAndTitle.add(chartList);
        headerAndChart.add(chartAndTitle);

        MarginBuilder mgbldr = DynamicReports.margin();
        mgbldr.setBottom(PDF_MARGIN_TOP_BOTTOM).setLeft(PDF_MARGIN_LEFT_RIGHT)
              .setTop(PDF_MARGIN_TOP_BOTTOM).setRight(PDF_MARGIN_LEFT_RIGHT);

        // ALL_SECTIONS_NO_DETAIL still prints the title and footer when the table data source is
        // empty, so a report without rows keeps its header and chart. Column titles are hidden and
        // the columns are grouped by the provider's column grid.
        JasperReportBuilder reportBuilder =
                DynamicReports.report()
                        .setPageFormat(PageType.A4, PageOrientation.LANDSCAPE)
                        .setWhenNoDataType(WhenNoDataType.ALL_SECTIONS_NO_DETAIL)
                        .setTemplate(MonitorReportTemplate.reportTemplate)
                        .columnGrid(nmsTableDataProvider.getGroups())
                        .setShowColumnTitle(false)
                        .fields(nmsTableDataProvider.getFields())
                        .columns(nmsTableDataProvider.getColumns())
                        .title(headerAndChart)
                        .pageFooter(ReportBuilderTemplate.createFooterComponent(
                                currentPage, allPages, reportFooterLink, reportFooterText))
                        .setDataSource(nmsTableDataProvider.getTableDataSource())
                        .setPageMargin(mgbldr);

        return reportBuilder;
    }

    /**
     * A null or unparseable value yields null without logging.
     */
    private static Long getLong(String param) {
        try {
            Long value = Long.parseLong(param);
            return value;
        } catch (Exception e){
            return null;
        }
    }

    /**
     * Works like getLong but for int values, such as the renderer ordinal.
     */
    private static Integer getInteger(String param){
        try {
            Integer value = Integer.parseInt(param);
            return value;
        } catch (Exception e){
            return null;
        }
    }

    private static String getString(String string){
        if (string == null || string.isEmpty())
            return null;
        return string;
    }

    /**
     * Replaces "::" with "_", so "host::cpu" becomes "host_cpu"; a null name gives null.
     */
    private String getReportTitle() {
        String name = request.getMonitorName();
        String title = name == null ? null : name.replaceAll("::", "_");
        return title;
    }

    /**
     * Returns title for report
     * @return report title
     */
    public String getTitle() {
        // Uses the same date pattern as the group report; with no monitor name the title begins
        // with " (".
        String start = new SimpleDateFormat("dd. MMM yyyy, HH:mm").format(request.getTimeframeFrom());
        String end = new SimpleDateFormat("dd. MMM yyyy, HH:mm").format(request.getTimeframeTo());
        return title + " (" + start + " - " + end + ")";
    }
}
