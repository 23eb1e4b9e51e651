/* Stand-in for the host application's start page: shows NmsModule, or NmsSettings at #settings:nms..., shows the
 * messages of MessageEvent (a click shows their details), hands a SwitchModuleEvent to the module it names (only
 * "nms" lives here), and hands #alarm:<eventClickSource>:<eventSource> over as the alarm module's switch. */
package rs.zendenix.icmynet.view.framework.client.host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.user.client.History;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RootLayoutPanel;
import com.google.gwt.user.client.ui.Widget;

import rs.zendenix.icmynet.nms.client.NmsModule;
import rs.zendenix.icmynet.nms.client.settings.NmsSettings;
import rs.zendenix.icmynet.view.framework.client.Framework;
import rs.zendenix.icmynet.view.framework.client.event.SwitchModuleEvent;
import rs.zendenix.icmynet.view.framework.client.message.MessageEvent;

public class HostEntryPoint implements EntryPoint {

	private final DockLayoutPanel page = new DockLayoutPanel(Unit.PX);
	private final Label message = new Label();
	private List<String> details = new ArrayList<String>();
	private NmsModule module;
	private NmsSettings settings;
	private Widget center;

	@Override
	public void onModuleLoad() {
		message.getElement().setId("host-message");
		page.addSouth(message, 24);
		RootLayoutPanel.get().add(page);
		Framework.addEventHandler(MessageEvent.TYPE, new MessageEvent.Handler() {
			@Override
			public void onMessage(MessageEvent event) {
				message.setText(event.getMessageType() + ": " + event.getMessage());
				details = event.getDetails();
			}
		});
		message.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				showDetails();
			}
		});
		Framework.addEventHandler(SwitchModuleEvent.TYPE, new SwitchModuleEvent.Handler() {
			@Override
			public void onSwitchModule(SwitchModuleEvent event) {
				if (NmsModule.TAG.equals(event.getModuleTo())) {
					showModule().onModuleSwitch(event.getModuleFrom(), event.getSwitchParameters());
				} else {
					message.setText("The " + event.getModuleTo() + " module is not part of this application.");
				}
			}
		});
		History.addValueChangeHandler(new ValueChangeHandler<String>() {
			@Override
			public void onValueChange(ValueChangeEvent<String> event) {
				show(event.getValue());
			}
		});
		Framework.init(new Runnable() {
			@Override
			public void run() {
				show(History.getToken());
			}
		});
	}

	private void show(String token) {
		if (token.startsWith("alarm:")) {
			String[] parts = token.split(":", 3);
			Map<String, String> parameters = new HashMap<String, String>();
			parameters.put("eventClickSource", parts[1]);
			parameters.put("eventSource", parts.length > 2 ? parts[2] : "");
			showModule().onModuleSwitch("alarm", parameters);
		} else if (token.startsWith("settings:nms")) {
			if (module != null) {
				module.setInactive();
			}
			if (settings == null) {
				settings = new NmsSettings();
			}
			setCenter(settings);
		} else {
			showModule().setActive();
		}
	}

	private void showDetails() {
		if (details.isEmpty()) {
			return;
		}
		FlowPanel lines = new FlowPanel();
		for (String line : details) {
			lines.add(new Label(line));
		}
		DialogBox box = new DialogBox(true, true);
		box.setText("Details");
		box.setWidget(lines);
		box.center();
	}

	private NmsModule showModule() {
		if (module == null) {
			module = new NmsModule();
		}
		setCenter(module);
		return module;
	}

	private void setCenter(Widget widget) {
		if (center != widget) {
			if (center != null) {
				page.remove(center);
			}
			page.add(widget);
			center = widget;
		}
	}
}
