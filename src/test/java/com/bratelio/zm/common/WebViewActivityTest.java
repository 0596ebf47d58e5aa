/*
 * Robolectric tests of the page bridge in WebViewActivity, run through GameActivity. They cover
 * system info, network type, reflective calls from the page into Java, and callbacks and lifecycle
 * notices sent back to the page as javascript: URLs, including those from ads. Each test builds a
 * fresh, resumed activity.
 */
package com.bratelio.zm.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.bratelio.zm.common.ad.Reward;
import com.bratelio.zm.rugbyoversea.GameActivity;
import com.bratelio.zm.rugbyoversea.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * Set by the record overloads, which executeJava reaches by reflection; each overload writes a
     * different shape, so the test can tell which one ran.
     */
    private static String called;

    private ActivityController<GameActivity> controller;
    private GameActivity activity;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
    }

    private String lastPageCall() {
        // Idles the main looper first so that calls queued there reach the WebView before its last
        // loaded URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = activity.findViewById(R.id.game_content);
        return shadowOf(webView).getLastLoadedUrl();
    }

    /**
     * The qualifiers give a 360 by 640 dp screen at xhdpi, density 2.0. The info must therefore
     * report dp sizes and a pixel ratio of 2, not 720 by 1280 pixels.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void systemInfoGivesDisplayInDp() throws Exception {
        JSONObject info = new JSONObject(activity.getSystemInfoSync());
        assertEquals(360, info.getInt("screenWidth"));
        assertEquals(640, info.getInt("screenHeight"));
        assertEquals(2.0, info.getDouble("pixelRatio"), 0);
        assertEquals("android", info.getString("platform"));
    }

    @Test
    public void networkTypeByConnection() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", activity.getNetWorkType());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals("4g", activity.getNetWorkType());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("none", activity.getNetWorkType());
    }

    public static void record() {
        called = "()";
    }

    public static void record(String json) {
        called = json;
    }

    public static void record(int callbackId) {
        called = String.valueOf(callbackId);
    }

    public static void record(int callbackId, String json) {
        called = callbackId + " " + json;
    }

    /**
     * A JSON string with id 3 picks record(int, String), and null with id 4 picks record(int).
     * JSON with id 0 picks record(String), and null with 0 picks record(). The last call checks
     * that java.lang.System.clearProperty, sent through the bridge, leaves the property set.
     */
    @Test
    public void executeJavaPicksFormByArguments() {
        String name = WebViewActivityTest.class.getName();
        activity.executeJava(name, "record", "{}", 3);
        assertEquals("3 {}", called);
        activity.executeJava(name, "record", null, 4);
        assertEquals("4", called);
        activity.executeJava(name, "record", "{}", 0);
        assertEquals("{}", called);
        activity.executeJava(name, "record", null, 0);
        assertEquals("()", called);
        System.setProperty("bridge.test", "kept");
        activity.executeJava("java.lang.System", "clearProperty", "bridge.test", 0);
        assertEquals("kept", System.getProperty("bridge.test"));
    }

    @Test
    public void jsCallbackEscapesJson() {
        // The JSON is {"a":"x\"y'z"}. In the expected URL the backslash is doubled and the single
        // quote becomes \', which keeps the text inside the single-quoted JS string; double quotes
        // pass through unchanged.
        activity.executeJsCallback(3, "{\"a\":\"x\\\"y'z\"}");
        assertEquals("javascript:zm.native.Android.doCallBack(3,'{\"a\":\"x\\\\\"y\\'z\"}')", lastPageCall());
    }

    @Test
    public void pauseAndResumeTellThePage() {
        controller.pause();
        assertEquals("javascript:if (window.wx && wx.appDidHide) wx.appDidHide()", lastPageCall());
        controller.resume();
        assertEquals("javascript:if (window.wx && wx.appDidShow) wx.appDidShow()", lastPageCall());
    }

    @Test
    public void rewardAdCallsBackAfterReward() {
        // The reward flow must end with the plain callback that carries only the id, with no error
        // object.
        TTAdBridge.showRewardAd(7);
        assertEquals("javascript:zm.native.Android.doCallBack(7);", lastPageCall());
    }

    @Test
    public void interstitialAdCallsBackWhenClosed() {
        TTAdBridge.showInterstitialAd(8);
        assertEquals("javascript:zm.native.Android.doCallBack(8);", lastPageCall());
    }

    @Test
    public void adThatFailsToLoadReportsError() {
        // Rewrites MOB_REWARD_ID in the package metadata before the Reward is built; show(6) must
        // then end in the error form, with the message as JSON after the id.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("MOB_REWARD_ID", "");
        Reward reward = new Reward(activity);
        reward.show(6);
        assertEquals("javascript:zm.native.Android.doCallBack(6,'{\"error\":\"load ad error\"}')", lastPageCall());
    }
}
