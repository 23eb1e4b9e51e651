package rs.zendenix.icmynet.nms.client.ui.devices.widgets;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.HashSet;

import rs.zendenix.icmynet.nms.shared.DeviceDiscoveryJob;

public class DeviceDiscoveryOptions extends Composite {

  private static Binder uiBinder = GWT.create(Binder.class);
  @UiField Label name;
  @UiField VerticalPanel options;

  interface Binder extends UiBinder<Widget, DeviceDiscoveryOptions> { }
  private HashSet<DeviceDiscoveryJob> selected;
  
  public DeviceDiscoveryOptions(final String device) {
    selected = new HashSet<DeviceDiscoveryJob>();
    initWidget(uiBinder.createAndBindUi(this));
    
    String text = device;
    // Names longer than 15 characters keep their first 14 and gain "...". For example, a
    // 20-character name is shown as 17 characters.
    if (text.length() > 15) text = text.substring(0, 14) + "...";
    name.setText(text);
    
    for (final DeviceDiscoveryJob job : DeviceDiscoveryJob.values()) {
      CheckBox box = new CheckBox(job.getLabel());
      box.setValue(job.isChecked());
      // The set starts with the jobs that are checked by default, so it matches the boxes before
      // the user changes anything.
      if (job.isChecked()) selected.add(job);
      box.addValueChangeHandler(new ValueChangeHandler<Boolean>() {

        @Override
        public void onValueChange(ValueChangeEvent<Boolean> event) {
          if (event.getValue()) selected.add(job);
          else selected.remove(job);
        }
      });
      options.add(box);
    }
  }

  public void test(String[] x) {
    
  }
  
  /**
   * This returns the live set, which the checkbox handlers keep changing after the call.
   */
  public HashSet<DeviceDiscoveryJob> getSelected() {
    return selected;
  }
  
}
