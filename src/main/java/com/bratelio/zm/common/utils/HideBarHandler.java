package com.bratelio.zm.common.utils;

import android.view.View;

import com.bratelio.zm.common.WebViewActivity;

public class HideBarHandler {

    /**
     * Hides the status and navigation bars of the current WebViewActivity; they come back for a
     * moment on a swipe from the edge.
     */
    public static void hideSystemBar() {
        View decorView = WebViewActivity.getInstance().getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
