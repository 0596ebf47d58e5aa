/*
 * Hosts the app's page in a WebView and connects it to Java. onCreate stores the activity as a
 * static instance, has the subclass build the WebView, configures it, and registers this object
 * for script under the name JavaCode. Page script calls executeJava to reach a static method by
 * reflection, and Java answers later through executeJsCallback, which turns a numeric callback id
 * and optional JSON into a script call. Lifecycle methods pass pause, resume and destroy on to the
 * helper classes and tell the page it was hidden or shown. The subclass must assign webView in
 * initWebView, because every later step uses it.
 */
package com.bratelio.zm.common;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bratelio.zm.common.utils.HideBarHandler;
import com.bratelio.zm.common.utils.InternetUtil;
import com.bratelio.zm.common.utils.ScreenHeightUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

public abstract class WebViewActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate and not cleared here, so getInstance returns null until the first
     * onCreate, and the ad classes rely on it being set before they run.
     */
    private static WebViewActivity instance;

    public static WebViewActivity getInstance() {
        return instance;
    }

    /**
     * Created by the subclass in initWebView; onCreate, the script bridge and the lifecycle
     * methods all use it after that.
     */
    protected WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseSdkUtil.init(this);

        instance = this;
        //隐藏顶部状态条
        HideBarHandler.hideSystemBar();

        // Must run before setWebViewClient and the lines below, which all use webView.
        initWebView();

        //设置不用系统浏览器打开,直接显示在当前Webview
        setWebViewClient();

        //修改webview背景色，默认为白色，在webview加载页面闪出白屏
        webView.setBackgroundColor(0);

        //注册供js调用的java接口
        webView.addJavascriptInterface(this,"JavaCode");
        TTAdBridge.init(this);
        closeAndroidPDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the back key as handled, so it neither closes the activity nor goes
        // back in the page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected abstract void initWebView();

    /**
     * Script calls this on a background thread, so the work is posted to the UI thread. The
     * arguments choose the overload, and each is invoked as a static method with a null receiver:
     * json non-null with callbackId above zero calls method(int, String), and json null with
     * callbackId 0 calls method(). A callbackId of zero or below means no callback.
     */
    @JavascriptInterface
    public void executeJava(final String className, final String method, final String json, final int callbackId){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    //只允许调用本应用的类
                    if(!className.startsWith("com.bratelio.zm.")) return;
                    Class<?> clazz = Class.forName(className);
                    // For example, callbackId 5 with json "{}" resolves method(int, String) and
                    // invokes it with (5, "{}"); if that overload is missing,
                    // NoSuchMethodException is thrown and logged below.
                    if(json != null && callbackId > 0) {
                        clazz.getMethod(method, int.class, String.class).invoke(null, callbackId, json);
                    } else if(callbackId > 0) {
                        clazz.getMethod(method, int.class).invoke(null, callbackId);
                    } else if(json != null) {
                        clazz.getMethod(method, String.class).invoke(null, json);
                    } else {
                        clazz.getMethod(method).invoke(null);
                    }
                } catch (Exception e) {
                    Log.e("callmethod", e.toString());
                }
            }
        });
    }

    /**
     * Builds a call to zm.native.Android.doCallBack in the page and runs it on the UI thread; when
     * json is null, only the id is passed.
     */
    public void executeJsCallback(final int callbackId, final String json){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String js;
                    if(json != null) {
                        //转义后放入js单引号字符串
                        String escaped = json.replace("\\", "\\\\").replace("'", "\\'");
                        js = "zm.native.Android.doCallBack(" + callbackId + ",'" + escaped + "')";
                    } else {
                        js = "zm.native.Android.doCallBack(" + callbackId + ");";
                    }
                    executeJavaScript(js);
                } catch (Exception e) {
                    Log.e("callmethod", e.toString());
                }
            }
        });
    }

    /**
     * Runs script by loading a javascript: URL, so no result comes back; callers in this class run
     * it on the UI thread.
     */
    public void executeJavaScript(String js) {
        webView.loadUrl("javascript:" + js);
    }

    @JavascriptInterface
    public String getSystemInfoSync(){
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        // Converts pixels to density-independent units and rounds to nearest by adding 0.5 before
        // truncating; for example, 1080 px at density 3.0 gives 360.
        final int windowWidth = (int) (metrics.widthPixels / metrics.density + 0.5);
        // Height comes from ScreenHeightUtil, not from metrics.heightPixels, and the same width
        // and height are reported for both the screen keys and the window keys.
        final int screenHeight = (int) (ScreenHeightUtil.getScreenRealHeight(this) / metrics.density + 0.5);
        JSONObject obj = new JSONObject();
        try {
            obj.put("brand", Build.BRAND);
            obj.put("model", Build.MODEL);
            obj.put("pixelRatio", metrics.density);
            obj.put("screenWidth", windowWidth);
            obj.put("screenHeight", screenHeight);
            obj.put("windowWidth", windowWidth);
            obj.put("windowHeight", screenHeight);
            obj.put("system", "Android " + Build.VERSION.RELEASE);
            obj.put("platform", "android");
        } catch (Exception e){}
        // If a put throws, the keys added before it are still returned.
        return obj.toString();
    }

    @JavascriptInterface //网络状态获取
    public String getNetWorkType() {
        return InternetUtil.getNetworkState(getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        BaseSdkUtil.onPause();
        TTAdBridge.onPause(this);
        // The guard makes pages without window.wx or without this hook ignore the call.
        executeJavaScript("if (window.wx && wx.appDidHide) wx.appDidHide()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseSdkUtil.onResume();
        TTAdBridge.onResume(this);
        executeJavaScript("if (window.wx && wx.appDidShow) wx.appDidShow()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TTAdBridge.onDestroy(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Hides the bars again each time the window regains focus, not only when the activity is
        // created.
        if (hasFocus) {
            HideBarHandler.hideSystemBar();
        }
    }

    /**
     * Keeps link navigation inside this WebView and sets up script, file access, zoom, storage and
     * caching; called from onCreate after initWebView.
     */
    private void setWebViewClient() {
        WebViewClient client = new WebViewClient() {
            /**点击网页里的链接时，在当前的webview里加载，不跳到浏览器
             * @param view
             * @param url
             * @return true 表示已处理该链接
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        };
        webView.setWebViewClient(client);
        webView.getRootView().setClickable(true);
        //是否允许JavaScript执行;默认情况下禁止javaScript执行
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 设置可以自动打开窗口

        webSettings.setAllowFileAccess(true);

        //排版适应屏幕 NORMAL：正常显示不做任何渲染;SINGLE_COLUMN:把所有内容放到webview等宽的一列，缩放
        //NARROW_COLUMNS：可能的话使所有列的宽度不超过屏幕宽度
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        //支持缩放，默认为true。
        webSettings.setSupportZoom(true);

        //设置内置的缩放控件。若为false，则webView不可缩放，默认值为false。
        webSettings.setBuiltInZoomControls(true);
        //是否可访问Content Provider的资源，默认为true
        webSettings.setAllowContentAccess(true);
        //设置此属性，可任意比例缩放
        webSettings.setUseWideViewPort(true);
        //在webview中父窗口不能新开窗口，禁止弹窗
        webSettings.setSupportMultipleWindows(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Reads the current mixed content mode and writes it back, leaving it unchanged; this
            // setter exists only from API 21, hence the version check.
            webSettings.setMixedContentMode(webSettings.getMixedContentMode());
        }
        webSettings.setAppCacheEnabled(true); //缓存
        webSettings.setDomStorageEnabled(true);
        //网站位置服务设置为允许
        webSettings.setGeolocationEnabled(true);
        //页面缩小至适应屏幕宽度
        webSettings.setLoadWithOverviewMode(true);
        //webView的cache设置大小
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        //允许webView使用插件，包括视频。默认为PluginState.OFF
        // 与PluginState.ON与PluginState.ON_DEMAND（按需，在加载插件内容之前呈现一个占位符视图）
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        //在webview禁用缓存 LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据 LOAD_DEFAULT: 根据cache-control决定是否从网络上取数据.
        //LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //解决file域无法run script
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
    }

    //通过反射关闭Android P上的隐藏API警告弹窗
    private void closeAndroidPDialog(){
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;
        try {
            // Each reflective block has its own catch, so a failure here does not stop the field
            // update below.
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            // Sets the flag on the current ActivityThread object, so the system treats the hidden
            // API warning as already shown.
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
