/*
 * Feeds a banner ViewPager with one NetworkImageView per cycle entry. Tapping a page POSTs its
 * discover_id to the discover detail URL, adding a session cookie when logged in. When the reply
 * has flag "01" and a discover_detail object, it opens LoveBeautyClassActivity through the
 * fragment with request code 9. The activity receives the static URL, the id, the favorite status
 * and the caller name. The clicked id is kept in the id field between the click and the parsed
 * response.
 */
package com.zenvelio.zenvelio.adapter;

import com.zenvelio.zenvelio.common.URLConstant;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
import com.zenvelio.zenvelio.fragment.DiscoverFragment;
import com.zenvelio.zenvelio.utils.AppUtil;
import com.zenvelio.zenvelio.utils.HttpUtil;
import com.zenvelio.zenvelio.utils.ImageUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TopDiscoverPagerAdapter extends PagerAdapter {

	private MainActivity mActivity;
	private static final String tag = TopDiscoverPagerAdapter.class
			.getSimpleName();
	private List<DiscoverBean.CycleListBean> mTopDatas;
	/**
	 * Written on each page click and read when the response is parsed, so it holds the id of the
	 * most recently clicked page.
	 */
	private String id;
	private DiscoverFragment mFragment;

	public TopDiscoverPagerAdapter(List<DiscoverBean.CycleListBean> mTopDatas,
			MainActivity activity, DiscoverFragment fragment) {
		this.mTopDatas = mTopDatas;
		mActivity = activity;
		mFragment = fragment;
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages instead of throwing.
		return mTopDatas != null ? mTopDatas.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page key returned by instantiateItem is the view itself, so identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A new view is built for every page instantiation; destroyItem removes it from the
		// container, and nothing is reused.
		NetworkImageView iv = new NetworkImageView(AppUtil.getContext());
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		
		final DiscoverBean.CycleListBean bean = mTopDatas.get(position);
		// Loads the cycle image with a default drawable resource.
		ImageUtil.setImage(iv, bean.getCycle_img(),
				R.drawable.pic_default_750x800);

		container.addView(iv);
		iv.setClickable(true);
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				id = bean.getId();

				Map<String, String> map = new HashMap<String, String>();
				map.put("discover_id", bean.getId());
				initHttpRequest(URLConstant.DISCOVER_DETAIL, map);
			}
		});
		return iv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Pairs with addView in instantiateItem; the object is the page view returned there.
		container.removeView((View) object);
	}

	/**
	 * 请求
	 * 
	 * @param paramsMap
	 *            POST:内容|GET:拼接到URL
	 */
	private void initHttpRequest(String url, final Map<String, String> paramsMap) {
		// POST request, so the map travels as form parameters through getParams and not in the
		// URL.
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e(tag, "get请求成功:" + response);
						initParseData(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(tag, "get请求失败:" + error.getMessage());
					}
				}) {
			@Override
			// 当post不带参数时,注释掉此方法
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// The passed map is copied into a new one on each call to getParams.
				map.putAll(paramsMap);
				return map;
			}
			
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> map;
				// Logged-in requests carry only the PHPSESSID cookie header; otherwise Volley's
				// default headers are used.
				if (App.isLogining) {
					map = new HashMap<String, String>();
					map.put("Cookie", "PHPSESSID=" + App.getSessionId());
				} else {
					map = super.getHeaders();
				}
				return map;
			}
		};
		HttpUtil.request(tag, request);

	}
	
	protected void initParseData(String response) {
		try {
			JSONObject jsonObject=new JSONObject(response);
			String flag=jsonObject.getString("flag");
			// Both the "01" flag and the discover_detail text must be present; any other reply
			// opens nothing.
			if("01".equals(flag) && response.contains("discover_detail")){
				JSONObject optJSONObject = jsonObject.getJSONObject("discover_detail");
				String static_url=optJSONObject.getString("static_url");
				//删除后,如何重新进入,重新获取该参数,否则加载页面的收藏还是显示原状态
				String has_been_favorited = App.isLogining?optJSONObject.getString("has_been_favorited"):"0";

				Intent intent = new Intent(mActivity,LoveBeautyClassActivity.class);
				intent.putExtra("discover_url", static_url);
				//这里需要先保存id,才能在网络请求后,才能获取该id
				intent.putExtra("discover_id", id);
				intent.putExtra("discover_favorite_status", has_been_favorited);
				String className = "DiscoverFragment";
				intent.putExtra("flag", className);
				// 从发现页的按钮跳转到发现页模板必须使用startActivityForResult()
				mFragment.startActivityForResult(intent, 9);
			}
		} catch (Exception e) {
			// Any missing key or malformed JSON lands here and is only printed; no page is opened.
			e.printStackTrace();
		}
	}
}
