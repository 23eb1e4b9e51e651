package rs.zendenix.icmynet.nms.client.ui.devices.commands;

import java.util.List;

import rs.zendenix.icmynet.model.typology.SubdeviceType;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class GetSubdeviceTabNamesResponse extends Response {
	
	private static final long serialVersionUID = 1L;

	public List<SubdeviceType> getList() {
		return list;
	}

	public void setList(List<SubdeviceType> list) {
		this.list = list;
	}

	/**
	 * Tab names come back as subdevice types, and the list is null until setList is called.
	 */
	private List<SubdeviceType> list;
}
