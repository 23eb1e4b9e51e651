package rs.zendenix.icmynet.nms.client.settings;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.Style;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Widget;

import rs.zendenix.icmynet.nms.client.NmsModule;
import rs.zendenix.icmynet.view.commons.panel.RequiresActivate;
import rs.zendenix.icmynet.view.commons.tab.AdvancedTabPanel;
import rs.zendenix.icmynet.view.framework.client.resource.AppBundle;
import rs.zendenix.icmynet.view.framework.client.ui.settings.SettingsTabContainer;

/**
 * Settings tab container for the NMS module, stored under the module's tag.
 */
public class NmsSettings extends SettingsTabContainer {

	static interface Binder extends UiBinder<Widget, NmsSettings> {}
	private static Binder uiBinder = GWT.create(Binder.class);
	@UiField(provided = true) AdvancedTabPanel tabs = new AdvancedTabPanel(40.0, Style.Unit.PX, false, false);

	public NmsSettings() {
		// With no animation, a tab switch takes effect at once.
		tabs.setAnimationDuration(0);
		initWidget(uiBinder.createAndBindUi(this));
		constructor(tabs);
		AppBundle.instance.globalStyle().ensureInjected();
		AppBundle.instance.settingsStyle().ensureInjected();
		tabs.addSelectionHandler(new SelectionHandler<Integer>() {
            @Override
            public void onSelection(SelectionEvent<Integer> event)
            {
                ((RequiresActivate) tabs.getWidget(event.getSelectedItem())).activate();
            }
        });
	}

	@Override
	protected String getSettingsItemName() {
		return NmsModule.TAG;
	}
}
