package rs.zendenix.icmynet.nms.client.ui.devices.widgets;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rs.zendenix.icmynet.nms.shared.DiscoveryJob;
import rs.zendenix.icmynet.nms.shared.devices.AddressSetValidator;
import rs.zendenix.icmynet.view.commons.input.InvalidInputException;
import rs.zendenix.icmynet.view.commons.input.SmartTextBox;
import rs.zendenix.icmynet.view.commons.input.validation.IsValidatable;

public class DiscoveryOptions extends Composite {

	private static Binder uiBinder = GWT.create(Binder.class);
	@UiField VerticalPanel jobs;
	@UiField VerticalPanel params;
	@UiField Style style;
	
	interface Binder extends UiBinder<Widget, DiscoveryOptions> { }
	private DiscoveryJob selected;
	private List<IsValidatable> validatable;
	private HashMap<String, String> parameters;
	
	interface Style extends CssResource {
		String paramLabel();
		String paramValue();
	}
	
	public DiscoveryOptions() {
		initWidget(uiBinder.createAndBindUi(this));
		validatable = new ArrayList<IsValidatable>();
		parameters = new HashMap<String, String>();

		// Only DISCOVER_DEVICES is offered. It is shown as a plain label, not as a choice.
		Label lab = new Label(" - "+ DiscoveryJob.DISCOVER_DEVICES.getLabel());
		jobs.add(lab);
		selected = DiscoveryJob.DISCOVER_DEVICES;
		adjustParameters(DiscoveryJob.DISCOVER_DEVICES);
	}
	
	public DiscoveryJob getSelected() {
		return selected;
	}

	public HashMap<String, String> getJobParameters() {
		return parameters;
	}

	/**
	 * Stops at the first box whose validation throws. Any boxes after it are not validated.
	 */
	public boolean checkParameterValidity() {
		boolean success = true;
		
		try {
			for (IsValidatable v : validatable) {
				v.validate();
			}
		} catch (InvalidInputException e) {
			success = false;
		}
		return success;
	}
	
	private void adjustParameters(DiscoveryJob job) {
		// The count is read once, and index 0 is removed that many times, because every removal
		// shifts the remaining widgets down.
		int childCnt = params.getWidgetCount();
		for (int i = 0; i < childCnt; i++)
			params.remove(0);
		
		// Old values and validators are dropped so that only the current job's boxes take part.
		parameters.clear();
		validatable.clear();
		if (job == DiscoveryJob.DISCOVER_DEVICES) {
			final HorizontalPanel whiteListRow = new HorizontalPanel();
			final String whiteKey = "whiteList";
			Label whiteLab = new Label("Addresses to test:");
			whiteLab.setStyleName(style.paramLabel());
			whiteListRow.add(whiteLab);
			final SmartTextBox whiteVal = new SmartTextBox();
			whiteVal.addStyleName(style.paramValue());
			whiteVal.addValidator(new AddressSetValidator());
			whiteVal.addChangeHandler(new ChangeHandler() {
				
				@Override
				public void onChange(ChangeEvent event) {
					// A value is stored only on a change event. If the user never edits a box, its
					// key is never in the map. If getValue throws, the map keeps its previous
					// entry.
					try {
						parameters.put(whiteKey, whiteVal.getValue());
					} catch (InvalidInputException e) {}
				}
			});
			validatable.add(whiteVal);
			whiteListRow.add(whiteVal);
			params.add(whiteListRow);

			final HorizontalPanel blackListRow = new HorizontalPanel();
			final String blackKey = "blackList";
			Label blackLab = new Label("Addresses to skip:");
			blackLab.setStyleName(style.paramLabel());
			blackListRow.add(blackLab);
			final SmartTextBox blackVal = new SmartTextBox();
			blackVal.addStyleName(style.paramValue());
			blackVal.addValidator(new AddressSetValidator());
			blackVal.addChangeHandler(new ChangeHandler() {
				
				@Override
				public void onChange(ChangeEvent event) {
					try {
						parameters.put(blackKey, blackVal.getValue());
					} catch (InvalidInputException e) {}
				}
			});
			validatable.add(blackVal);
			blackListRow.add(blackVal);
			params.add(blackListRow);
			// Deferred so that focus is requested after the current event cycle, once the box has
			// been attached.
			Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
		  	  
		  	  @Override
		  	  public void execute() {
		  		whiteVal.setFocus(true);
		  	  }
		    });
		}
	}
}
