package rs.zendenix.icmynet.nms.client.ui.devices.commands.monitors;

import java.util.Date;

import rs.zendenix.icmynet.view.framework.client.service.aa.SecureSession;
import rs.zendenix.icmynet.view.framework.client.service.command.Command;

/**
 * Loads data of specified monitor (group)
 *
 */
public class LoadDataCommand extends Command<LoadDataResponse> {
	private static final long serialVersionUID = 1L;
	private Date start;
	private Date end;
	private long monitorId;
	private int sampleCount;
	private boolean twoColored = false;
	
	public static final int DEFAULT_SAMPLE_COUNT = 100;
	
	/** 
	 * Serialization constructor
	 */
	public LoadDataCommand() {
		
	}
	public LoadDataCommand(SecureSession session, long monitorId, Date start,
			Date end) {
		super(session);
		this.monitorId = monitorId;
		this.start = start;
		this.end = end;
		// Callers that give no sample count get DEFAULT_SAMPLE_COUNT, so 100 samples.
		this.sampleCount=DEFAULT_SAMPLE_COUNT;
		}

	
	public LoadDataCommand(SecureSession session, long monitorId, Date start,
				Date end, int sampleCount, boolean twoColored) {
		// Delegates first so the defaults are set, then overrides them. The given sampleCount is
		// stored unchecked, including zero or negative values.
		this(session, monitorId, start, end);
		this.sampleCount=sampleCount;
		this.setTwoColored(twoColored);
	}
	
	public Date getStart() {
		return start;
	}

	public Date getEnd() {
		return end;
	}
	
	public int getSampleCount() {
		return sampleCount;
	}

	public long getMonitorId() {
		return monitorId;
	}
	/**
	 * @return the twoColored
	 */
	public boolean isTwoColored() {
		return twoColored;
	}
	/**
	 * @param twoColored the twoColored to set
	 */
	public void setTwoColored(boolean twoColored) {
		this.twoColored = twoColored;
	}
	
	

}
