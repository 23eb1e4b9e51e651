/* Stand-in for the host application: serves report/monitor and report/monitorgroup under the module's base URL.
 * The query string is the Base64 of the client's "|"-separated parameters; the PDF goes back as application/pdf. */
package rs.zendenix.icmynet.view.framework.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import rs.zendenix.icmynet.nms.server.report.MonitorGroupReportBuilder;
import rs.zendenix.icmynet.nms.server.report.MonitorReportBuilder;

public class ReportServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/** MonitorReportBuilder reads up to index 14; without card data the client sends fewer fields. */
	private static final int MONITOR_REPORT_FIELDS = 15;

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String query = request.getQueryString() == null ? "" : request.getQueryString();
		String[] params = new String(Base64.getDecoder().decode(query), StandardCharsets.UTF_8).split("\\|", -1);
		response.setContentType("application/pdf");
		if (request.getRequestURI().endsWith("/monitorgroup")) {
			new MonitorGroupReportBuilder(params).createPDFReport(response.getOutputStream());
		} else {
			params = Arrays.copyOf(params, Math.max(params.length, MONITOR_REPORT_FIELDS));
			new MonitorReportBuilder(params).createPDFReport(response.getOutputStream());
		}
	}
}
