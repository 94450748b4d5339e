/*
 * Displays a web page whose address, item id and favorite status come from the launching intent,
 * with a heart button that toggles the favorite on the server. Setup runs in a fixed order:
 * initStyleView shows the progress overlay, initView binds the views, and initData fills them and
 * starts the load. MyWebChromeClient hides the overlay once the page reports full progress. A
 * favorite tap goes through favorite, initHttpRequest and initParseData, which update
 * favoriteStatus and the icon. close hands id and favoriteStatus back to the caller as the
 * activity result.
 */
package com.zenvelio.zenvelio.activity.discover;

import com.zenvelio.zenvelio.common.URLConstant;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.base.BaseActivity;
import com.zenvelio.zenvelio.manager.ExitManager;
import com.zenvelio.zenvelio.manager.Load;
import com.zenvelio.zenvelio.utils.HttpUtil;
import com.zenvelio.zenvelio.utils.Lu;
import com.zenvelio.zenvelio.utils.NetUtil;
import com.zenvelio.zenvelio.utils.TuUtil;
import com.zenvelio.zenvelio.utils.tool.ShowTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoveBeautyClassActivity extends BaseActivity implements View.OnClickListener {
    private static final String tag = LoveBeautyClassActivity.class.getSimpleName();
    private RelativeLayout mRlBack;
    private ImageView mFavorite;
    private WebView mWv;
    /**
     * Item id from the "discover_id" extra; it is posted as discover_id and returned from close.
     */
    private String id;
    /**
     * Holds "1" when favorited; any other value, including null when the extra is absent, counts
     * as not favorited. It starts from the intent and is rewritten by initParseData.
     */
    private String favoriteStatus;
    /**
     * The "flag" extra sets at most one of these two flags, so initParseData raises only the App
     * change flag for the screen that opened this one.
     */
    private boolean fromDiscoverFragment = false;
    private boolean fromLoveBeautyFragment = false;
    /**
     * True while a favorite request is pending. Both Volley callbacks clear it, so taps made in
     * the meantime send no second request.
     */
    private boolean mIsloading = false;

    private String url;
    private RelativeLayout mRlPb;// 进度条
    private RelativeLayout mRlNoData;// 未加载到数据
    private RelativeLayout mRlNetFail;// 网络错误
    private LinearLayout mLlNetFail;// 点我重新进入，布局

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_love_beauty_class);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ExitManager.getInstance().addActivity(this);
        init();
    }

    private void init() {
        // initView must run before initData, because initData uses mFavorite and mWv, which are
        // still null until findViewById assigns them.
        initStyleView();
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        String flag = intent.getStringExtra("flag");
        // Comparing the constant to the extra handles a missing extra: with a null flag, both
        // booleans stay false.
        if("DiscoverFragment".equals(flag)){
            fromDiscoverFragment = true;
        }else if("LoveBeautyFragment".equals(flag)){
            fromLoveBeautyFragment = true;
        }
        url = intent.getStringExtra("discover_url");
        id = intent.getStringExtra("discover_id");
        favoriteStatus = intent.getStringExtra("discover_favorite_status");
        // Only the exact string "1" shows the filled icon, so a null or "0" status gets the plain
        // one.
        if("1".equals(favoriteStatus)){
            mFavorite.setImageResource(R.drawable.found_aimei_like_click);
        }else{
            mFavorite.setImageResource(R.drawable.found_aimei_like);
        }
        Lu.e(tag, "url:" + url);

        WebSettings webSettings = mWv.getSettings();

        // JavaScript is enabled before loadUrl so that scripts on the first page can run.
        webSettings.setJavaScriptEnabled(true);

        mWv.setWebChromeClient(new MyWebChromeClient());

        mWv.loadUrl(url);
    }

    private void initView() {
        mRlBack = (RelativeLayout) findViewById(R.id.discover_love_beauty_class_iv_back);
        mFavorite = (ImageView) findViewById(R.id.discover_love_beauty_class_iv_favorite);
        mWv = (WebView) findViewById(R.id.discover_love_beauty_class_wv);
        mRlBack.setOnClickListener(this);
        mFavorite.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.discover_love_beauty_class_iv_back:
                close();
                break;

            case R.id.discover_love_beauty_class_iv_favorite:
                // Logged-out users get a prompt, and no request goes out.
                if (!App.isLogining) {
                    TuUtil.show(R.string.please_login);
                    return;
                }
                favorite();
                break;
        }
    }

    private void favorite() {
        Map<String, String> map = new HashMap<>();
        // The "flag" key is added only when unfavoriting. If favoriteStatus is "1", the map is
        // {flag:"00", discover_id:id}; otherwise it is just {discover_id:id}, so the key's
        // presence decides the action.
        if("1".equals(favoriteStatus)){
            map.put("flag", "00");
        }
        map.put("discover_id", id);
        initHttpRequest(URLConstant.DISCOVER_SAVE, map);
    }
    private void initHttpRequest(String url, final Map<String, String> paramsMap) {
        if (!mIsloading) {
            mIsloading = true;
            Load.getInst().showDialog(this);
            // Volley calls both listeners on the main thread, so they can touch views and
            // mIsloading directly.
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e(tag, "get\u8bf7\u6c42\u6210\u529f:" + response);
                    Load.getInst().hideDialog();
                    mIsloading = false;
                    initParseData(response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(tag, "get\u8bf7\u6c42\u5931\u8d25:" + error.getMessage());
                    TuUtil.show(R.string.request_fail);
                    Load.getInst().hideDialog();
                    mIsloading = false;
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley sends the map returned here as the POST form body. It is a copy of
                    // paramsMap built when the request runs.
                    Map<String, String> map = new HashMap<>();
                    //添加其他请求参数
                    map.putAll(paramsMap);
                    return map;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> headers;
                    // A logged-in session is sent as a PHPSESSID cookie, and this map then
                    // replaces every other header. Logged out, the default headers from the
                    // superclass are used.
                    if (App.isLogining) {
                        headers = new HashMap<>();
                        headers.put("Cookie", "PHPSESSID=" + App.getSessionId());
                        return headers;
                    } else {
                        return super.getHeaders();
                    }
                }
            };
            HttpUtil.request(tag, request);
        }
    }

    /**
     * The response must carry both "flag" and "favorite_success". If either is missing, getString
     * throws, the catch logs it, and icon and status stay as they were.
     */
    protected void initParseData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String flag = jsonObject.getString("flag");
            String favorite_success = jsonObject.getString("favorite_success");
            // Only flag "01" changes anything. For {"flag":"01","favorite_success":"1"}, the icon
            // turns filled and favoriteStatus becomes "1"; for any other favorite_success value,
            // the status becomes "0".
            if ("01".equals(flag)) {
                if("1".equals(favorite_success)){
                    mFavorite.setImageResource(R.drawable.found_aimei_like_click);
                    favoriteStatus = "1";
                    TuUtil.show(R.string.store_success);
                }else{
                    mFavorite.setImageResource(R.drawable.found_aimei_like);
                    favoriteStatus = "0";
                    TuUtil.show(R.string.cancel_save);
                }
                // The source flags come from initData and are never both true.
                if(fromDiscoverFragment){
                    App.discoverChangeBeautyData = true;
                    Lu.e(tag, "App.discoverChangeBeautyData=" + App.discoverChangeBeautyData);
                }
                if(fromLoveBeautyFragment){
                    App.beautyChangeBeautyData = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The result intent always carries the current id and favoriteStatus, so the caller can sync
     * its list item even when nothing changed.
     */
    private void close(){
        Intent intent = new Intent();
        intent.putExtra("id",id);
        intent.putExtra("favoriteStatus",favoriteStatus);
        Lu.e(tag,"\u6dfb\u52a0\u8fd4\u56de\u6570\u636e:id:"+id+",favoriteStatus:"+favoriteStatus);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through close, so it returns the same result as the on-screen back
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 初始化请求显示界面
     */
    private void initStyleView() {
        mRlPb = (RelativeLayout) findViewById(R.id.common_progress_bar);
        mRlNoData = (RelativeLayout) findViewById(R.id.common_no_data);
        mRlNetFail = (RelativeLayout) findViewById(R.id.common_net_fail);
        mLlNetFail = (LinearLayout) findViewById(R.id.style_net_fail_ll);
        // The overlay is visible from the start and stays up until the web page reaches 100%.
        mRlPb.setVisibility(View.VISIBLE);
        mLlNetFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only checks connectivity and shows a message when the network is down; it
                // does not reload.
                boolean isNetworkConnected = NetUtil.isNetworkConnected();
                if (!isNetworkConnected) {//网络不可用
                    TuUtil.show(R.string.current_net_not_be_uesed);
                }
            }
        });
        ShowTool.showProgressBar(mRlPb, mRlNoData, mRlNetFail);
    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Lu.e(tag, "onProgressChanged,newProgress=" + newProgress);
            // Progress values below 100 leave the overlay showing; only the final 100 callback
            // switches to normal content.
            if (newProgress == 100) {
                ShowTool.showNormalData(mRlPb, mRlNoData, mRlNetFail);
            }
        }
    }
}
