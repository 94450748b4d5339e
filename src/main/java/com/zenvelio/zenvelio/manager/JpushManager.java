/*
 * Sets a random push alias through the JPush SDK and, when that succeeds, posts the alias with the
 * stored phone number to the login URL, tagged with request_flag "push_alias". mAlias is shared
 * between setAlias and its asynchronous callback. After a response that parses and has a flag key,
 * close clears the static instance, so the next getInstance builds a new object.
 */
package com.zenvelio.zenvelio.manager;

import com.zenvelio.zenvelio.common.URLConstant;

import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.utils.AppUtil;
import com.zenvelio.zenvelio.utils.HttpUtil;
import com.zenvelio.zenvelio.utils.Lu;
import com.zenvelio.zenvelio.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;

/***
 * 对极光推送进行设置别名后,上传后台
 */
public class JpushManager {
    private String mAlias;
    private static JpushManager instance;
    private static final String tag = "JpushManager";

    private JpushManager() {
    }

    public static JpushManager getInstance() {
        if (instance == null) {
            instance = new JpushManager();
        }
        return instance;
    }

    public void setAlias() {
        // A new alias is generated on every call.
        mAlias = getAlias();
        Lu.e(tag, "随机别名:" + mAlias);
        JPushInterface.setAlias(AppUtil.getContext(), mAlias, new TagAliasCallback() {
            @Override
            public void gotResult(int responseCode, String alias, Set<String> tags) {
                // A code of 0 means the SDK accepted the alias; other codes are only logged and
                // nothing is uploaded.
                if (responseCode == 0) {
                    Lu.e(tag, "极光设置别名成功");
                    //成功后
                    //发送别名和登陆是携带的手机号到后台
                    Map<String, String> paramsMap = new HashMap<String, String>();
                    // The phone number is read from SPUtil under the key "PHONE_NUMBER".
                    paramsMap.put("phone_number", SPUtil.getString("PHONE_NUMBER"));
                    paramsMap.put("alias", mAlias);
                    paramsMap.put("request_flag", "push_alias");
                    initHttpRequest(URLConstant.LOGIN,paramsMap);
                } else {
                    Lu.e(tag, "极光设置别名失败");

                }

            }
        });
    }

    //获得随机的别名
    public String getAlias() {
        Random random = new Random();
        int randInt = random.nextInt(10000);
        // No padding is applied, so for time 1234567 and random 42 the alias is "123456742", and
        // the random part is 1 to 4 digits long.
        return System.currentTimeMillis() + "" + randInt;
    }

    private void initHttpRequest(String url,final Map<String,String> paramsMap) {
        // 创建一个StringRequest对象 传入url,监听器等参数
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(tag, "设置别名请求成功:" + response);
                        initParseData(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the error is only logged and the instance is kept.
                Log.e(tag, "get请求失败:" + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //添加请求参数
                Map<String, String> map = new HashMap<>();
                map.putAll(paramsMap);
                return map;
            }
            // 请求头中添加cookie值 PHPSESSID
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Unlike the fragment's request, the session cookie is always sent here, whatever
                // the login state.
                Map<String, String> headerMap = new HashMap<String, String>();
                headerMap.put("Cookie", "PHPSESSID=" + App.getSessionId());
                return headerMap;
            }
        };
        HttpUtil.request(tag,stringRequest);

    }

    protected void initParseData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // close() runs only when the response parses and contains a flag key; otherwise the
            // exception is caught and the instance stays.
            String flag = jsonObject.getString("flag");
            close();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public void close() {
        if(instance != null){
            instance = null;
        }
    }
}
