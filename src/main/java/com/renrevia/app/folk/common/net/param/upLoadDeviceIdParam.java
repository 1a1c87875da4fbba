/*
 * Carries a device id along with the session; the id is null until setDeviceId is called.
 */
package com.renrevia.app.folk.common.net.param;

public class upLoadDeviceIdParam extends SessionParam {
	private String deviceId;
	public upLoadDeviceIdParam(String sessionId) {
		super(sessionId);
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
}
