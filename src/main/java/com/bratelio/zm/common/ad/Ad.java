/*
 * Base for ad types that report back to page script. show stores a callback id, and doCallback
 * sends either an error object or no argument to the current WebViewActivity, then resets the id
 * to 0 so each show is answered once.
 */
package com.bratelio.zm.common.ad;

import com.bratelio.zm.common.WebViewActivity;

import org.json.JSONObject;

public abstract class Ad {
    protected int callbackId;
    protected String adId;
    public abstract void show(int callbackId);

    public void doCallback(String error){
        if(callbackId <= 0) return;
        WebViewActivity instance = WebViewActivity.getInstance();
        if (error != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("error", error);
            } catch (Exception e) {}

            instance.executeJsCallback(callbackId, json.toString());
        } else {
            instance.executeJsCallback(callbackId, null);
        }
        callbackId = 0;
    }
}
