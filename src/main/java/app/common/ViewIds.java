package app.common;

import app.common.util.DeviceInfo;

/** Fresh view ids (same as DeviceInfo.generateViewId). */
public class ViewIds {
	public static int generate() { return DeviceInfo.generateViewId(); }
	public static int generateId() { return generate(); }
}
