package rs.zendenix.icmynet.nms.client.settings.commands.types;

import java.util.List;

import rs.zendenix.icmynet.model.typology.ValueType;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class ValuesTypeResponse  extends Response {
	private static final long serialVersionUID = 1L;
    /**
     * Null until setValueList is called. The empty constructor does not create a list.
     */
    private List<ValueType> valueList;

    public ValuesTypeResponse()
    { 
    }

    public List<ValueType> getValueList() {
        return valueList;
    }

    public void setValueList(List<ValueType> valueList) {
        this.valueList = valueList;
    }
}
