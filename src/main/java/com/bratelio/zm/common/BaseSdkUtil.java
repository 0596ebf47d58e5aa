/*
 * Bridges game-side events to the analytics SDK and AppsFlyer, identifying every user by the
 * device ID that the analytics SDK reports. init must run first: it starts the SDK, reads the game
 * name from manifest meta-data and asks for the device ID asynchronously. The login flow needs
 * both that ID and a call to onLogin(String), and whichever arrives second triggers
 * sendLoginEvent. The static hasLogind and deviceID fields are where the two paths meet. Events
 * are reported against WebViewActivity.getInstance(), so that activity must exist when they fire.
 */
package com.bratelio.zm.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.appsflyer.AppsFlyerLib;
import com.obvivex.analyticshwsdk.AnalyticsEvent;
import com.obvivex.analyticshwsdk.AnalyticsEvent.CustomInfo;
import com.obvivex.analyticshwsdk.AnalyticsEvent.UserInfo;
import com.obvivex.analyticshwsdk.AnalyticsHWSdk;
import com.obvivex.analyticshwsdk.ObtainDeviceidCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("ALL")
public class BaseSdkUtil {
    private static final String TAG = "BaseSdkUtil";
    /**
     * Set once onLogin(String) has parsed its data, so that a device ID arriving later still
     * triggers the login event.
     */
    private static Boolean hasLogind = false;
    /**
     * Whether the last login payload marked a first-time player; when true, a register event is
     * sent before the login event.
     */
    private static Boolean first = false;
    /**
     * Null until the SDK callback delivers it; register and login events are skipped while it is
     * null.
     */
    private static String deviceID;
    private static String gameName;

    private static final String PREF_KEY = "BASE_SDK_PREF";
    private static final String PREF_OLD_KEY = "OLD_PLAYER";
    private static final int START_EVENT_ID = 10001;

    public static void init(final Context context) {
        AnalyticsHWSdk.init(context);

        try {
            // If the manifest has no meta-data, this lookup throws and the error is logged. If the
            // key is absent, getString returns null. Either way gameName stays null and events
            // omit areaName.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            gameName = ai.metaData.getString("ZM_GAME_NAME");
        } catch (Exception e) {
            Log.e(TAG, "gameName", e);
        }

        AnalyticsHWSdk.getDeviceId(context, new ObtainDeviceidCallback() {
            @Override
            public void onReceived(String id) {
                deviceID = id;
                if (hasLogind) {
                    sendLoginEvent();
                }
            }
        });
    }

    public static void onPause(){
        AnalyticsHWSdk.onPause(WebViewActivity.getInstance());
    }

    public static void onResume(){
        AnalyticsHWSdk.onResume(WebViewActivity.getInstance());
    }

    public static void onLogin(String data) {
        try {
            // Expects JSON such as {"first":true}. Malformed data or a missing key throws and is
            // swallowed, which leaves hasLogind false, so this call never leads to a login event.
            first = new JSONObject(data).getBoolean("first");
            if (deviceID != null) {
                sendLoginEvent();
            }
            // The flag covers the case where the device ID arrives later; when the ID was already
            // known, the event was sent just above.
            hasLogind = true;
        } catch (Exception ignored) {
        }
    }

    public static void sendLoginEvent() {
        if (first) {
            onRegister();
        }
        onLogin();
    }

    public static void onRegister() {
        if (deviceID == null)
            return;

        AnalyticsEvent.RegisterInfo info = new AnalyticsEvent.RegisterInfo();
        info.user.userName = deviceID;
        if (gameName != null) {
            info.user.areaName = gameName;
        }

        AnalyticsEvent.onRegister(WebViewActivity.getInstance(), info);
    }

    public static void onLogin() {
        if (deviceID == null)
            return;

        AnalyticsEvent.LoginInfo info = new AnalyticsEvent.LoginInfo();
        info.user.userName = deviceID;
        if (gameName != null) {
            info.user.areaName = gameName;
        }

        Activity activity = WebViewActivity.getInstance();
        AnalyticsEvent.onLogin(activity, info);

        // Besides the analytics SDK login, records a parameterless "af_login" event with
        // AppsFlyer.
        AppsFlyerLib.getInstance().trackEvent(activity, "af_login", null);

    }

    public static void gameStart() {
        UserInfo info = UserInfo.sharedUserInfo();
        info.userName = deviceID;
        AnalyticsEvent.gameStart(WebViewActivity.getInstance(), info);
    }

    /**
     * The OLD_PLAYER flag in the BASE_SDK_PREF file limits this to at most one role event per app
     * data. The flag is saved before the event is sent.
     */
    public static void sendRoleEvent() {
        Activity activity = WebViewActivity.getInstance();
        SharedPreferences sp = activity.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
        Boolean isOldPlayer = sp.getBoolean(PREF_OLD_KEY, false);
        if (!isOldPlayer) {
            sp.edit().putBoolean(PREF_OLD_KEY, true).apply();
            UserInfo info = UserInfo.sharedUserInfo();
            info.userName = deviceID;
            AnalyticsEvent.onRole(activity, info);
        }
    }

    public static void sendCustomEvent(String content) {
        Activity activity = WebViewActivity.getInstance();
        try {
            Map<String, Object> root = JSON.parseObject(content, new TypeReference<Map<String, Object>>() {
            });
            // A missing id or name makes get() return null, and the toString call then throws.
            // That and any parse error are caught at the end, and the event is dropped without
            // logging.
            int id = Integer.parseInt(root.get("id").toString());

            // Ids below 10000 are rejected; 10000 itself passes.
            if (id < 10000) {
                Log.e(TAG, "sendCustomEvent: id error " + id);
                return;
            }
            String evtName = root.get("name").toString();
            if ("".equals(evtName)) {
                Log.e(TAG, "sendCustomEvent: name error" + evtName);
                return;
            }
            CustomInfo evt = new CustomInfo();
            evt.user.userName = deviceID;
            // params must be a JSON object. Each entry goes into both the SDK's custom map and the
            // AppsFlyer map, and with no params AppsFlyer gets a null map. For
            // {"id":10001,"name":"start","params":{"lv":2}}, both receive lv=2.
            com.alibaba.fastjson.JSONObject args = (com.alibaba.fastjson.JSONObject) root.get("params");
            Map<String, Object> paramsAf = null; // 使用AppFlyer上报的参数表

            if (args != null) {
                paramsAf = new HashMap<>();
                for (String key : args.keySet()) {
                    evt.custom.put(key, args.get(key));
                    paramsAf.put(key, args.get(key));
                }
            }
            AnalyticsEvent.setCustomEvent(activity, String.valueOf(id), evtName, evt, null);

            // 【AppsFlyerLib】
            AppsFlyerLib.getInstance().trackEvent(activity, evtName, paramsAf);

            // Id 10001 additionally triggers the one-time role event.
            if (id == START_EVENT_ID) {
                sendRoleEvent();
            }
        } catch (Exception e) {
        }
    }

}
