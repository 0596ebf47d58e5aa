/*
 * Robolectric tests of GameActivity as the manifest declares it. They cover the application class
 * and its AppsFlyer setup, the page and JavaScript bridge loaded on create, and immersive system
 * bars. They also cover the back key and WebView teardown on destroy.
 */
package com.bratelio.zm.rugbyoversea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.appsflyer.AppsFlyerProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Test
    public void appStartInitsAppsFlyerWithManifestKey() {
        // Clears the key first so that the check sees the value set by this onCreate call, not one
        // left over from an earlier start.
        AppsFlyerProperties.getInstance().remove(AppsFlyerProperties.AF_KEY);
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals("placeholder-appsflyer-key", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.AF_KEY));
    }

    @Test
    public void startsFromManifestWithPageAndBridge() {
        // Only create() runs, so these assertions must hold right after onCreate, before the
        // activity resumes.
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).create().get();
        assertTrue(activity.getApplication() instanceof AppApplication);
        WebView webView = activity.findViewById(R.id.game_content);
        assertEquals("file:///android_asset/game/index.html", shadowOf(webView).getLastLoadedUrl());
        assertNotNull(shadowOf(webView).getJavascriptInterface("JavaCode"));
    }

    @Test
    public void hidesSystemBars() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        int hidden = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // Masks out the layout flags, so the test needs only the three hiding flags set and
        // tolerates any others.
        assertEquals(hidden, flags & hidden);
    }

    @Test
    public void swallowsBackKey() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Returning true consumes the key, and the activity must not start finishing.
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void destroyRemovesWebView() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        WebView webView = controller.get().findViewById(R.id.game_content);
        // After the full lifecycle, the WebView must be detached from its parent and destroyed.
        controller.pause().stop().destroy();
        assertNull(webView.getParent());
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }
}
