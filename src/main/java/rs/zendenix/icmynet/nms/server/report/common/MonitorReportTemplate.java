/*
 * Defines the shared DynamicReports styles and the report template for a two-indicator summary
 * table. Column styles are built by inheritance: tableStyle is the base, columnStyle and
 * leftAlignColumnStyle extend it, and columnTitleStyle extends columnStyle. titleStyle is assigned
 * in the static block because it needs three conditional styles built first. Each condition reads
 * the cell's row number within its column and picks one row layout: row 1 uses the base look, rows
 * 2 and 4 use smaller header text, and rows 3 and 5 use large text in one of two colours.
 */
package rs.zendenix.icmynet.nms.server.report.common;

import static net.sf.dynamicreports.report.builder.DynamicReports.stl;

import java.awt.Color;

import net.sf.dynamicreports.report.base.expression.AbstractSimpleExpression;
import net.sf.dynamicreports.report.builder.DynamicReports;
import net.sf.dynamicreports.report.builder.ReportTemplateBuilder;
import net.sf.dynamicreports.report.builder.style.ConditionalStyleBuilder;
import net.sf.dynamicreports.report.builder.style.StyleBuilder;
import net.sf.dynamicreports.report.builder.style.Styles;
import net.sf.dynamicreports.report.constant.HorizontalTextAlignment;
import net.sf.dynamicreports.report.constant.Markup;
import net.sf.dynamicreports.report.constant.Rotation;
import net.sf.dynamicreports.report.constant.VerticalTextAlignment;
import net.sf.dynamicreports.report.definition.ReportParameters;

public class MonitorReportTemplate {

	/**
	 * Root style that the other table styles inherit through stl.style(parent): text centred both
	 * ways, zero padding and the shared font name.
	 */
	public static final StyleBuilder tableStyle = stl
			.style()
			.setForegroundColor(new Color(0xAAAAAA))
			.setFontName("FontUTF8")
			.setVerticalTextAlignment(VerticalTextAlignment.MIDDLE)
			.setHorizontalTextAlignment(HorizontalTextAlignment.CENTER)
			.setPadding(0);

	/**
	 * Inherits all of tableStyle and only raises the font size; reportTemplate makes this the
	 * default column style.
	 */
	public static final StyleBuilder columnStyle = stl.style(tableStyle)
			.setFontSize(20);

	/**
	 * Left without an initializer because a static final field must be assigned exactly once, and
	 * its value needs the conditional styles that the static block creates.
	 */
	public static final StyleBuilder titleStyle;

	public static final StyleBuilder columnTitleStyle = stl.style(columnStyle)
			.setPadding(3).setFontName("FontUTF8").setFontSize(9).bold();

	public static final StyleBuilder leftAlignColumnStyle = stl
			.style(columnStyle)
			.setHorizontalTextAlignment(HorizontalTextAlignment.LEFT)
			.setLeftPadding(3);

	/**
	 * Rotation.LEFT turns the text a quarter turn so it reads from bottom to top.
	 */
	public static final StyleBuilder yAxisStyle = stl.style().setRotation(Rotation.LEFT).setForegroundColor(new Color(0x333333)).setFontName("FontUTF8")
			.setFontSize(8).setHorizontalTextAlignment(HorizontalTextAlignment.CENTER).setVerticalTextAlignment(VerticalTextAlignment.MIDDLE);

	public static final StyleBuilder chartTitleStyle = stl.style().setFontName("FontUTF8").setFontSize(9).bold()
			.setMarkup(Markup.STYLED).setBackgroundColor(new Color(0xf4f4f4)).setBorder(stl.pen1Point().setLineColor(new Color(0x484C48)))
			.setHorizontalTextAlignment(HorizontalTextAlignment.CENTER).setVerticalTextAlignment(VerticalTextAlignment.MIDDLE)
			.setPadding(3);

	/**
	 * Applied by reports that use this template as the default look for columns and column titles,
	 * unless a column sets its own style.
	 */
	public static final ReportTemplateBuilder reportTemplate = DynamicReports.template().setColumnStyle(columnStyle)
			.setColumnTitleStyle(columnTitleStyle);

	/**
	 * Foreground colours for the value rows, the first for row 3 and the second for row 5.
	 */
	private static final int FIRST_RESOURCE_COLOR = 0x7A8A9A;
	private static final int SECOND_RESOURCE_COLOR = 0xD96546;

	static {

		// Static blocks run after the field initializers above them, so tableStyle is already set
		// here. When TitleExpression is true this condition restyles header rows with font size 15
		// and no padding.
		ConditionalStyleBuilder titleCondition = Styles
				.conditionalStyle(new TitleExpression())
				.setFontName("FontUTF8")
				.setVerticalTextAlignment(VerticalTextAlignment.MIDDLE)
				.setHorizontalTextAlignment(HorizontalTextAlignment.CENTER)
				.setPadding(0).setFontSize(15).setForegroundColor(new Color(0xAAAAAA));

		ConditionalStyleBuilder thirdRowCondition = Styles
				.conditionalStyle(new ThirdRowExpression())
				.setForegroundColor(
						new Color(FIRST_RESOURCE_COLOR))
				.setFontSize(25);

		ConditionalStyleBuilder fifthhRowCondition = Styles
				.conditionalStyle(new FifthRowExpression())
				.setForegroundColor(
						new Color(SECOND_RESOURCE_COLOR))
				.setFontSize(25);

		// Each cell checks the added conditions against its row; the row sets are disjoint, so at
		// most one applies. Row 1 matches none and keeps the size-15 base look.
		titleStyle = stl.style(tableStyle).setFontSize(15)
				.setForegroundColor(new Color(0xAAAAAA)).addConditionalStyle(titleCondition)
				.addConditionalStyle(thirdRowCondition)
				.addConditionalStyle(fifthhRowCondition);

	}

	// Matches the header rows (2 and 4)
	private static class TitleExpression extends
			AbstractSimpleExpression<Boolean> {
		private static final long serialVersionUID = 1L;

		@Override
		public Boolean evaluate(ReportParameters reportParameters) {
			// The column row number counts detail rows within the current column and starts at 1.
			Integer num = reportParameters.getColumnRowNumber();

			// Rows 2 and 4 are the rows where MonitorTableDataProvider writes indicator headers.
			if (num.equals(2) || num.equals(4)) {
				return true;
			} else {
				return false;
			}

		}
	}

	// Matches the value row of the first indicator
	private static class ThirdRowExpression extends
			AbstractSimpleExpression<Boolean> {
		private static final long serialVersionUID = 1L;

		@Override
		public Boolean evaluate(ReportParameters reportParameters) {
			Integer num = reportParameters.getColumnRowNumber();
			// Row 3 holds the first indicator's values when that indicator is present.
			if (num.equals(3)) {
				return true;
			}

			return false;
		}

	}

	// Matches the value row of the second indicator
	private static class FifthRowExpression extends
			AbstractSimpleExpression<Boolean> {
		private static final long serialVersionUID = 1L;

		@Override
		public Boolean evaluate(ReportParameters reportParameters) {
			Integer num = reportParameters.getColumnRowNumber();
			// Row 5 exists only when both indicators are present.
			if (num.equals(5)) {
				return true;
			}

			return false;
		}

	}

}
