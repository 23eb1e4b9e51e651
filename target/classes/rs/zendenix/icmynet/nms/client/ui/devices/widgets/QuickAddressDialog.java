package rs.zendenix.icmynet.nms.client.ui.devices.widgets;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.event.shared.SimpleEventBus;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.Widget;

import rs.zendenix.icmynet.nms.client.ui.events.AddressSelectEvent;
import rs.zendenix.icmynet.view.commons.button.ImageButton;
import rs.zendenix.icmynet.view.commons.input.InvalidInputException;
import rs.zendenix.icmynet.view.commons.input.SmartTextBox;
import rs.zendenix.icmynet.view.commons.input.validator.NotEmptyValidator;

public class QuickAddressDialog extends DialogBox {

	private static Binder uiBinder = GWT.create(Binder.class);
	@UiField SmartTextBox address;
	@UiField ImageButton execute;
	@UiField ImageButton cancel;
	private EventBus bus;
	
	interface Binder extends UiBinder<Widget, QuickAddressDialog> {}

	public QuickAddressDialog() {
		setText("IP Address / Host");
		setWidget(uiBinder.createAndBindUi(this));
		setStylePrimaryName("quick-device-dialog");
		
		// The dialog has its own private bus. Only handlers added through addAddressSelectHandler
		// see its events.
		bus = new SimpleEventBus();
		
		execute.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				try {
					// If setDevice throws InvalidInputException, hide is skipped and the dialog
					// stays open.
					setDevice();
					hide();
				} catch (InvalidInputException e) {}
			}
		});
		
		cancel.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				hide();
			}
		});
		
		// Deferred so that focus is requested after the dialog's widgets have been attached.
		Scheduler.get().scheduleDeferred(new Scheduler.ScheduledCommand() {
	  	  
	  	  @Override
	  	  public void execute() {
	  		address.setFocus(true);
	  	  }
	    });
		
		validation();
	}
	
	private void validation() {
		address.addValidator(new NotEmptyValidator());
	}
	
	public HandlerRegistration addAddressSelectHandler(AddressSelectEvent.Handler handler){
		return bus.addHandler(AddressSelectEvent.TYPE, handler);
	}
	
	@Override
	protected void onPreviewNativeEvent(Event.NativePreviewEvent event) {
		try {
			int key = event.getNativeEvent().getKeyCode();
			switch (key) {
			case KeyCodes.KEY_ENTER:
				// When setDevice throws, the break is never reached. The exception ends the
				// switch, and the dialog stays open.
				setDevice();
				hide();
				break;
			case KeyCodes.KEY_ESCAPE:
				hide();
				break;
			default:
				break;
			}
		} catch (InvalidInputException e) {}
	}
	
	private void setDevice() throws InvalidInputException {
		
		// The raw text is sent as typed, with no trimming.
		bus.fireEvent(new AddressSelectEvent(address.getText()));
	}
	
}
