package rs.zendenix.icmynet.nms.client.settings.commands.types;

import java.util.List;

import rs.zendenix.icmynet.model.typology.SubdeviceType;
import rs.zendenix.icmynet.view.framework.client.service.command.Response;

public class GetSubdeviceTypesResponse extends Response {
	private static final long serialVersionUID = 1L;
	
	private List<SubdeviceType> subdeviceTypeList;
	/**
	 * Set independently of the list, so it need not equal the list size. Defaults to 0.
	 */
	private int totalCnt;
 
	public List<SubdeviceType> getSubdeviceTypeList(){
		return subdeviceTypeList;
	}
	
	public void setSubdeviceTypeList(List<SubdeviceType> subdeviceTypeList){
		this.subdeviceTypeList = subdeviceTypeList;
	}

	public int getTotalCnt() {
		return totalCnt;
	}

	public void setTotalCnt(int totalCnt) {
		this.totalCnt = totalCnt;
	}
}
