/* Stand-in for the host application's ReportBuilderTemplate: the common header (logo, title, period) and footer (link, text, page) of its PDF reports. */
package rs.zendenix.icmynet.view.commons.report;

import java.awt.Color;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.sf.dynamicreports.report.builder.DynamicReports;
import net.sf.dynamicreports.report.builder.component.ComponentBuilder;
import net.sf.dynamicreports.report.builder.component.HorizontalListBuilder;
import net.sf.dynamicreports.report.builder.component.TextFieldBuilder;
import net.sf.dynamicreports.report.builder.component.VerticalListBuilder;
import net.sf.dynamicreports.report.builder.style.StyleBuilder;
import net.sf.dynamicreports.report.constant.HorizontalTextAlignment;
import net.sf.dynamicreports.report.constant.HorizontalImageAlignment;
import net.sf.dynamicreports.report.constant.VerticalTextAlignment;

public class ReportBuilderTemplate {

	private static final Color TEXT_COLOR = new Color(0x333333);
	private static final Color LINE_COLOR = new Color(0x484C48);

	private static final StyleBuilder TITLE_STYLE = DynamicReports.stl.style().setForegroundColor(TEXT_COLOR)
			.setFontSize(14).bold().setVerticalTextAlignment(VerticalTextAlignment.MIDDLE);
	private static final StyleBuilder SUBTITLE_STYLE = DynamicReports.stl.style().setForegroundColor(TEXT_COLOR)
			.setFontSize(10).setVerticalTextAlignment(VerticalTextAlignment.MIDDLE);
	private static final StyleBuilder FOOTER_STYLE = DynamicReports.stl.style().setForegroundColor(TEXT_COLOR)
			.setFontSize(7).setVerticalTextAlignment(VerticalTextAlignment.MIDDLE);
	private static final StyleBuilder LINK_STYLE = DynamicReports.stl.style(FOOTER_STYLE)
			.setForegroundColor(new Color(0x1F5FA8)).underline();

	private ReportBuilderTemplate() {
	}

	/**
	 * The report header: the title, an optional subtitle and the period from - to on the left, the
	 * logo (when the image file exists) on the right, and a rule below.
	 */
	public static ComponentBuilder<?, ?> createHeaderComponent(String title, String subtitle, Date from, Date to,
			String imagePath) {
		SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm");
		VerticalListBuilder texts = DynamicReports.cmp.verticalList();
		texts.add(DynamicReports.cmp.text(title == null ? "" : title).setStyle(TITLE_STYLE));
		if (subtitle != null && !subtitle.isEmpty()) {
			texts.add(DynamicReports.cmp.text(subtitle).setStyle(SUBTITLE_STYLE));
		}
		if (from != null && to != null) {
			texts.add(DynamicReports.cmp.text("Period: " + format.format(from) + " - " + format.format(to))
					.setStyle(SUBTITLE_STYLE));
		}

		HorizontalListBuilder header = DynamicReports.cmp.horizontalList(texts);
		if (imagePath != null && new File(imagePath).isFile()) {
			header.add(DynamicReports.cmp.image(imagePath).setFixedDimension(120, 40)
					.setHorizontalImageAlignment(HorizontalImageAlignment.RIGHT));
		}
		return DynamicReports.cmp.verticalList(header,
				DynamicReports.cmp.line().setPen(DynamicReports.stl.pen1Point().setLineColor(LINE_COLOR)),
				DynamicReports.cmp.verticalGap(8));
	}

	/**
	 * The page footer: a rule, then the footer text and link on the left and "Page x of y" on the
	 * right; a null text or link is left out.
	 */
	public static ComponentBuilder<?, ?> createFooterComponent(int page, int pages, String link, String text) {
		HorizontalListBuilder row = DynamicReports.cmp.horizontalList();
		VerticalListBuilder left = DynamicReports.cmp.verticalList();
		if (text != null && !text.isEmpty()) {
			left.add(DynamicReports.cmp.text(text).setStyle(FOOTER_STYLE));
		}
		if (link != null && !link.isEmpty()) {
			TextFieldBuilder<String> linkField = DynamicReports.cmp.text(link).setStyle(LINK_STYLE)
					.setHyperLink(DynamicReports.hyperLink(link));
			left.add(linkField);
		}
		row.add(left);
		row.add(DynamicReports.cmp.text("Page " + page + " of " + pages).setStyle(FOOTER_STYLE)
				.setHorizontalTextAlignment(HorizontalTextAlignment.RIGHT));
		return DynamicReports.cmp.verticalList(
				DynamicReports.cmp.line().setPen(DynamicReports.stl.pen1Point().setLineColor(LINE_COLOR)), row);
	}
}
