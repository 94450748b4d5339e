/*
 * Shows a pull-to-refresh list of smart devices loaded from the server, and opens a detail screen
 * for a tapped device. onCreate runs init, which binds the status panels, the list and the back
 * button, then creates the backing list and adapter and posts the list request. The reply fills
 * the shared mData list that the adapter renders. Tapping a row posts a second request with that
 * device's id, and only a successful detail reply starts SmartProductDetailActivity. Both requests
 * attach the session cookie while App.isLogining is set, and a failed request switches the screen
 * to the network-failure panel.
 */
package com.zenvelio.zenvelio.activity.my;

import com.zenvelio.zenvelio.common.URLConstant;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.adapter.SmartProductAdapter;
import com.zenvelio.zenvelio.base.BaseActivity;
import com.zenvelio.zenvelio.bean.SmartProductBean;
import com.zenvelio.zenvelio.bean.SmartProductDetailBean;
import com.zenvelio.zenvelio.manager.ExitManager;
import com.zenvelio.zenvelio.utils.HttpUtil;
import com.zenvelio.zenvelio.utils.ResUtil;
import com.zenvelio.zenvelio.utils.TuUtil;
import com.zenvelio.zenvelio.utils.tool.ShowTool;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SmartProductActivity extends BaseActivity implements View.OnClickListener {
	private static final String tag = SmartProductActivity.class.getSimpleName();

	private PullToRefreshListView mPullLv;
	private SmartProductAdapter mAdapter;
	/**
	 * Holds the rows shown by mAdapter, which is constructed with this list; replies clear and
	 * refill it in place and then notify the adapter.
	 */
	private List<SmartProductBean.SmartDeviceListBean> mData;
	private RelativeLayout mRlBack;

	/**
	 * Status panels for loading, empty and network failure; ShowTool switches which one is
	 * visible.
	 */
	private RelativeLayout mRlPb;
	private RelativeLayout mRlNoData;
	private RelativeLayout mRlNetFail;
	private LinearLayout mLlNetFail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_smart_product);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		ExitManager.getInstance().addActivity(this);
		init();
	}

	/**
	 * Order matters: initStyleView must run first because initData shows the progress panel
	 * through those views, and initView must come before initData because initListView configures
	 * mPullLv. The network-failure retry calls this again, which rebuilds the list and adapter
	 * from scratch.
	 */
	private void init() {
		initStyleView();
		initView();
		initData();
	}

	private void initData() {
		ShowTool.showProgressBar(mRlPb, mRlNoData, mRlNetFail);
		mData = new ArrayList<>();
		mAdapter = new SmartProductAdapter(mData);
		initListView();
		initHttp();
	}

	private void initListView() {
		mPullLv.setAdapter(mAdapter);
		// BOTH enables pull-down and pull-up, but here both gestures re-request the whole list,
		// since initHttp sends no paging parameter.
		mPullLv.setMode(PullToRefreshBase.Mode.BOTH);
		mPullLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Rows are dropped before the request goes out; initParseData clears the list
				// again before filling it.
				mData.clear();
				initHttp();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				initHttp();
			}
		});
		ILoadingLayout startLabels = mPullLv.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel(ResUtil.getStr(R.string.pull_down_to_refresh));
		startLabels.setRefreshingLabel(ResUtil.getStr(R.string.is_refreshing));
		startLabels.setReleaseLabel(ResUtil.getStr(R.string.refresh_after_up));
		ILoadingLayout endLabels = mPullLv.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(ResUtil.getStr(R.string.pull_up_to_more));
		endLabels.setRefreshingLabel(ResUtil.getStr(R.string.is_loading));
		endLabels.setReleaseLabel(ResUtil.getStr(R.string.pull_up_to_more));
		//设置单击事件
		mPullLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				// The pull-to-refresh list puts its loading header at position 0, so row n of
				// mData arrives as position n+1; tapping the first device gives position 1 and
				// reads mData.get(0).
				SmartProductBean.SmartDeviceListBean bean = mData.get(position - 1);
				Map<String, String> map = new HashMap<String, String>();
				map.put("device_id", bean.getId());
				// The detail endpoint receives the device id plus a fixed platform value.
				map.put("device_type", "android");
				initItemHttpRequest(URLConstant.SMART_PRODUCT_DETAIL, map);
			}
		});
	}

	private void initView() {
		mRlBack = (RelativeLayout) findViewById(R.id.common_rl_back);
		mPullLv = (PullToRefreshListView) findViewById(R.id.smart_product_lv);
		mRlBack.setOnClickListener(this);
	}

	//列表网络请求
	private void initHttp() {
		Map<String, String> map = new HashMap<String, String>();
		// The list endpoint is called with no parameters, so pull-up and pull-down fetch the same
		// full list.
		initHttpRequest(URLConstant.SMART_PRODUCT, map);
	}

	/**
	 * POST helper for the list request: a successful reply goes to initParseData, and an error
	 * shows a toast and the network-failure panel. HttpUtil.request sends it under this class's
	 * tag.
	 */
	private void initHttpRequest(String url, final Map<String, String> paramsMap) {
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(final String response) {
				Log.e(tag, "get请求成功:" + response);
				initParseData(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(final VolleyError error) {
				Log.e(tag, "get请求失败:" + error.getMessage());
				TuUtil.show(R.string.request_fail);
				ShowTool.showNetFail(mRlPb, mRlNoData, mRlNetFail);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// Copies the caller's parameters into a fresh map each time Volley builds the POST
				// body.
				map.putAll(paramsMap);
				return map;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// While logged in, the default headers are replaced by a single Cookie header
				// carrying the PHP session id so the server can tie the request to the user;
				// otherwise the base request's headers are used.
				return App.isLogining ? new HashMap<String, String>() {
					{
						put("Cookie", "PHPSESSID=" + App.getSessionId());
					}
				} : super.getHeaders();
			}
		};
		HttpUtil.request(tag, request);
	}

	/**
	 * Only a "flag" of "01" counts as success: the reply is then parsed with Gson and its device
	 * list replaces mData. Any other flag shows the empty panel. A missing flag or malformed JSON
	 * throws, and the exception is only printed, so the panels stay as they were.
	 */
	protected void initParseData(final String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			String flag = jsonObject.getString("flag");
			if ("01".equals(flag)) {
				ShowTool.showNormalData(mRlPb, mRlNoData, mRlNetFail);
				SmartProductBean mBean = HttpUtil.getGson().fromJson(response, SmartProductBean.class);
				mData.clear();
				mData.addAll(mBean.getSmart_device_list());
				mAdapter.notifyDataSetChanged();
			} else {
				ShowTool.showNoData(mRlPb, mRlNoData, mRlNetFail);
			}
			// Ends the pull animation for either gesture once a reply with a flag has been
			// handled.
			mPullLv.onRefreshComplete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//列表item网络请求
	private void initItemHttpRequest(String url, final Map<String, String> paramsMap) {
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(final String response) {
				Log.e(tag, "get请求成功:" + response);
				initItemParseData(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(final VolleyError error) {
				Log.e(tag, "get请求失败:" + error.getMessage());
				TuUtil.show(R.string.request_fail);
				ShowTool.showNetFail(mRlPb, mRlNoData, mRlNetFail);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.putAll(paramsMap);
				return map;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				return App.isLogining ? new HashMap<String, String>() {
					{
						put("Cookie", "PHPSESSID=" + App.getSessionId());
					}
				} : super.getHeaders();
			}
		};
		HttpUtil.request(tag, request);
	}

	/**
	 * On flag "01" the nested detail object is passed to the detail screen as the
	 * "SmartDeviceDetail" extra, so that type must be storable in an Intent. On any other flag the
	 * server's return_code string is shown as a toast. No status panel changes here.
	 */
	protected void initItemParseData(final String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			String flag = jsonObject.getString("flag");
			if ("01".equals(flag)) {
				SmartProductDetailBean mBean = HttpUtil.getGson().fromJson(response, SmartProductDetailBean.class);
				SmartProductDetailBean.SmartDeviceDetail smartDeviceDetail = mBean.getSmart_device_detail();
				Intent intent = new Intent(this, SmartProductDetailActivity.class);
				intent.putExtra("SmartDeviceDetail", smartDeviceDetail);
				startActivity(intent);
			} else {
				String return_code = jsonObject.getString("return_code");
				TuUtil.show(return_code);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.common_rl_back:
				finish();
				break;
		}
	}

	/**
	 * Finds the status panels and makes the progress panel visible; tapping the network-failure
	 * area reruns the whole init sequence.
	 */
	private void initStyleView() {
		mRlPb = (RelativeLayout) findViewById(R.id.common_progress_bar);
		mRlNoData = (RelativeLayout) findViewById(R.id.common_no_data);
		mRlNetFail = (RelativeLayout) findViewById(R.id.common_net_fail);

		mLlNetFail = (LinearLayout) findViewById(R.id.style_net_fail_ll);
		mRlPb.setVisibility(View.VISIBLE);
		//网络异常点击重新加载
		mLlNetFail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				init();
			}
		});
	}
}
