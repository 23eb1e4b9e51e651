/*
 * Answers a load-data command by running a MonitorDataLoader over the command's monitor, time
 * range and sample count, then copying its datasets, resource names and units, and success flag
 * into a new response.
 */
package rs.zendenix.icmynet.nms.server.monitors.dataloader;

import rs.zendenix.icmynet.nms.client.ui.devices.commands.monitors.LoadDataCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.monitors.LoadDataResponse;
import rs.zendenix.icmynet.view.framework.server.rpc.CommandHandler;

public class LoadDataHandler implements
		CommandHandler<LoadDataCommand, LoadDataResponse> {

	public Class<LoadDataCommand> getCommandClass() {
		return LoadDataCommand.class;
	}

	@Override
	public LoadDataResponse handle(LoadDataCommand cmd) {
		LoadDataResponse response = new LoadDataResponse();

		MonitorDataLoader mdl = new MonitorDataLoader(cmd.getMonitorId(),
				cmd.getStart(), cmd.getEnd(), cmd.getSampleCount());
		mdl.setTwoColored(cmd.isTwoColored());
		// Must run before getResult is read; if no dataset was added, the response gets a null
		// list, not an empty one.
		mdl.load();
		response.setDatasets(mdl.getResult().getDatasets());
		response.setResourcesNameAndUnit(mdl.getResult().getResourcesNameAndUnit());
		response.setSuccess(mdl.isSuccess());

		return response;
	}

}
