/*
 * Lists the given discovery jobs inside a scroll panel. In multiselect mode they are checkboxes;
 * otherwise they are radio buttons sharing the group "jobs". Each job is followed by label and
 * text-box rows for its parameters, visible only while the job is selected. Button handlers keep
 * the selected set and row visibility in step, and getJobParameters reads, validates and collects
 * the boxes of the selected jobs. Size setters refresh the scroll panel so it recomputes its
 * layout.
 */
package rs.zendenix.icmynet.nms.client.ui.devices.widgets;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style.Display;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RadioButton;
import com.google.gwt.user.client.ui.Widget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import rs.zendenix.icmynet.nms.shared.DiscoveryJobEnum;
import rs.zendenix.icmynet.view.commons.input.InvalidInputException;
import rs.zendenix.icmynet.view.commons.input.SmartTextBox;
import rs.zendenix.icmynet.view.commons.panel.CustomScrollPanel;

public class DiscoveryWidget extends Composite {

	private static Binder uiBinder = GWT.create(Binder.class);
	@UiField DockLayoutPanel mainPanel;
	@UiField CustomScrollPanel scrollPanel;
	@UiField Style style;
	@UiField Label name;
	@UiField Label chooseLabel;
	@UiField FlowPanel nameContainer;
	
	interface Binder extends UiBinder<Widget, DiscoveryWidget> { }
	interface Style extends CssResource {
		String paramLabel();
		String paramValue();
	}
	private HashSet<DiscoveryJobEnum> selected;
	/**
	 * Only jobs whose getParams is non-null get an entry, keyed by parameter name.
	 */
	private HashMap<DiscoveryJobEnum, HashMap<String, SmartTextBox>> parameterWidgets;
	/**
	 * Rebuilt by each getJobParameters call and returned as the same instance.
	 */
	private HashMap<DiscoveryJobEnum, HashMap<String, String>> parameters;
	
	public DiscoveryWidget(DiscoveryJobEnum[] discoveryJobs, boolean isMultiselect) {
		this(null, discoveryJobs, isMultiselect);
	}
	
	public DiscoveryWidget(String forDevice, DiscoveryJobEnum[] discoveryJobs, boolean isMultiselect) {	
		initWidget(uiBinder.createAndBindUi(this));
		
		scrollPanel.getContainer().getElement().getStyle().setProperty("background", "transparent");
		
		if (forDevice != null) {
			name.setText(forDevice);
			// The device header gets 25 units only when a device name is given.
			mainPanel.setWidgetSize(nameContainer, 25);
		}
		// The "choose" label is 25 units tall when there is more than one job to pick from, and
		// collapsed to 0 otherwise.
		mainPanel.setWidgetSize(chooseLabel, discoveryJobs.length > 1 ? 25 : 0);

		selected = new HashSet<DiscoveryJobEnum>();
		parameters = new HashMap<DiscoveryJobEnum, HashMap<String,String>>();
		parameterWidgets = new HashMap<DiscoveryJobEnum, HashMap<String,SmartTextBox>>();

		for (final DiscoveryJobEnum job : discoveryJobs) {
			// GWT's RadioButton extends CheckBox, so the CheckBox casts below work in both modes.
			final Object button = isMultiselect ? new CheckBox(job.getLabel()) : new RadioButton("jobs", job.getLabel());
			((CheckBox)button).getElement().getStyle().setHeight(22, Unit.PX);
			((CheckBox)button).getElement().getStyle().setDisplay(Display.BLOCK);
			((CheckBox)button).getElement().getStyle().setPaddingLeft(30, Unit.PX);
			scrollPanel.add((Widget)button);

			// A lone job counts as selected even if its isChecked default is false, since it has
			// no visible control to tick.
			boolean jobChecked = job.isChecked() || discoveryJobs.length == 1;
			if (discoveryJobs.length == 1){
				// a single job is always selected, so its input element is dropped and only the label stays
				((CheckBox)button).getElement().removeChild(((CheckBox)button).getElement().getFirstChild());
			}
			else {
				((CheckBox)button).setValue(job.isChecked());
			}
			if (jobChecked) selected.add(job);
			
			final ArrayList<HorizontalPanel> discoveryOptions = new ArrayList<HorizontalPanel>();
			
			if (job.getParams() != null) {
				HashMap<String, SmartTextBox> jobParamBoxes = new HashMap<String, SmartTextBox>();
				parameterWidgets.put(job, jobParamBoxes);
				
				// The widest parameter name sets every label width at 7 px per character, e.g.
				// names of 9 and 4 characters give both labels 63 px, so the boxes line up.
				int maxCnt = 0;
				for (String param : job.getParams()) {
					if (param.length() > maxCnt) maxCnt = param.length();
				}
				for (int i = 0; i < job.getParams().size(); i++) {
					String param = job.getParams().get(i);
					HorizontalPanel hp = new HorizontalPanel();
					// Rows start hidden unless their job starts selected.
					hp.setVisible(jobChecked);
					Label l = new Label(param);
					l.setWidth(maxCnt * 7 + "px");
					l.getElement().getStyle().setPaddingLeft(60, Unit.PX);
					l.getElement().getStyle().setDisplay(Display.INLINE_BLOCK);
					hp.add(l);
					
					SmartTextBox stb = new SmartTextBox();
					// Validation is run explicitly in getJobParameters.
					stb.setAutoValidate(false);
					
					stb.addStyleName(style.paramValue());
					// getValidators is indexed in parallel with getParams, one validator per
					// parameter.
					stb.addValidator(job.getValidators().get(i));
					
					jobParamBoxes.put(param,stb);
					hp.add(stb);
					discoveryOptions.add(hp);  // allow hide/show 
					scrollPanel.add(hp);
				}
			}			

			((CheckBox) button).addValueChangeHandler(new ValueChangeHandler<Boolean>() {
			
				@Override
				public void onValueChange(ValueChangeEvent<Boolean> event) {
					// The handler reads the button's current value and is called only for the
					// button that was clicked.
					if (((CheckBox)button).getValue()) {
						if (button instanceof RadioButton) {
							// Only one radio job stays selected, so the previous one is dropped and its rows hidden.
							for (DiscoveryJobEnum other : selected) {
								if (parameterWidgets.get(other) == null) continue;
								// The box's parent is the row panel built for it above, so hiding
								// it hides that whole parameter row.
								for (SmartTextBox stb : parameterWidgets.get(other).values()) stb.getParent().setVisible(false);
							}
							selected.clear();
						}
						selected.add(job);
						for (HorizontalPanel hp : discoveryOptions) hp.setVisible(true);
					} else {
						selected.remove(job);
						for (HorizontalPanel hp : discoveryOptions) hp.setVisible(false);
					}
					// Showing or hiding rows changes the content height, so the scroll panel
					// recomputes it.
					scrollPanel.refresh();
				}
			});
		}
	}
	
	public HashSet<DiscoveryJobEnum> getSelected() {
		return selected;
	}

	/**
	 * For each selected job with parameters, an optional parameter with empty text is left out,
	 * and every other parameter is validated and stored by name. The first failing box throws
	 * InvalidInputException, which leaves the map partly filled.
	 */
	public HashMap<DiscoveryJobEnum, HashMap<String, String>> getJobParameters() throws InvalidInputException {
		// The shared map is emptied first so jobs deselected since the last call drop out.
		parameters.clear();
		for (DiscoveryJobEnum job : selected) {
			HashMap<String, SmartTextBox> jobBoxes = parameterWidgets.get(job);
			if (jobBoxes == null) continue;
			HashMap<String, String> params = new HashMap<String, String>();
			for (int i = 0; i < job.getParams().size(); i++) {
				String param = job.getParams().get(i);
				SmartTextBox stb = jobBoxes.get(param);
				// getOptional is indexed in parallel with getParams.
				if (job.getOptional().get(i)) {  // non-mandatory parameters
					if (stb.getText().length() > 0) {
						stb.validate();
						params.put(param, stb.getText());						
					}	
				} else {
					stb.validate();
					params.put(param, stb.getText());
				}
			}
			parameters.put(job, params);
		}
		return parameters;
	}

	@Override
	public void setWidth(String width) {
		// Every size override resizes first and then refreshes the scroll panel to match the new
		// bounds.
		super.setWidth(width);
		scrollPanel.refresh();
	}

	@Override
	public void setHeight(String height) {
		super.setHeight(height);
		scrollPanel.refresh();
	}

	@Override
	public void setPixelSize(int width, int height) {
		super.setPixelSize(width, height);
		scrollPanel.refresh();
	}

	@Override
	public void setSize(String width, String height) {
		super.setSize(width, height);
		scrollPanel.refresh();
	}
	
}
