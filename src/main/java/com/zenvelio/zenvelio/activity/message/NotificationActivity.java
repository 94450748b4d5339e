/*
 * Shows a paged list of notification messages fetched by POST from the push-list endpoint, with
 * pull-down to reload from page one and pull-up to append the next page. initHttp increments
 * mCurrentPage before each request, so a reload first sets it to 0 and clears mData; initParseData
 * then appends the returned rows and switches the progress, no-data and net-fail overlays through
 * ShowTool. Tapping a row opens NotificationDetailActivity with that message's fields.
 * Long-pressing stores the row index in mDeletePosition and asks for confirmation, and
 * deleteParseData removes that index once the server answers flag "01". A receiver registered in
 * onCreate and unregistered in onDestroy reloads the list when a push of type "1" arrives.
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
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.adapter.NotificationAdapter;
import com.zenvelio.zenvelio.base.BaseActivity;
import com.zenvelio.zenvelio.bean.NotificationBean;
import com.zenvelio.zenvelio.bean.NotificationBean.MessageListBean;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知页面
 */
public class NotificationActivity extends BaseActivity implements OnClickListener {

	private static final String tag = NotificationActivity.class.getSimpleName();

	// 下拉刷新的listView
	private PullToRefreshListView mPullLv;

	// listView的数据
	private List<MessageListBean> mData;

	// 列表要显示时候的adapter
	private NotificationAdapter mAdapter;

	// 返回按钮
	private RelativeLayout mRlBack;

	// 当前的页数
	private int mCurrentPage;

	/**
	 * Kept so that showDeleteDialog builds a new dialog only when none is on screen.
	 */
	private AlertDialog mAlertDialog;
	/**
	 * Index into mData (list position minus the header row) taken from the last long-press; it is
	 * read when the confirm button builds the request and again when the delete response removes
	 * the row.
	 */
	private int mDeletePosition;
	/**
	 * These three overlays are the ones ShowTool switches between: loading, empty and network
	 * failure.
	 */
	private RelativeLayout mRlPb;
	private RelativeLayout mRlNoData;
	private RelativeLayout mRlNetFail;
	/**
	 * Retry area inside the net-fail overlay; its click handler is set in initStyleView.
	 */
	private LinearLayout mLlNetFail;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_notification);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		ExitManager.getInstance().addActivity(this);
		
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver();
		
		init();
	}

	/**
	 * 初始化各种活动
	 */
	private void init() {
		// initStyleView must come first because initData passes its overlay views to ShowTool;
		// initView must come before initData because initListView uses mPullLv.
		initStyleView();
		initView();  	 
		initData();

	}

	/**
	 * 初始化各种数据
	 */
	private void initData() {
		ShowTool.showProgressBar(mRlPb, mRlNoData, mRlNetFail);
		
		// A fresh list and adapter are made each time init runs, including the retry from the
		// net-fail overlay.
		mData = new ArrayList<MessageListBean>();
		mAdapter = new NotificationAdapter(mData);
		initListView();

		// 我们默认向网络发送的是第一页数据
		mCurrentPage = 0;
		// Since mCurrentPage was just set to 0 and initHttp increments before sending, the first
		// request asks for page 1.
		initHttp();
	}

	/**
	 * 初始化列表
	 */
	private void initListView() {
		mPullLv.setAdapter(mAdapter);
		// BOTH enables the pull-down reload at the top and the pull-up load at the bottom.
		mPullLv.setMode(Mode.BOTH);
		mPullLv.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//发送请求,第一页
				mCurrentPage = 0;
				// Cleared before the request so that page 1 replaces the old rows instead of being
				// appended to them.
				mData.clear();
				initHttp();
			}

			// No reset here, so initHttp's increment requests the following page; after pages 1
			// and 2 were loaded, this sends current_page 3.
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				//发送请求，+1页
				initHttp();
			}
			
		});
		
		//下拉刷新的该变，拉的样式
		ILoadingLayout startLabels = mPullLv.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel(ResUtil.getStr(R.string.pull_down_to_refresh));// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel(ResUtil.getStr(R.string.is_refreshing));// 刷新时
		startLabels.setReleaseLabel(ResUtil.getStr(R.string.refresh_after_up));// 下来达到一定距离时，显示的提示

		//上拉刷新的样式
		ILoadingLayout endLabels = mPullLv.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(ResUtil.getStr(R.string.pull_up_to_more));// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel(ResUtil.getStr(R.string.is_loading));// 刷新时
		endLabels.setReleaseLabel(ResUtil.getStr(R.string.pull_up_to_more));// 上拉达到一定距离时，显示的提示

		//列表的点击事件
		mPullLv.setOnItemClickListener(new OnItemClickListener() {

			// The pull-to-refresh header sits at position 0, so the first data row arrives as
			// position 1 and maps to mData index 0.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//减去列表头部占用的位置
				MessageListBean bean = mData.get(position-1);

				Intent intent = new Intent(NotificationActivity.this, NotificationDetailActivity.class);
				intent.putExtra("name", bean.getName());
				intent.putExtra("content", bean.getPush_message());
				intent.putExtra("timestamp", bean.getPush_time());
				// Company is a fixed text, not a field of the bean.
				intent.putExtra("company", "Example Corp");
				startActivity(intent);
			}
		});
		
		//listView长按事件
		ListView listView = mPullLv.getRefreshableView();
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				//保存要删除的数据位置
				mDeletePosition = position - 1;
				//显示对话框
				showDeleteDialog();
				// Returning true consumes the long press, so the item click handler does not also
				// fire.
				return true;
			}
		});
	}

	/**
	 * 显示删除对话框
	 */
	private void showDeleteDialog() {
		// Prevents stacking a second dialog while one is already showing.
		if(mAlertDialog == null || !mAlertDialog.isShowing()){
			mAlertDialog = new AlertDialog.Builder(this)
			.setTitle(R.string.notice)
			.setMessage(R.string.does_delete)
			.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The row is looked up by mDeletePosition at confirm time and its message_id
					// is sent as push_id.
					MessageListBean bean = mData.get(mDeletePosition);
					Map<String, String> map = new HashMap<String, String>();
					map.put("push_id", bean.getMessage_id());
					// The row stays in mData until deleteParseData sees a success flag.
					deleteHttpRequest(URLConstant.PUSH_DELETE, map);
				}
			})
			.setNegativeButton(R.string.cancel, null)
			.show();
		}
	}

	/**
	 * 发送网络请求
	 */
	private void initHttp() {
		// current_page is sent after the increment; starting from 0 this sends "1".
		Map<String, String> map = new HashMap<String, String>();
		map.put("request_flag", "notify");
		//在原来基础上增加一页
		mCurrentPage++;

		map.put("current_page", String.valueOf(mCurrentPage));
		initHttpRequest(URLConstant.PUSH_LIST, map);
	}

	/**
	 * Builds a POST whose form parameters are a copy of paramsMap; the response goes to
	 * initParseData, and a failure shows the net-fail overlay.
	 */
	private void initHttpRequest(String url, final Map<String, String> paramsMap) {
		StringRequest stringRequest = new StringRequest(Method.POST, url, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e(tag, "通知界面请求成功:" + response);
				//解析数据
				initParseData(response);
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(tag, "get请求失败:" + error.getMessage());
				ShowTool.showNetFail(mRlPb, mRlNoData, mRlNetFail);
			}
		}) {
			/**
			 * 重写获取参数的方法
			 */
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.putAll(paramsMap);
				return map;
			};

			// When logged in, the session id is sent as a PHPSESSID cookie; otherwise Volley's
			// default headers are used.
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				//判断其是否登陆
				if(App.isLogining)
				{
					Map<String, String> mHeaderMap = new HashMap<String,String>();
					mHeaderMap.put("Cookie", "PHPSESSID=" + App.getSessionId());
					return mHeaderMap;
				}else{
					return super.getHeaders();
				}
			}

		};
		
		// Hands the request to HttpUtil under this activity's tag.
		HttpUtil.request(tag, stringRequest);
	}

	/**
	 * 解析从网络请求回的数据
	 * @param response
	 */
	protected void initParseData(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			// Flag "01" means the requested page came back with messages; any other flag is
			// treated as "no rows".
			String flag = jsonObject.getString("flag");
			if("01".equals(flag))
			{
				// Reaching a loaded list clears the shared unread-notification marker.
				NotReadNewsManager.getInstance().hasNotificationNotRead = false;
				// Rows are appended to mData, so pull-up pages accumulate behind the earlier ones.
				ShowTool.showNormalData(mRlPb, mRlNoData, mRlNetFail);
				//获取bean
				NotificationBean mBean = HttpUtil.getGson().fromJson(response, NotificationBean.class);

				//设置数据到listView中
				mData.addAll(mBean.getMessage_list());

				//刷新界面
				mAdapter.notifyDataSetChanged();
			}else
			{
				//如果第一次没数据
				if(mData.size() == 0)
				{
					// No rows at all, for example on first load or after a reload cleared mData,
					// shows the empty overlay.
					ShowTool.showNoData(mRlPb, mRlNoData, mRlNetFail);
				}
				//如果不是第一次有数据，没有更多
				else{
					// Rows already exist, so this was a pull-up past the last page: the list stays
					// and a "no more" toast appears.
					ShowTool.showNormalData(mRlPb, mRlNoData, mRlNetFail);
					TuUtil.show(R.string.has_no_more);
				}
			}
			//加载完毕，需要调用这个方法
			mPullLv.onRefreshComplete();
		} catch (Exception e) {
			// JSON errors, a missing "flag" and Gson failures all end up here.
			e.printStackTrace();
		}

	}

	/**
	 * 发送删除网络请求
	 */
	private void deleteHttpRequest(String url, final Map<String, String> paramsMap) {
		// Same request shape as initHttpRequest, but it reports failures with a toast and leaves
		// the overlays untouched.
		StringRequest stringRequest = new StringRequest(Method.POST, url, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e(tag, "通知界面请求成功:" + response);
				deleteParseData(response);
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(tag, "get请求失败:" + error.getMessage());

				// Tells a missing network apart from a failed request, so the user sees the
				// matching message.
				if (!NetUtil.isNetworkConnected()) {
					TuUtil.show(R.string.current_net_not_be_uesed);
				} else {
					TuUtil.show(R.string.request_fail);
				}
			}

		}) {
			/**
			 * 重写获取参数的方法
			 */
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.putAll(paramsMap);
				return map;
			};

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				//判断其是否登陆
				if(App.isLogining)
				{
					Map<String, String> mHeaderMap = new HashMap<String,String>();
					mHeaderMap.put("Cookie", "PHPSESSID=" + App.getSessionId());
					return mHeaderMap;
				}else{
					return super.getHeaders();
				}
			}

		};

		HttpUtil.request(tag, stringRequest);
	}


	/**
	 * 解析删除请求
	 * @param response
	 */
	protected void deleteParseData(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			String flag = jsonObject.getString("flag");
			if("01".equals(flag))
			{
				// Removes the index stored at long-press time, which is also the row whose id was
				// sent.
				mData.remove(mDeletePosition);
				mAdapter.notifyDataSetChanged();

				// Deleting the last remaining row switches to the empty overlay.
				if(mData.size() == 0)
				{
					ShowTool.showNoData(mRlPb, mRlNoData, mRlNetFail);
				}
			}else
			{
				// On failure, the server's return_code text is shown as the toast message.
				String return_code = jsonObject.getString("return_code");
				TuUtil.show(return_code);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * 初始化view，事件等
	 */
	private void initView() {

		mPullLv = (PullToRefreshListView) findViewById(R.id.msg_notification_lv);
		mRlBack = (RelativeLayout) findViewById(R.id.common_lv_back);
		// The activity itself handles the back click in onClick.
		mRlBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back bar closes this screen.
		case R.id.common_lv_back:
			finish();
			break;

		default:
			break;
		}

	}

	private void initStyleView()
	{
		mRlPb = (RelativeLayout) findViewById(R.id.common_progress_bar);
		mRlNoData = (RelativeLayout) findViewById(R.id.common_no_data);
		mRlNetFail = (RelativeLayout) findViewById(R.id.common_net_fail);
		// The retry area sits inside the net-fail overlay.
		mLlNetFail = (LinearLayout) findViewById(R.id.style_net_fail_ll);

		// The spinner is made visible before the first request starts.
		mRlPb.setVisibility(View.VISIBLE);

		mLlNetFail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry reruns init in full: it looks up the views again, rebuilds mData and the
				// adapter, and requests page 1.
				if (NetUtil.isNetworkConnected()) {
					init();
				} else {
					TuUtil.show(R.string.current_net_not_be_uesed);
				}

			}
		});


	}

	/*******************************************************************************
	 * 
	 * 接收到消息
	 */
	public class NotifyJpushReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			Lu.e("JpushReceiver", tag + "-action:"+ action);
			// Only this custom action is handled; the IntentFilter already limits delivery to it.
			if("NOTIFICATION_RECEIVED".equals(action))
			{
				Lu.e("JpushReceiver", tag + "----------------");
				
				Bundle bundle = intent.getExtras();
				// The push's extra JSON from JPush carries a "type" field that decides whether to
				// reload.
				String jsonString = bundle.getString(JPushInterface.EXTRA_EXTRA);
				if(TextUtil.isEmpty(jsonString))
				{
					Lu.e(tag, "推送信息为空");
				}else
				{
					try {
						JSONObject jsonObjet = new JSONObject(jsonString);
						// Type "1" marks a notification push and triggers the same page-1 reload
						// as a pull-down.
						String object = jsonObjet.getString("type");
						if("1".equals(object))//通知推送,刷新
						{
							Lu.e(tag, "当前推送刚好是通知类推送,刷新本界面");
							mCurrentPage = 0;
							mData.clear();
							initHttp();
						}
						// Runs for every parsed push, not only type "1", and stops the ordered
						// broadcast from reaching lower-priority receivers.
						abortBroadcast();//接收到不在接收
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * The same instance is kept so that onDestroy can unregister exactly what onCreate registered.
	 */
	private NotifyJpushReceiver mReceiver;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver();
	}

	/*******************************************************************************
	 * 
	 * 注册广播接收意图
	 */
	private void registerReceiver()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction("NOTIFICATION_RECEIVED");
		// For ordered broadcasts, a higher priority lets this receiver run, and abort, before
		// receivers with a lower priority.
		filter.setPriority(300); //优先级
		mReceiver = new NotifyJpushReceiver();
		registerReceiver(mReceiver, filter);
	}
	
	/*******************************************************************************
	 * 
	 * 解除广播注册
	 */
	private void unregisterReceiver()
	{
		unregisterReceiver(mReceiver);
	}
}
