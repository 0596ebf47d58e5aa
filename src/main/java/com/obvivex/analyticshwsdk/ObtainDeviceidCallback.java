/*
 * Receives the device id that AnalyticsHWSdk.getDeviceId posts to the main looper.
 */
package com.obvivex.analyticshwsdk;

public interface ObtainDeviceidCallback {

	void onReceived(String id);
}
