/*
 * Collects analytics events in memory and posts them one session at a time. onResume opens a
 * session, and addEvent appends an encoded record to it, opening a session first if none is open.
 * onPause detaches the session, stamps its end time and sends it on a new thread as one binary
 * POST. The URL comes from init, and getDeviceId keeps a generated id in preferences. All state is
 * static and shared by every caller.
 */
package com.obvivex.analyticshwsdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.obvivex.analyticshwsdk.serial.BinaryRecord;
import com.obvivex.analyticshwsdk.serial.KeyValueRecord;
import com.obvivex.analyticshwsdk.serial.PacketWriter;
import com.obvivex.analyticshwsdk.serial.Packable;
import com.obvivex.analyticshwsdk.serial.SessionRecord;
import com.obvivex.analyticshwsdk.storage.ResourcePrefs;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

/**
 * Events go into the open session; a session is sent to ANALYTICS_URL when it is closed.
 */
public class AnalyticsHWSdk {

	private static final String TAG = "AnalyticsHWSdk";
	private static final String DEVICE_ID_KEY = "device_id";

	private static String analyticsUrl;
	/**
	 * Package-private; the tests in this package read its eventItems. It is null after onPause
	 * until the next onResume or addEvent.
	 */
	static SessionRecord session;

	public static void init(Context context) {
		Context appContext = context.getApplicationContext();
		try {
			analyticsUrl = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("ANALYTICS_URL");
		} catch (Exception e) {
			// On failure analyticsUrl stays null, so a later send fails at new URL and is logged
			// instead of posting.
			Log.e(TAG, "ANALYTICS_URL", e);
		}
	}

	/**
	 * The id kept in ResourcePrefs, or a new one kept there first; the callback runs later on the
	 * main looper.
	 */
	public static void getDeviceId(Context context, final ObtainDeviceidCallback callback) {
		String id = ResourcePrefs.getResource(context, DEVICE_ID_KEY);
		if(id == null){
			id = UUID.randomUUID().toString();
			ResourcePrefs.putResource(context, DEVICE_ID_KEY, id);
		}
		final String deviceId = id;
		// The callback is posted even when the id was already stored, so it never runs inside this
		// call.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onReceived(deviceId);
			}
		});
	}

	public static void onResume(Activity activity) {
		// Replaces any open session without sending it.
		session = new SessionRecord();
		session.name = UUID.randomUUID().toString();
		session.startTime = System.currentTimeMillis();
		session.eventItems = new ArrayList<Packable>();
	}

	public static void onPause(Activity activity) {
		final SessionRecord closed = session;
		// Cleared before the checks, so events added after this point start a new session.
		session = null;
		if(closed == null)
			return;
		closed.endTime = System.currentTimeMillis();
		if(closed.isEmpty())
			return;
		// Sending on its own thread keeps network work off the main thread, where Android refuses
		// it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				send(closed);
			}
		}).start();
	}

	static void addEvent(String eventName, Map<String,Object> payload) {
		if(session == null)
			onResume(null);
		BinaryRecord record = new BinaryRecord();
		record.timestamp = System.currentTimeMillis();
		record.eventName = eventName;
		record.sessionId = session.name;
		// An empty map encodes to null, so an event with no user fields carries a null payload.
		record.payload = KeyValueRecord.encodeMap(payload);
		session.eventItems.add(record);
	}

	private static void send(SessionRecord closed) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			closed.write(new PacketWriter(bos));
			HttpURLConnection conn = (HttpURLConnection) new URL(analyticsUrl).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			OutputStream out = conn.getOutputStream();
			out.write(bos.toByteArray());
			out.close();
			Log.d(TAG, "session " + closed.name + " sent: " + conn.getResponseCode());
			conn.disconnect();
		} catch (Exception e) {
			Log.e(TAG, "session " + closed.name + " not sent", e);
		}
	}
}
