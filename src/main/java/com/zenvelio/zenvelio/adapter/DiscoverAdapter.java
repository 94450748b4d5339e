/*
 * Binds discover entries to rows of image, title and favorite heart, and lets a logged-in user
 * toggle a favorite through a POST to URLConstant.DISCOVER_SAVE. A heart tap stores the tapped
 * view and its position in adapter fields. The Volley callback later reads them to update the
 * heart and write the new state back into the bean. The mIsLoading flag and a loading dialog keep
 * one request in flight at a time. The response parser also handles a reply carrying
 * discover_detail by opening LoveBeautyClassActivity.
 */
package com.zenvelio.zenvelio.adapter;

import com.zenvelio.zenvelio.common.URLConstant;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.activity.MainActivity;
import com.zenvelio.zenvelio.activity.discover.LoveBeautyClassActivity;
import com.zenvelio.zenvelio.bean.DiscoverBean;
import com.zenvelio.zenvelio.manager.Load;
import com.zenvelio.zenvelio.utils.HttpUtil;
import com.zenvelio.zenvelio.utils.ImageUtil;
import com.zenvelio.zenvelio.utils.Lu;
import com.zenvelio.zenvelio.utils.TuUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发现列表的adapter
 */
public class DiscoverAdapter extends BaseAdapter {
    private ArrayList<DiscoverBean.DiscoverListBean> mDatas;
    private LayoutInflater inflater = null;
    /**
     * True while a request is pending: set before the request is queued and cleared in both the
     * success and error callbacks.
     */
    private boolean mIsLoading = false;
    private Context mContext = App.getApp();
    private MainActivity mActivity;
    private static final String tag = DiscoverAdapter.class.getSimpleName();
    /**
     * Passed as the discover_id extra when a detail reply opens LoveBeautyClassActivity.
     */
    private String id;

    public DiscoverAdapter(ArrayList<DiscoverBean.DiscoverListBean> mDatas, MainActivity mActivity) {
        this.mDatas = mDatas;
        this.mActivity = mActivity;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_discover, null);
            holder.iv = (NetworkImageView) convertView.findViewById(R.id.item_discover_iv);
            holder.iv_heart = (ImageView) convertView.findViewById(R.id.item_discover_iv_heart);
            holder.tv = (TextView) convertView.findViewById(R.id.item_discover_tv);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final DiscoverBean.DiscoverListBean bean = mDatas.get(position);
        String picUrl = bean.getThumb_img();
        String title = bean.getTitle();
        ImageUtil.setImage(holder.iv, picUrl, R.drawable.pic_default_750x360);
        holder.tv.setText(title);
        // The heart's selected state mirrors the bean's has_been_favorited and is reset on every
        // bind, because the ImageView may be recycled from another entry.
        if ("1".equals(bean.getHas_been_favorited())) {
            holder.iv_heart.setSelected(true);
        } else {
            holder.iv_heart.setSelected(false);
        }
        holder.iv_heart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while logged out only shows a prompt and sends nothing.
                if (!App.isLogining) {
                    TuUtil.show(R.string.please_login);
                } else {
                    Map<String, String> map = new HashMap<>();
                    mHeart = (ImageView) v;
                    // An already selected heart adds flag "00" to the request, while an unselected
                    // one sends only discover_id.
                    if (v.isSelected()) {
                        map.put("flag", "00");
                    }
                    map.put("discover_id", bean.getId());
                    // Position and heart are stored before the request so initParseData can update
                    // the same row; the position comes from this bind's getView call.
                    mSavePosition = position;
                    initHttpRequest(URLConstant.DISCOVER_SAVE, map);
                }
            }
        });
        return convertView;
    }

    /**
     * Heart view from the latest tap; initParseData sets its selected state from the server reply.
     */
    private ImageView mHeart;
    /**
     * Index into mDatas of the latest tapped entry, used to write the reply's favorite state back
     * into its bean.
     */
    private int mSavePosition;

    private void initHttpRequest(String url, final Map<String, String> paramsMap) {
        // A request made while another is pending is dropped rather than queued.
        if (!mIsLoading) {
            mIsLoading = true;
            Load.getInst().showDialog(mActivity);
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e(tag, "get请求成功:" + response);
                    // initParseData catches its own exceptions, so the dialog is hidden and
                    // mIsLoading cleared even when the reply cannot be parsed.
                    initParseData(response);
                    Load.getInst().hideDialog();
                    mIsLoading = false;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(tag, "get请求失败:" + error.getMessage());
                    TuUtil.show(R.string.request_fail);
                    Load.getInst().hideDialog();
                    mIsLoading = false;
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    // Parameters are copied from the map the click handler built at the time of
                    // the tap.
                    map.putAll(paramsMap);
                    return map;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> map;
                    // When logged in, the headers are replaced by a single Cookie carrying the
                    // session id as PHPSESSID; otherwise the request's default headers are used.
                    if (App.isLogining) {
                        map = new HashMap<>();
                        map.put("Cookie", "PHPSESSID=" + App.getSessionId());
                    } else {
                        map = super.getHeaders();
                    }
                    return map;
                }
            };
            HttpUtil.request(tag, request);
        }
    }

    protected void initParseData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String flag = jsonObject.getString("flag");
            // Only a reply with flag "01" is acted on and other flags are ignored; a missing flag
            // key throws JSONException, which the catch below handles.
            if ("01".equals(flag)) {
                // The check runs on the raw text, so the key appearing anywhere in the reply
                // selects the detail path.
                if (response.contains("discover_detail")) {
                    JSONObject detail = jsonObject.getJSONObject("discover_detail");
                    String static_url = detail.getString("static_url");
                    String has_been_favorited;
                    // The favorite status is read from the reply only when logged in; otherwise
                    // "0" is passed on.
                    if (App.isLogining) {
                        has_been_favorited = detail.getString("has_been_favorited");
                    } else {
                        has_been_favorited = "0";
                    }

                    Intent intent = new Intent(mActivity, LoveBeautyClassActivity.class);
                    intent.putExtra("discover_url", static_url);
                    intent.putExtra("discover_id", id);
                    intent.putExtra("discover_favorite_status", has_been_favorited);
                    mActivity.startActivity(intent);
                } else {
                    // Favorite path: sets the global App.discoverChangeBeautyData flag, then
                    // follows favorite_success, where "1" selects the heart with a stored message
                    // and any other value deselects it.
                    App.discoverChangeBeautyData = true;
                    Lu.e(tag, "App.discoverChangeBeautyData:" + App.discoverChangeBeautyData);
                    String favorite_success = jsonObject.getString("favorite_success");
                    if ("1".equals(favorite_success)) {
                        mHeart.setSelected(true);
                        TuUtil.show(R.string.store_success);
                    } else {
                        mHeart.setSelected(false);
                        TuUtil.show(R.string.cancel_save);
                    }

                    // Writing favorite_success back into the bean keeps the heart correct when the
                    // row is rebound after scrolling.
                    DiscoverBean.DiscoverListBean bean = mDatas.get(mSavePosition);
                    bean.setHas_been_favorited(favorite_success);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * View cache for one discover row, kept as the row's tag.
     */
    public static class ViewHolder {
        NetworkImageView iv;
        ImageView iv_heart;
        TextView tv;
    }
}
