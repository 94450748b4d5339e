/*
 * Shows a paged, pull-to-refresh list of consume messages fetched by POST, opens a detail screen
 * on tap and deletes an entry after a confirm dialog on long press. initHttp adds one to
 * mCurrentPage and asks for that page, and initParseData appends each successful page to mData,
 * the list the adapter reads. A pull-down, or a push of type "3" caught by the inner receiver,
 * clears mData and resets the page so loading starts again from page 1. A delete goes through
 * mDeletePosition: the long press sets it, the dialog's confirm sends the request, and
 * deleteParseData removes that same index once the server accepts it.
 */
package com.zenvelio.zenvelio.activity.message;

import com.zenvelio.zenvelio.common.URLConstant;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.adapter.ConsumeListAdapter;
import com.zenvelio.zenvelio.base.BaseActivity;
import com.zenvelio.zenvelio.bean.ConsumeListBean;
import com.zenvelio.zenvelio.manager.ExitManager;
import com.zenvelio.zenvelio.manager.other.NotReadNewsManager;
import com.zenvelio.zenvelio.utils.HttpUtil;
import com.zenvelio.zenvelio.utils.Lu;
import com.zenvelio.zenvelio.utils.NetUtil;
import com.zenvelio.zenvelio.utils.ResUtil;
import com.zenvelio.zenvelio.utils.TextUtil;
import com.zenvelio.zenvelio.utils.TuUtil;
import com.zenvelio.zenvelio.utils.tool.ShowTool;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费页面
 */
public class ConsumeListActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Used in every log line here and passed to HttpUtil.request with each request.
	 */
	private static final String tag = ConsumeListActivity.class.getSimpleName();

	//title
	private RelativeLayout mRlBack;
	
	private PullToRefreshListView mPullLv;

	/**
	 * The adapter is built on this same list, so adding, clearing or removing here followed by
	 * notifyDataSetChanged is how the screen updates.
	 */
	private List<ConsumeListBean.MessageListBean> mData;	//加载的数据
	private ConsumeListAdapter mAdapter;	//适配器

	/**
	 * Holds the last page requested, where 0 means none yet; initHttp adds one before it sends, so
	 * the first request asks for page 1.
	 */
	private int mCurrentPage;//当前的页数
	private ConsumeJpushReceiver mReceiver;
	private AlertDialog mAlertDialog;
	/**
	 * Index into mData, not a list position; it stays set from the long press until the delete
	 * response is parsed.
	 */
	private int mDeletePosition;
	
	//style
	private RelativeLayout mRlPb;
	/**
	 * These three views are switched among by ShowTool to show loading, empty or network-failure
	 * states.
	 */
	private RelativeLayout mRlNoData;
	private RelativeLayout mRlNetFail;
	private LinearLayout mLlNetFail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.activity_msg_consume_list);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		ExitManager.getInstance().addActivity(this);
		// Registered before any data loads and unregistered in onDestroy, so pushes are heard for
		// the whole life of the screen.
		registerReceiver();
		init();
	}

	/**
	 * 设置初始化
	 */
	private void init() {
		// The order matters: initData calls showProgressBar on the style views and initListView
		// uses mPullLv, so both must be found first.
		initStyleView();
		initView();
		initData();
	}

	private void initData() {
		ShowTool.showProgressBar(mRlPb, mRlNoData, mRlNetFail);
		// Every run of init, including a retry from the net-fail view, starts with a new empty
		// list and a new adapter.
		mData = new ArrayList<ConsumeListBean.MessageListBean>();
		mAdapter = new ConsumeListAdapter(mData);
		initListView();
		mCurrentPage = 0;
		initHttp();
	}

	//配置ListView
	private void initListView() {
		mPullLv.setAdapter(mAdapter);
		// BOTH turns on pull-down (reload) and pull-up (next page) at the same time.
		mPullLv.setMode(PullToRefreshBase.Mode.BOTH);//开启上下拉刷新功能
		mPullLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to 0 and clearing before initHttp makes the reload fetch page 1 and
				// replace the list instead of appending to it.
				mCurrentPage = 0;
				mData.clear();
				initHttp();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Leaves the page and the data as they are, so the next page is appended; after
				// pages 1 and 2, this asks for page 3.
				initHttp();
			}
		});
		ILoadingLayout startLabels = mPullLv.getLoadingLayoutProxy(true, false); //下拉刷新标签
		startLabels.setPullLabel(ResUtil.getStr(R.string.pull_down_to_refresh));//刚下拉时显示
		startLabels.setRefreshingLabel(ResUtil.getStr(R.string.is_refreshing));//正在刷新时显示
		startLabels.setReleaseLabel(ResUtil.getStr(R.string.refresh_after_up));//下拉达到一定距离时显示
		ILoadingLayout endLabels = mPullLv.getLoadingLayoutProxy(false, true);   //上拉加载标签
		endLabels.setPullLabel(ResUtil.getStr(R.string.pull_up_to_more));//刚上拉时显示
		endLabels.setRefreshingLabel(ResUtil.getStr(R.string.is_loading));//正在刷新时显示
		endLabels.setReleaseLabel(ResUtil.getStr(R.string.pull_up_to_more));//上拉达到一定距离时显示
		
		mPullLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// The pull-to-refresh list puts its own header row before the items, so list
				// position 1 is mData index 0.
				ConsumeListBean.MessageListBean bean = mData.get(position-1);
				Intent intent = new Intent(ConsumeListActivity.this, ConsumeListDetailActivity.class);
				//传递参数
				intent.putExtra("MessageListBean", bean);
				startActivity(intent);
			}
		});		
		
		ListView listView = mPullLv.getRefreshableView();
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Applies the same one-row header offset as the tap handler, turning the list
				// position into an mData index.
				mDeletePosition = position-1;
				showDeleteDialog();
				return true;
			}
		});
	}

	//显示删除提示框
	private void showDeleteDialog() {
		// A new dialog is built only when none is on screen, so a second long press does not stack
		// dialogs; mDeletePosition is still updated by that press.
		if(mAlertDialog == null || !mAlertDialog.isShowing()){
			mAlertDialog = new AlertDialog.Builder(this)
			.setTitle(R.string.notice)
			.setMessage(R.string.does_delete)
			.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Reads mDeletePosition at confirm time, so the entry removed is the one from
					// the latest long press.
					ConsumeListBean.MessageListBean bean = mData.get(mDeletePosition);
					Map<String, String> map = new HashMap<String, String>();
					map.put("push_id", bean.getMessage_id());
					deleteHttpRequest(URLConstant.PUSH_DELETE, map);
				}
			})
			.setNegativeButton(R.string.cancel, null)
			.show();
		}
	}
	/**
	 * 获取消息
	 */
	private void initHttp() {
		Map<String, String> map = new HashMap<String, String>();
		// Each call sends the next page; for example, with mCurrentPage at 2 the request goes out
		// with current_page "3".
		map.put("request_flag", "order_list");
		mCurrentPage++;
		map.put("current_page", String.valueOf(mCurrentPage));
		initHttpRequest(URLConstant.PUSH_LIST, map);
	}
	/**
	 * 发送请求
	 */
	private void initHttpRequest(String url, final Map<String, String> paramsMap){
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e(tag, tag+"请求成功:"+response);
				initParseData(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(tag, "get请求失败:"+error.getMessage());
				ShowTool.showNetFail(mRlPb,mRlNoData, mRlNetFail);
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// Copies the caller's map so Volley gets its own map holding the form fields.
				map.putAll(paramsMap);
				return map;
			}
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers;
				// When logged in, the session id is sent as a PHPSESSID cookie; otherwise Volley's
				// default headers are used.
				if(App.isLogining){
					headers = new HashMap<String, String>();
					headers.put("Cookie", "PHPSESSID="+App.getSessionId());
				}else{
					headers = super.getHeaders();
				}
				return headers;
			}
		};
		HttpUtil.request(tag, request);
	}
	/**
	 * 解析请求到的数据
	 * @param response
	 */
	protected void initParseData(String response) {
		try {
			JSONObject json = new JSONObject(response);
			String flag = json.getString("flag");
			// Only flag "01" counts as data; any other flag is taken as "no results" for this
			// page.
			if("01".equals(flag)){
				// A successful load counts as the user having seen the consume messages.
				NotReadNewsManager.getInstance().hasConsumeNotRead = false;
				ShowTool.showNormalData(mRlPb, mRlNoData, mRlNetFail);
				ConsumeListBean mBean = HttpUtil.getGson().fromJson(response, ConsumeListBean.class);
				// Appends rather than replaces; a pull-down has already cleared mData before page
				// 1 comes back.
				mData.addAll(mBean.getMessage_list());
				mAdapter.notifyDataSetChanged();
			}else {
				// An empty list after a failed page means there is nothing at all to show;
				// otherwise the list already shown stays and a "no more" toast appears.
				if(mData.size()==0){
					ShowTool.showNoData(mRlPb,mRlNoData, mRlNetFail);
				}else{
					ShowTool.showNormalData(mRlPb,mRlNoData, mRlNetFail);
					TuUtil.show(R.string.has_no_more);
				}
			}
			// Stops the pull-to-refresh spinner on both the data and the no-data branches.
			mPullLv.onRefreshComplete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送请求
	 */
	private void deleteHttpRequest(String url, final Map<String, String> paramsMap){
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e(tag, "通知界面请求成功:"+response);
				deleteParseData(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(tag, "get请求失败:"+error.getMessage());
				if(!NetUtil.isNetworkConnected()){
					TuUtil.show(R.string.current_net_not_be_uesed);
				}else {
					TuUtil.show(R.string.request_fail);
				}
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.putAll(paramsMap);
				return map;
			}
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers;
				if(App.isLogining){
					headers = new HashMap<String, String>();
					headers.put("Cookie", "PHPSESSID="+App.getSessionId());
				}else{
					headers = super.getHeaders();
				}
				return headers;
			}
		};
		HttpUtil.request(tag, request);
	}
	/**
	 * 解析请求到的数据
	 * @param response
	 */
	protected void deleteParseData(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			String flag = jsonObject.getString("flag");
			if("01".equals(flag)){
				// Removes by the index saved at the long press, so mData must not be reloaded
				// between the confirm and this response.
				mData.remove(mDeletePosition);
				mAdapter.notifyDataSetChanged();
				// Deleting the last entry switches to the no-data view.
				if(mData.size() == 0){
					ShowTool.showNoData(mRlPb, mRlNoData, mRlNetFail);
				}
			}else {
				// On a failed delete, the server's return_code text is shown as a toast.
				String return_code = jsonObject.getString("return_code");
				TuUtil.show(return_code);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 设置控件
	 */
	private void initView() {
		mPullLv = (PullToRefreshListView) findViewById(R.id.msg_consume_list_lv);
		mRlBack = (RelativeLayout) findViewById(R.id.common_lv_back);
		mRlBack.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_lv_back:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * 初始化4个本layout样式的view
	 */
	private void initStyleView() {
		mRlPb = (RelativeLayout) findViewById(R.id.common_progress_bar);
		mRlNoData = (RelativeLayout) findViewById(R.id.common_no_data);
		mRlNetFail = (RelativeLayout) findViewById(R.id.common_net_fail);
		mLlNetFail = (LinearLayout) findViewById(R.id.style_net_fail_ll);
		mRlPb.setVisibility(View.VISIBLE);
		// A retry only runs when the network is up, and it reruns the whole init, rebuilding the
		// list and starting again from page 1.
		mLlNetFail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(NetUtil.isNetworkConnected()){
					init();
				}else {
					TuUtil.show(R.string.current_net_not_be_uesed);
				}
			}
		});
	}
	
	
	@Override  
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver();
	}
	/** 注册广播接收 */
	private void registerReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("NOTIFICATION_RECEIVED");
		// The priority orders this receiver among the receivers for an ordered broadcast, which
		// decides whether it gets the message before the ones it later aborts.
		filter.setPriority(300);
		mReceiver = new ConsumeJpushReceiver();
		registerReceiver(mReceiver, filter);
	}
	/**取消广播*/
	private void unregisterReceiver(){
		unregisterReceiver(mReceiver);
	}
	
	
	/**
	 * 消费推送的广播接收
	 *
	 */
	public class ConsumeJpushReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Lu.e("JpushReceiver", tag+"-action:"+action);
			if("NOTIFICATION_RECEIVED".equals(action)){
				Lu.e("JpushReceiver", tag+"----------------");
				Bundle bundle = intent.getExtras();
				// The push's custom JSON is read from JPush's extra field; a missing or empty
				// value only logs.
				String jsonString = bundle.getString(JPushInterface.EXTRA_EXTRA);
				if(TextUtil.isEmpty(jsonString)){
					Lu.e(tag, "推送信息为空");
				}else {
					try {
						JSONObject json = new JSONObject(jsonString);	
						// After a message with a type field has been parsed, abortBroadcast below
						// runs whatever the type, so lower-priority receivers of an ordered
						// broadcast do not get it; a JSON error skips the abort.
						String type = json.getString("type");
						// Type "3" reloads from page 1 as a pull-down does, so the new message
						// shows on top.
						if("3".equals(type)){
							Lu.e(tag, "当前推送刚好是通知类推送,刷新本界面");
							mCurrentPage = 0;
							mData.clear();
							initHttp();
						}
						//截断广播
						abortBroadcast();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			}
		}
	}
	
	
}
