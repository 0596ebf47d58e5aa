/*
 * Builds analytics events from user details and hands them to AnalyticsHWSdk.addEvent, under fixed
 * names or, for custom events, under the caller's name. Each payload starts from userMap, which
 * copies only the user fields that are set.
 */
package com.obvivex.analyticshwsdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Each event is one record in the open session, its payload the encoded user fields.
 */
public class AnalyticsEvent {

	/**
	 * sharedUserInfo returns one process-wide instance, while each info class below starts with
	 * its own fresh UserInfo rather than the shared one.
	 */
	public static class UserInfo {
		private static final UserInfo shared = new UserInfo();

		public String userName;
		public String areaName;

		public static UserInfo sharedUserInfo() {
			return shared;
		}
	}

	public static class RegisterInfo {
		public UserInfo user = new UserInfo();
	}

	public static class LoginInfo {
		public UserInfo user = new UserInfo();
	}

	public static class CustomInfo {
		public UserInfo user = new UserInfo();
		public Map<String,Object> custom = new HashMap<String,Object>();
	}

	public static void onRegister(Context context, RegisterInfo info) {
		AnalyticsHWSdk.addEvent("register", userMap(info.user));
	}

	public static void onLogin(Context context, LoginInfo info) {
		AnalyticsHWSdk.addEvent("login", userMap(info.user));
	}

	public static void gameStart(Context context, UserInfo user) {
		AnalyticsHWSdk.addEvent("gameStart", userMap(user));
	}

	public static void onRole(Context context, UserInfo user) {
		AnalyticsHWSdk.addEvent("role", userMap(user));
	}

	public static void setCustomEvent(Context context, String eventId, String eventName, CustomInfo info, String label) {
		Map<String,Object> map = userMap(info.user);
		map.put("eventId", eventId);
		if(label != null)
			map.put("label", label);
		// Added last, so a custom entry keyed "userName", "areaName", "eventId" or "label"
		// replaces the value set above.
		map.putAll(info.custom);
		AnalyticsHWSdk.addEvent(eventName, map);
	}

	private static Map<String,Object> userMap(UserInfo user) {
		Map<String,Object> map = new HashMap<String,Object>();
		if(user.userName != null)
			map.put("userName", user.userName);
		if(user.areaName != null)
			map.put("areaName", user.areaName);
		return map;
	}
}
