/*
 * Lists the signed-in user's free-welfare entries in a paged pull-to-refresh list. A tap opens the
 * entry's detail and a long press offers to delete it. Pages are fetched by POST with a
 * current_page counter that is raised before each request. Pull-down clears the list and starts
 * again from page 1, and pull-up asks for the next page. A response with flag "01" appends its
 * items. Any other flag shows the empty state when the list is empty, or a "no more" toast
 * otherwise. Every request carries a PHPSESSID cookie while App.isLogining is true. The loading,
 * no-data and network-failure overlays are switched through ShowTool.
 */
package com.zenvelio.zenvelio.fragment.my;

import com.zenvelio.zenvelio.common.URLConstant;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.zenvelio.zenvelio.activity.my.welfare.WelfareDetailActivity;
import com.zenvelio.zenvelio.adapter.LvFreeWelfareAdapter;
import com.zenvelio.zenvelio.bean.MyFreeWelfareBean;
import com.zenvelio.zenvelio.utils.AppUtil;
import com.zenvelio.zenvelio.utils.HttpUtil;
import com.zenvelio.zenvelio.utils.Lu;
import com.zenvelio.zenvelio.utils.NetUtil;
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

/**
 * 我免费好礼-进行中
 */
public class FreeWelfareFragment extends Fragment {
	private static final String tag = FreeWelfareFragment.class.getSimpleName();
	/**
	 * Static, so it is shared by all instances. When onResume finds it true, it is reset to false
	 * and the whole list is reloaded from page 1.
	 */
	public static boolean hasUsedSuccess = false;
	private RelativeLayout mRlPb;
	private RelativeLayout mRlNoData;
	private RelativeLayout mRlNetFail;
	private LinearLayout mLlNetFail;

	private View mView;
	private PullToRefreshListView mPullLv;
	private LvFreeWelfareAdapter mAdapter;
	private List<MyFreeWelfareBean.MyFreeBenefitsListBean> mData;
	/**
	 * Holds the number of the last page requested. initHttp raises it first, so a value of 0 means
	 * the next request asks for page 1.
	 */
	private int mCurrentPage;
	private AlertDialog mAlertDialog;
	/**
	 * Index into mData of the long-pressed entry. It is read when the delete dialog is confirmed
	 * and again when the server confirms the delete.
	 */
	private int mDeletePosition;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
			savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_free_welfare, container, false);

		init();

		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		Lu.e(tag,"onResume");
		if (hasUsedSuccess) {
			hasUsedSuccess =false;
			// The page is reset and the list cleared before the request, so the reload replaces
			// the entries rather than appending to them.
			mCurrentPage = 0;
			mData.clear();

			initHttp();
		}
	}



	/**
	 * Also called by the network-failure retry click. Each call builds a new list and adapter,
	 * resets the page counter and requests page 1.
	 */
	public void init() {
		initStyleView();


		mData = new ArrayList<>();
		// mData and mAdapter must exist before initPullView, which attaches the adapter and whose
		// listeners read mData.
		mAdapter = new LvFreeWelfareAdapter(mData);

		mPullLv = (PullToRefreshListView) mView
				.findViewById(R.id.my_free_welfare_pull_listview);
		initPullView();

		mCurrentPage = 0;
		initHttp();
	}

	private void initPullView() {
		mPullLv.setAdapter(mAdapter);
		// BOTH enables the pull-down refresh at the top and the pull-up load at the bottom.
		mPullLv.setMode(PullToRefreshBase.Mode.BOTH);
		mPullLv.setOnRefreshListener(new PullToRefreshBase
				.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView>
					                                refreshView) {

				mCurrentPage = 0;
				mData.clear();
				initHttp();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView>
					                              refreshView) {
				// The page and list are left as they are; initHttp raises the counter, so after
				// page 1 this requests page 2 and appends the result.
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
		mPullLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(),WelfareDetailActivity.class);
				// List positions run one ahead of mData indexes, so a tap at position 1 opens
				// mData index 0.
				intent.putExtra("free_benefits_id",mData.get(position - 1).getFree_benefits_request_id());
				startActivity(intent);
			}
		});
		ListView listView = mPullLv.getRefreshableView();
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The same one-row offset applies here as for taps: position 1 deletes mData index
				// 0.
				mDeletePosition = position -1;
				showDeleteDialog();
				// Returning true consumes the long press, so the ordinary item click does not also
				// fire.
				return true;
			}
		});
		View footerView = LayoutInflater.from(AppUtil.getContext()).inflate(R.layout.footer_fragment_free_welfare, null);
		listView.addFooterView(footerView);
	}

	/**
	 * Example: after the first load mCurrentPage is 1, so a pull-up sends current_page "2".
	 */
	private void initHttp() {
		mCurrentPage ++;

		Map<String,String> map = new HashMap<>();
		map.put("current_page",String.valueOf(mCurrentPage));

		final String URL = URLConstant.FREE_WELFARE;
		initHttpRequest(URL,map);
	}

	private void initHttpRequest(String url,final Map<String,String> parasmMap) {
		StringRequest request = new StringRequest(Request.Method.POST,
				url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e(tag, tag+"请求成功:" + response);

						initParseData(response);

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Any failure of the list request switches to the network-failure overlay, whose
				// retry area reruns init.
				ShowTool.showNetFail(mRlPb, mRlNoData, mRlNetFail);
				Log.e(tag, tag+"请求成功:" + error.getMessage());
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws
					AuthFailureError {
				Map<String,String> map = new HashMap<>();
				// The caller's parameters are copied into a new map, which is what Volley posts as
				// the form body.
				map.putAll(parasmMap);

				return map;
			}

			@Override
			public Map<String, String> getHeaders() throws
					AuthFailureError {
				Map<String , String> map;
				// While logged in, the session id is sent as the PHPSESSID cookie. Otherwise
				// Volley's default headers are used.
				if (App.isLogining) {
					map = new HashMap<>();
					map.put("Cookie", "PHPSESSID=" + App.getSessionId());
				}else {

					map = super.getHeaders();
				}

				return map;
			}
		};


		HttpUtil.request(tag, request);

	}

	private void initParseData(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);

			String flag = jsonObject.getString("flag");

			// "01" is the only flag treated as success. The page's items, read from
			// my_discover_favorite_list, are appended and the list is redrawn.
			if ("01".equals(flag)) {
				ShowTool.showNormalData(mRlPb,mRlNoData,mRlNetFail);

				MyFreeWelfareBean freeWelfareBean = HttpUtil.getGson()
						.fromJson(response, MyFreeWelfareBean.class);
				mData.addAll(freeWelfareBean.getMy_discover_favorite_list());
				mAdapter.notifyDataSetChanged();
			}else {
				// A non-success flag on an empty list means there are no entries at all. On a list
				// that already has entries, it means the last page has been passed, so the rows
				// stay and a toast says there is no more.
				if (mData.size() == 0) {
					ShowTool.showNoData(mRlPb,mRlNoData,mRlNetFail);
				}else {
					//已经刷新了,刷新完成
					ShowTool.showNormalData(mRlPb, mRlNoData, mRlNetFail);

					TuUtil.show(R.string.has_no_more);
				}
			}

			// Ends the pull indicator for every parsed flag. A malformed body or a missing flag
			// throws before this line, so the catch skips it.
			mPullLv.onRefreshComplete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showDeleteDialog() {
		// A new dialog is built only when none is showing, so repeated long presses do not stack
		// dialogs.
		if (mAlertDialog==null || !mAlertDialog.isShowing()) {
			mAlertDialog = new AlertDialog.Builder(getActivity())
					.setTitle(R.string.notice)
					.setMessage(R.string.does_delete)
					.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// mDeletePosition is read when the user confirms, so the entry chosen
							// by the latest long press is the one deleted.
							MyFreeWelfareBean.MyFreeBenefitsListBean freeBenefitsListBean = mData.get(mDeletePosition);
							final String URL = URLConstant.DELETE_FREE_WELFARE;

							Map<String,String> map = new HashMap<>();
							map.put("free_benefits_id",freeBenefitsListBean.getFree_benefits_request_id());

							deleteHttpRequest(URL,map);

						}
					})
					.setNegativeButton(R.string.cancel, null)
					.show();
		}
	}

	/**
	 * Posts the delete with the same cookie rule as the list request. On failure it toasts whether
	 * the device is offline or the request itself failed.
	 */
	private void deleteHttpRequest(String url,final Map<String,String> paramsMap) {
		StringRequest request = new StringRequest(Request.Method.POST ,
				url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e(tag,"请求成功:" + response);

						deleteParseData(response);

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(tag, "get请求失败:" + error.getMessage());
				if (!NetUtil.isNetworkConnected()) {
					TuUtil.show(R.string.current_net_not_be_uesed);
				}else {
					TuUtil.show(R.string.request_fail);
				}
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws
					AuthFailureError {
				Map<String,String> map = new HashMap<>();
				map.putAll(paramsMap);

				return map;
			}

			@Override
			public Map<String, String> getHeaders() throws
					AuthFailureError {
				//发送cookie,已登录才能获取到数据
				Map<String , String> map;
				if (App.isLogining) {
					map = new HashMap<>();
					map.put("Cookie", "PHPSESSID=" + App.getSessionId());

				}else {

					map = super.getHeaders();
				}

				return map;
			}
		};

		HttpUtil.request(tag, request);

	}

	/**
	 * On "01", the same index is removed locally instead of reloading the list. If that empties
	 * the list, the no-data overlay is shown. Any other flag toasts the server's return_code text.
	 */
	protected void deleteParseData(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			String flag = jsonObject.getString("flag");

			if ("01".equals(flag)) {
				mData.remove(mDeletePosition);
				mAdapter.notifyDataSetChanged();

				if (mData.size() == 0) {
					ShowTool.showNoData(mRlPb,mRlNoData,mRlNetFail);
				}
			}else {
				String return_code = jsonObject.getString("return_code");
				TuUtil.show(return_code);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Built the same way as deleteHttpRequest, but passes the response to requestParseData.
	 */
	private void requestHttpRequest(String url,final Map<String,String> paramsMap) {
		StringRequest request = new StringRequest(Request.Method.POST ,
				url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e(tag,"请求成功:" + response);

						requestParseData(response);

					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(tag, "get请求失败:" + error.getMessage());
				if (!NetUtil.isNetworkConnected()) {
					TuUtil.show(R.string.current_net_not_be_uesed);
				}else {
					TuUtil.show(R.string.request_fail);
				}
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws
					AuthFailureError {
				Map<String, String> map = new HashMap<>();
				map.putAll(paramsMap);

				return map;
			}

			@Override
			public Map<String, String> getHeaders() throws
					AuthFailureError {
				//发送cookie,已登录才能获取到数据
				Map<String , String> map;
				if (App.isLogining) {
					map = new HashMap<>();
					map.put("Cookie", "PHPSESSID=" + App.getSessionId());

				}else {

					map = super.getHeaders();
				}

				return map;
			}
		};

		HttpUtil.request(tag, request);

	}

	/**
	 * getString throws when flag is absent, which sends control to the catch. If flag is present,
	 * return_code is always shown as a toast, whatever the flag's value.
	 */
	protected void requestParseData(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);

			jsonObject.getString("flag");

			String return_code = jsonObject.getString("return_code");

			TuUtil.show(return_code);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds the three state overlays and the retry area, and starts in the loading state. A retry
	 * click reruns init only when a network is connected; otherwise it shows a toast.
	 */
	private void initStyleView(){
		mRlPb        = (RelativeLayout) mView.findViewById(R.id.common_progress_bar);
		mRlNoData    = (RelativeLayout) mView.findViewById(R.id.common_no_data);
		mRlNetFail   = (RelativeLayout) mView.findViewById(R.id.common_net_fail);

		//网络连接失败重新加载
		mLlNetFail = (LinearLayout) mView.findViewById(R.id.style_net_fail_ll);

		mRlPb.setVisibility(View.VISIBLE);

		mLlNetFail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetUtil.isNetworkConnected())
					init();
				else {
					TuUtil.show(R.string.current_net_not_be_uesed);
				}
			}
		});

		ShowTool.showProgressBar(mRlPb,mRlNoData,mRlNetFail);
	}
}
