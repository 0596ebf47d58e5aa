/*
 * Activity that shows a game bundled in the app's assets in the WebView it inherits, and tears
 * that WebView down when it is destroyed.
 */
package com.bratelio.zm.rugbyoversea;

import android.util.Log;
import android.widget.RelativeLayout;

import com.bratelio.zm.common.WebViewActivity;

public class GameActivity extends WebViewActivity {

    @Override
    protected void initWebView() {
        setContentView(R.layout.gameactivity_layout);

        webView = findViewById(R.id.game_content);
        webView.loadUrl("file:///android_asset/game/index.html");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("webview", "onDestroy: webview destroy");
        if(webView != null){
            RelativeLayout layout = findViewById(R.id.layout);
            // The WebView is detached from its parent layout before destroy(), so it is not
            // destroyed while still in the view tree.
            layout.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
    }
}
