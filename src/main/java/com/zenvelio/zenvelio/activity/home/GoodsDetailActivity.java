/*
 * Shows a product detail screen. When it opens, it posts the intent's goods id to the detail
 * endpoint and keeps a loading dialog up until the answer arrives. A response with flag "01" is
 * parsed with Gson into mBean, which feeds two fragments stacked in a DragLayout and sets the
 * favorite icon. Any other flag, or a network error, closes the screen. The favorite button posts
 * a toggle request; on success it flips has_been_favorited, updates the icon and adjusts
 * fragment1's like count. The activity registers with ExitManager and GoodsDetailActivityManager,
 * and onDestroy removes it from the latter.
 */
package com.zenvelio.zenvelio.activity.home;

import com.zenvelio.zenvelio.common.URLConstant;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.base.BaseActivity;
import com.zenvelio.zenvelio.bean.BrandUnderwearDetailBean;
import com.zenvelio.zenvelio.fragment.home.goods_details.VerticalFragment1;
import com.zenvelio.zenvelio.fragment.home.goods_details.VerticalFragment3;
import com.zenvelio.zenvelio.manager.ExitManager;
import com.zenvelio.zenvelio.manager.GoodsDetailActivityManager;
import com.zenvelio.zenvelio.manager.Load;
import com.zenvelio.zenvelio.utils.AppUtil;
import com.zenvelio.zenvelio.utils.HttpUtil;
import com.zenvelio.zenvelio.utils.Lu;
import com.zenvelio.zenvelio.utils.TuUtil;
import com.zenvelio.zenvelio.view.stone.DragLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String tag = GoodsDetailActivity.class.getSimpleName();
    private RelativeLayout mRlBack;// 返回键
    private ImageView mIvSave;// 保存
    /**
     * Stays null until initParseData parses a successful detail response; showData and its helpers
     * need it to be set.
     */
    private BrandUnderwearDetailBean mBean;
    private VerticalFragment1 fragment1;
    private VerticalFragment3 fragment3;

    private String id;
    /**
     * True only when the "flag" extra is "MerchandiseFragment". In that case a favorite toggle
     * does not set App.hasGoodsDataChange.
     */
    private boolean fromMerchandiseFragment;
    /**
     * Passed to VerticalFragment1; true only when the "flag_microhurt" extra equals that same
     * string.
     */
    private boolean isMicrohurt;
    private DragLayout draglayout;
    /**
     * Holds "1" when the item is favorited. It is null until the detail response is parsed, and
     * null counts as not favorited, because only the exact string "1" is tested.
     */
    private String has_been_favorited;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_goods_detail);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ExitManager.getInstance().addActivity(this);
        GoodsDetailActivityManager.getInstance().addActivity(this);
        init();
    }

    private void init() {
        // The dialog is shown before the detail request and hidden in either callback, or in
        // onPause if the user leaves first.
        Load.getInst().showDialog(this);
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        String flag = intent.getStringExtra("flag");
        if ("MerchandiseFragment".equals(flag)) {
            fromMerchandiseFragment = true;
        } else {
            fromMerchandiseFragment = false;
        }

        String flag_microhurt = intent.getStringExtra("flag_microhurt");
        if ("flag_microhurt".equals(flag_microhurt)) {
            isMicrohurt = true;
        } else {
            isMicrohurt = false;
        }
        id = intent.getStringExtra("id");
        Log.e(tag,"\u54c1\u724c\u5185\u8863\u8be6\u60c5\u754c\u9762id:"+id);
        Map<String, String> map = new HashMap<>();
        map.put("goods_id", id);
        // The detail request has no in-flight guard, because it runs once per onCreate.
        initHttpRequest(URLConstant.GOODS_DETAIL, map);
    }

    private void showData() {
        initFragment();
        initCommonData();

    }

    /**
     * 初始化fragment
     */
    private void initFragment() {
        // Built only after mBean is set. Both fragments go into one transaction, into the
        // DragLayout's first and second containers.
        fragment1 = new VerticalFragment1(mBean, AppUtil.getContext(),isMicrohurt);
        fragment3 = new VerticalFragment3(mBean, GoodsDetailActivity.this);
        getSupportFragmentManager().beginTransaction().add(R.id.first, fragment1).add(R.id.second, fragment3).commit();
        // The next-page listener only logs; dragging to the second page adds no loading of its
        // own.
        DragLayout.ShowNextPageNotifier nextIntf = new DragLayout.ShowNextPageNotifier() {
            @Override
            public void onDragNext() {
                Lu.e(tag, "fragment3.initView();");
            }
        };
        draglayout = (DragLayout) findViewById(R.id.draglayout);
        draglayout.setNextPageListener(nextIntf);
    }

    private void initCommonData() {
        // mBean must hold a goods_detail here; a null one would throw before the icon is set.
        BrandUnderwearDetailBean.Goods_detail goods_detail = mBean.getGoods_detail();
        has_been_favorited = goods_detail.getHas_been_favorited();
        setHasBeenFavorited();
    }

    private void setHasBeenFavorited() {
        // The icon is set as the background resource, not the image, and shows "1" filled and
        // anything else empty.
        if ("1".equals(has_been_favorited)) {
            mIvSave.setBackgroundResource(R.drawable.details_my_like_click);
        } else {
            mIvSave.setBackgroundResource(R.drawable.details_my_like_not_click);
        }
    }

    private void initView() {
        mRlBack = (RelativeLayout) findViewById(R.id.home_buda_iv_back);
        mIvSave = (ImageView) findViewById(R.id.home_buda_iv_favorite);
        mRlBack.setOnClickListener(this);
        mIvSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_buda_iv_back:
                close();
                break;

            case R.id.home_buda_iv_favorite:
                // The save request goes out only when App.isLogining is true; otherwise the user
                // sees a login prompt.
                if (App.isLogining) {
                    gotoSave();
                } else {
                    TuUtil.show(R.string.please_login);
                }
                break;
        }
    }

    private void gotoSave() {
        Map<String, String> map = new HashMap<>();
        // As on the other detail screens, "flag":"00" marks an unfavorite request. For an item
        // with has_been_favorited "1", the map is {flag:"00", goods_id:id}.
        if ("1".equals(has_been_favorited)) {
            map.put("flag", "00");
        }
        map.put("goods_id", id);

        initSaveHttpRequest(URLConstant.GOODS_SAVE, map);
    }

    private void initHttpRequest(String url, final Map<String, String> paramsMap) {
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(tag, "\u54c1\u724c\u5185\u8863\u8be6\u60c5\u754c\u9762\u8bf7\u6c42\u6210\u529f:" + response);
                Load.getInst().hideDialog();
                initParseData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(tag, "get\u8bf7\u6c42\u5931\u8d25:" + error.getMessage());
                TuUtil.show(R.string.request_fail);
                Load.getInst().hideDialog();
                // If the detail load fails, the activity closes, so no screen is left without
                // data.
                finish();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                //添加其他请求参数
                map.putAll(paramsMap);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers;
                // Logged in, the only header sent is a PHPSESSID cookie with the app session id;
                // otherwise Volley's default headers are used.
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

    protected void initParseData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String flag = jsonObject.getString("flag");
            // Only flag "01" builds the screen, and the same response string is parsed a second
            // time by Gson into the bean.
            if ("01".equals(flag)) {
                mBean = HttpUtil.getGson().fromJson(response, BrandUnderwearDetailBean.class);
                showData();
            } else {
                // For a non-"01" flag, the server's return_code text is shown, then the screen
                // closes. If return_code is missing, getString throws, the catch logs it, and the
                // activity stays open.
                String return_code = jsonObject.getString("return_code");
                TuUtil.show(return_code);
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initSaveHttpRequest(String url, final Map<String, String> paramsMap) {
        // Save requests have no in-flight guard, so each tap sends its own request, each with its
        // own dialog.
        Load.getInst().showDialog(this);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(tag, "\u54c1\u724c\u5185\u8863\u8be6\u60c5\u754c\u9762\u8bf7\u6c42\u6210\u529f:" + response);
                Load.getInst().hideDialog();
                initSaveParseData(response);
                // The request map, not the response, picks the like-count change: a "flag" key
                // means unfavorite (-1), and its absence means favorite (+1). This runs after
                // initSaveParseData whatever the parse found.
                if (paramsMap.containsKey("flag")) {
                    fragment1.likeChange(-1);
                } else {
                    fragment1.likeChange(1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(tag, "get\u8bf7\u6c42\u5931\u8d25:" + error.getMessage());
                TuUtil.show(R.string.request_fail);
                Load.getInst().hideDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                //添加其他请求参数
                map.putAll(paramsMap);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers;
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

    protected void initSaveParseData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String flag = jsonObject.getString("flag");
            String return_code = jsonObject.getString("return_code");
            // Only on "01" is the local state flipped, by inverting has_been_favorited rather than
            // reading a value from the response. For example, "1" becomes "0", and "0" or null
            // becomes "1".
            if ("01".equals(flag)) {
                if ("1".equals(has_been_favorited)) {
                    has_been_favorited = "0";
                } else {
                    has_been_favorited = "1";
                }

                // The shared change flag is raised only when this screen was not opened from
                // MerchandiseFragment.
                if(!fromMerchandiseFragment){
                    App.hasGoodsDataChange = true;
                    Lu.e(tag, "App.hasGoodsDataChange=" + App.hasGoodsDataChange);
                }

                setHasBeenFavorited();
                // The server's return_code string is shown as the message for a successful toggle.
                TuUtil.show(return_code);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the id and the current has_been_favorited, which may still be null if the detail
     * never loaded, so the caller can update its item.
     */
    private void close() {
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.putExtra("favoriteStatus", has_been_favorited);
        Lu.e(tag, "\u6dfb\u52a0\u8fd4\u56de\u6570\u636e:id:" + id + ",favoriteStatus:" + has_been_favorited);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key routes through close so that the caller always gets the result intent.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Lu.e(getClass().getSimpleName(), "onPause");
        // Hiding the dialog here keeps it from outliving the activity when the user leaves while a
        // request is pending.
        Load.getInst().hideDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Lu.e(getClass().getSimpleName(), "onDestroy");
        // This mirrors the addActivity call in onCreate, so the manager drops the activity once it
        // is destroyed.
        GoodsDetailActivityManager.getInstance().removeActivity(this);
    }
}
