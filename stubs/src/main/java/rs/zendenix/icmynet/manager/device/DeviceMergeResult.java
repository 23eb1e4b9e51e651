/* Stand-in for the host application's result of a full device merge: the stored device the discovered one was merged into. */
package rs.zendenix.icmynet.manager.device;

import rs.zendenix.icmynet.model.device.Device;

public class DeviceMergeResult {

	private final Device mergedDevice;

	public DeviceMergeResult(Device mergedDevice) {
		this.mergedDevice = mergedDevice;
	}

	public Device getMergedDevice() {
		return mergedDevice;
	}
}
