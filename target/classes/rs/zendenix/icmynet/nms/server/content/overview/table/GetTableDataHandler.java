package rs.zendenix.icmynet.nms.server.content.overview.table;

import java.util.List;

import javax.persistence.EntityManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import rs.zendenix.icmynet.model.device.Device;
import rs.zendenix.icmynet.nms.client.ui.content.overview.table.command.GetTableDataCommand;
import rs.zendenix.icmynet.nms.client.ui.content.overview.table.command.GetTableDataResponse;
import rs.zendenix.icmynet.nms.server.content.overview.table.handler.QueryExecutorOverviewCountTableDataHandler;
import rs.zendenix.icmynet.nms.server.content.overview.table.handler.QueryExecutorOverviewTableDataHandler;
import rs.zendenix.icmynet.nms.shared.content.overview.request.NmsOverviewRequest;
import rs.zendenix.icmynet.nms.shared.content.overview.table.NmsOverviewCountTableHandler;
import rs.zendenix.icmynet.nms.shared.content.overview.table.NmsOverviewTableData;
import rs.zendenix.icmynet.nms.shared.content.overview.table.NmsOverviewTableHandler;
import rs.zendenix.icmynet.view.framework.server.rpc.EmCommandHandler;

/**
 * Serves the overview table. Rows come from one query and the total from a separate count query,
 * both on the same EntityManager.
 */
public class GetTableDataHandler extends EmCommandHandler<GetTableDataCommand, GetTableDataResponse> {
	private static final Logger logger = LogManager.getLogger(GetTableDataHandler.class);

	public Class<GetTableDataCommand> getCommandClass() {
		return GetTableDataCommand.class;
	}

	@Override
	public GetTableDataResponse handle(EntityManager em,
			GetTableDataCommand command) {
		GetTableDataResponse response = new GetTableDataResponse();
		try {
			// create handler
			NmsOverviewTableHandler handler = new QueryExecutorOverviewTableDataHandler(em);
			NmsOverviewCountTableHandler countHandler = new QueryExecutorOverviewCountTableDataHandler(em);
			
			// get request from command
			NmsOverviewRequest request = command.getRequest();
			
			NmsOverviewTableData result = new NmsOverviewTableData();
			
			//run query
			List<Device> devices = request.accept(handler);
			// count query
			int totalRowCount = request.acceptCount(countHandler);
			
			// The total comes from the count query, not from devices.size(), so it can differ from
			// the number of rows returned.
			result.setTotalRowCount(totalRowCount);
			result.setElements(OverviewTableElementFactory.get(em).from(devices));
			response.setData(result);
			
			response.setSuccess(true);
			
			return response;
		} catch (Exception e) {
			// Any exception, including one thrown while building elements, is logged and returned
			// as success false. It never reaches the caller.
			logger.error(e.getMessage(), e);
			response.setSuccess(false);
			
			return response;
		}
	}

}
