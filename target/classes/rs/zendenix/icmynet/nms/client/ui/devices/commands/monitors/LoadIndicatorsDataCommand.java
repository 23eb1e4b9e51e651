package rs.zendenix.icmynet.nms.client.ui.devices.commands.monitors;

import java.util.Date;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

public class LoadIndicatorsDataCommand extends Command<LoadIndicatorsDataResponse>{

	
	private static final long serialVersionUID = 1L;
	
	private Date start;
	private Date end;
	private long monitorId;
	
	/**
	 * Serialization constructor. It leaves both dates null and monitorId 0.
	 */
	public LoadIndicatorsDataCommand(){
		
	}
	
	/**
	 * start and end are stored as given, with no check of null or of their order.
	 */
	public LoadIndicatorsDataCommand(SecureSession session, long monitorId, Date start, Date end){
		super(session);
		this.monitorId = monitorId;
		this.start = start;
		this.end = end;
	}
	
	public Date getStart() {
		return start;
	}
	
	public Date getEnd() {
		return end;
	}

	public long getMonitorId() {
		return monitorId;
	}
}
