package rs.zendenix.icmynet.nms.server.report.common;

import static net.sf.dynamicreports.report.builder.DynamicReports.col;
import static net.sf.dynamicreports.report.builder.DynamicReports.field;

import java.util.ArrayList;

import net.sf.dynamicreports.report.builder.FieldBuilder;
import net.sf.dynamicreports.report.builder.column.ColumnBuilder;
import net.sf.dynamicreports.report.builder.grid.ColumnTitleGroupBuilder;
import net.sf.dynamicreports.report.datasource.DRDataSource;
import net.sf.jasperreports.engine.JRDataSource;

import rs.zendenix.icmynet.model.nms.params.MonitorSmartRequest;

public class MonitorTableDataProvider {

	/**
	 * Field order is also the column order in allColumns and the value order in every row added
	 * below, so change all three together.
	 */
	private String[] dataSourceNames = { "last", "max", "min", "avg" };

	private ArrayList<ColumnTitleGroupBuilder> titleGroups;
	private ArrayList<ColumnBuilder<?, ?>> allColumns;

	private MonitorSmartRequest request;

	public MonitorTableDataProvider(MonitorSmartRequest nmsSmartRequest) {
		titleGroups = new ArrayList<ColumnTitleGroupBuilder>();

		request = nmsSmartRequest;
		allColumns = new ArrayList<ColumnBuilder<?, ?>>();
		// All four columns use titleStyle, which picks color and size from the row number.
		allColumns.add(col.column("last", String.class)
				.setFixedWidth(195).setFixedHeight(45).setStyle(MonitorReportTemplate.titleStyle));
		allColumns.add(col.column("max", String.class)
				.setFixedWidth(195).setFixedHeight(45).setStyle(MonitorReportTemplate.titleStyle));
		allColumns.add(col.column("min", String.class)
				.setFixedWidth(195).setFixedHeight(45).setStyle(MonitorReportTemplate.titleStyle));
		allColumns.add(col.column("avg", String.class)
				.setFixedWidth(195).setFixedHeight(45).setStyle(MonitorReportTemplate.titleStyle));
        titleGroups.clear();
	}

	public ColumnTitleGroupBuilder[] getGroups() {
		ColumnTitleGroupBuilder[] grups = new ColumnTitleGroupBuilder[titleGroups
				.size()];
		titleGroups.toArray(grups);
		return grups;
	}

	public JRDataSource getTableDataSource() {

		DRDataSource dataSource = new DRDataSource(dataSourceNames);

        Object[] values = new Object[dataSourceNames.length];
        // Blank first row, then a header row and a value row per indicator
        dataSource.add(new Object[] { "", "", "", "" });

        // An indicator is shown only when its average is set. If the first indicator is missing,
        // the second moves up to rows 2 and 3.
        if (request.getIndicatorOneAvg() != null) {
            values = new Object[] { request.getIndicatorOneLast(), request.getIndicatorOneMax(), request.getIndicatorOneMin(), request.getIndicatorOneAvg() };

            dataSource.add(getHeaderValues(request.getIndicatorOneTitle()));
            dataSource.add(values);
        }

        if (request.getIndicatorTwoAvg() != null) {
            values = new Object[] { request.getIndicatorTwoLast(), request.getIndicatorTwoMax(), request.getIndicatorTwoMin(), request.getIndicatorTwoAvg() };

            dataSource.add(getHeaderValues(request.getIndicatorTwoTitle()));
            dataSource.add(values);
        }

        return dataSource;

	}

	public FieldBuilder<?>[] getFields() {
		FieldBuilder<?>[] fields = new FieldBuilder[dataSourceNames.length];
		for (int i = 0; i < dataSourceNames.length; i++) {
			String dsn = dataSourceNames[i];
			fields[i] = field(dsn, String.class);
		}
		return fields;
	}

	public ColumnBuilder<?, ?>[] getColumns() {
		// Relies on allColumns holding exactly four columns. The return value of toArray is
		// ignored, so a longer list would leave this array unfilled.
		ColumnBuilder<?, ?>[] columns = new ColumnBuilder[dataSourceNames.length];

		allColumns.toArray(columns);
		return columns;
	}

    /**
     * Each header holds the statistic name and the indicator title on two lines, e.g. "Max", a
     * newline, then the title. A null title prints as "null".
     */
    private Object[] getHeaderValues(String resourceName) {
        final String lastHeader = "Last" + "\n"  + resourceName;
        final String maxHeader = "Max" + "\n"   + resourceName;
        final String minHeader = "Min" + "\n" + resourceName;
        final String avgHeader = "Avg" + "\n" + resourceName;
        Object[] headerValues = new Object[] {lastHeader, maxHeader, minHeader, avgHeader };
        return headerValues;
    }

}
