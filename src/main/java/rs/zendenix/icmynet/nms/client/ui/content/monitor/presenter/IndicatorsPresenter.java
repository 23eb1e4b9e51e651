/*
 * Fetches indicator datasets for one monitor over the framework's current timeframe and passes
 * them to an IndicatorsListener. loadData blocks the listener's display with a glass panel and
 * runs the command asynchronously. When the reply arrives it unblocks the display, then picks one
 * of the two loadResponseData overloads according to the compare flag. Each overload checks list
 * sizes and nulls, then calls listener.onDataLoad with one, two or four datasets.
 */
package rs.zendenix.icmynet.nms.client.ui.content.monitor.presenter;

import java.util.List;

import rs.zendenix.icmynet.model.device.Monitor;
import rs.zendenix.icmynet.nms.client.ui.content.monitor.widgets.IndicatorsWidget;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.monitors.LoadIndicatorsDataCommand;
import rs.zendenix.icmynet.nms.client.ui.devices.commands.monitors.LoadIndicatorsDataResponse;
import rs.zendenix.icmynet.nms.shared.content.overview.indicators.ResourceIndicatorsData;
import rs.zendenix.icmynet.view.commons.panel.glass.GlassPanelManager;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;
import rs.zendenix.icmynet.view.framework.client.message.MessageType;
import rs.zendenix.icmynet.view.framework.client.service.ServiceResponse;

public class IndicatorsPresenter {
	private IndicatorsListener listener;

	public IndicatorsPresenter(IndicatorsListener listener) {
		this.listener = listener;
	}

	public void loadData(boolean compare, Monitor monitor) {
		final LoadIndicatorsDataCommand cmd = new LoadIndicatorsDataCommand(
				Framework.getSession("nms"),
				monitor.getId(), Framework.getState().getTimeframe().getStart(),
				Framework.getState().getTimeframe().getEnd());

		// The display is cast to IndicatorsWidget, so the listener's display must be that widget;
		// otherwise the cast throws ClassCastException before any request is sent.
		GlassPanelManager.get((IndicatorsWidget) listener.getDisplay()).block();
		Framework.execute(cmd, new ServiceResponse<LoadIndicatorsDataResponse>() {

			@Override
			public void onResponse(final LoadIndicatorsDataResponse result) {
				// Unblocking comes before the success check, so the overlay is lifted on failed
				// replies too.
				GlassPanelManager.get((IndicatorsWidget) listener.getDisplay())
						.unblock();

				if (result.isSuccess()) {
					if (compare) {
						loadResponseData(result.getIndicatorsDatasets(),
								result.getCompareIndicatorsDatasets());
					} else {
						loadResponseData(result.getIndicatorsDatasets());
					}
				} else {
					Framework.fireEvent(new MessageEvent(MessageType.CRITICAL,
							"Something went wrong."));
				}
			}
		});
	}
	
	private void loadResponseData(List<ResourceIndicatorsData> indicatorsData) {
		  // Returns without calling the listener when the list is null, empty or starts with null.
		  // A second non-null entry selects the two-dataset call.
		  if (indicatorsData == null || (indicatorsData != null && indicatorsData.size() == 0) || indicatorsData.get(0) == null) return;
		  
		  if ((indicatorsData.size() > 1) && (indicatorsData.get(1) != null)) {
			  listener.onDataLoad(null, indicatorsData.get(0), indicatorsData.get(1));
		  } else {
			  listener.onDataLoad(null, indicatorsData.get(0));
		  }
	  }
	
	private void loadResponseData(List<ResourceIndicatorsData> indicatorsData, List<ResourceIndicatorsData> compareData) {
		  // Both lists must be non-empty. Indicators [a, b] with compare [c, d] gives
		  // onDataLoad(null, a, b, c, d). With compare [c] or [c, null] it gives onDataLoad(null,
		  // a, b). Indicators [a] gives onDataLoad(null, a) and the compare data is dropped.
		  if (indicatorsData == null || (indicatorsData != null && indicatorsData.size() == 0) || compareData == null || (compareData != null && compareData.size() == 0)) return;
		  if (indicatorsData.get(0) == null) return;
		  if ((indicatorsData.size() > 1) && (indicatorsData.get(1) != null)) {
			  // compare values are only passed when both compare datasets are present
			  if ((compareData.get(0) == null) || (compareData.size() <= 1) || (compareData.get(1) == null)){
				  listener.onDataLoad(null, indicatorsData.get(0), indicatorsData.get(1));
			  } else {
				  listener.onDataLoad(null, indicatorsData.get(0), indicatorsData.get(1), compareData.get(0), compareData.get(1));
			  }
		  } else {
			  listener.onDataLoad(null, indicatorsData.get(0));
		  }
	  }
}
