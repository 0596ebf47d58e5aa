package com.bratelio.zm.rugbyoversea;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app in its host, Robolectric: AppApplication and GameActivity from the manifest.
 * Run with: mvn -B -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() {
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).create();
        WebView webView = controller.get().findViewById(R.id.game_content);
        String url = shadowOf(webView).getLastLoadedUrl();
        controller.start().postCreate(null).resume().visible();
        System.out.println("GameActivity loaded " + url);
    }
}
