package rs.zendenix.icmynet.nms.shared;

/**
 * Says what the identifiers name. Anything other than DEVICE is deleted as a subdevice.
 */
public enum DeviceSubdeviceDeleteContent {
	DEVICE, SUBDEVICE;
}
