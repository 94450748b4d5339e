/*
 * Builds Volley requests and hands them, keyed by a caller-chosen tag, to the VolleyRequestManager
 * obtained with the App instance; remove and removeAll go to the same manager. postStringRequest
 * wraps a POST in a StringRequest whose form parameters come from the caller's map and whose
 * headers depend on login state in App. It then registers the request through request. Volley
 * later calls the listeners, which forward the response text or the VolleyError to the caller's
 * OnStringRequestResponse.
 */
package com.zenvelio.zenvelio.utils;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.manager.VolleyRequestManager;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class HttpUtil {
    private static final String TAG = HttpUtil.class.getSimpleName();
    /**
     * A single Gson instance is shared through getGson.
     */
    private static Gson gson = new Gson();

    public static void request(String tag, Request request) {
        VolleyRequestManager.getInstance(App.getApp()).put(tag, request);
    }

    public static void remove(String tag) {
        VolleyRequestManager.getInstance(App.getApp()).remove(tag);
    }

    public static void removeAll() {
        VolleyRequestManager.getInstance(App.getApp()).removeAll();
    }

    public static Gson getGson() {
        return gson;
    }

    public static void postStringRequest(String tag, String url, final Map<String, String> paramsMap,
                                         final OnStringRequestResponse onStringRequestResponse) {
        // paramsMap must not be null, because its toString is called here before the request is
        // built.
        Log.e(TAG, url + paramsMap.toString());
        StringRequest sr = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, "onSuccess:" + response);
                        // The callback receives the raw body as a String; parsing it, for example
                        // with getGson, is left to the caller.
                        onStringRequestResponse.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "onFail:" + error.getMessage() + "--" + error.toString());
                        onStringRequestResponse.onFail(error);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the form body, and each call hands it a
                // fresh copy of the caller's map.
                Map<String, String> map = new HashMap<>();
                map.putAll(paramsMap);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers;
                // While App.isLogining is true, the headers hold only a Cookie carrying App's
                // session id as PHPSESSID; otherwise the base Request headers are used unchanged.
                if (App.isLogining) {
                    headers = new HashMap<>();
                    headers.put("Cookie", "PHPSESSID=" + App.getSessionId());
                } else {
                    headers = super.getHeaders();
                }
                return headers;
            }
        };
        // The same tag can later be passed to remove to reach this request in the manager.
        request(tag, sr);
    }

    /**
     * The caller implements both methods; Volley runs onSuccess for a response and onFail for an
     * error.
     */
    public interface OnStringRequestResponse {
        public void onSuccess(String response);

        public void onFail(VolleyError error);
    }
}
