package rs.zendenix.icmynet.nms.client.settings.commands;

import java.util.List;

import rs.zendenix.icmynet.model.typology.ValueType;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class ValuesTypeResponse extends Response{

	private static final long serialVersionUID = 1L;
	
	/**
	 * No initializer, so this is null until setValueList is called and callers cannot assume an
	 * empty list.
	 */
	private List<ValueType> valueList;
	
	public ValuesTypeResponse() {
	    super();
    }

	public List<ValueType> getValueList() {
		return valueList;
	}

	public void setValueList(List<ValueType> valueList) {
		this.valueList = valueList;
	}
	
}
