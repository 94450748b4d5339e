/*
 * Lists heart-rate and ECG records for a date range and lets the user narrow that range. At
 * startup it sets a default range, finds the views, then POSTs the range to the record endpoint
 * and regroups the returned records by shop name before the adapter draws them. Begin and end
 * dates are picked through a dialog into two text views, and mCurCondition records which view the
 * pick goes to. Search checks those texts, copies them into mBeginTime/mEndTime and requests
 * again. Pull-down refresh and the network-failure view also request again, reusing whatever range
 * those two fields hold.
 */
package com.zenvelio.zenvelio.activity.my.heart_rate;

import com.zenvelio.zenvelio.common.URLConstant;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.adapter.HeartRateRecordAdapter;
import com.zenvelio.zenvelio.base.BaseActivity;
import com.zenvelio.zenvelio.bean.HeartRateRecordBean;
import com.zenvelio.zenvelio.manager.ExitManager;
import com.zenvelio.zenvelio.manager.Load;
import com.zenvelio.zenvelio.utils.DateUtil;
import com.zenvelio.zenvelio.utils.HttpUtil;
import com.zenvelio.zenvelio.utils.Lu;
import com.zenvelio.zenvelio.utils.NetUtil;
import com.zenvelio.zenvelio.utils.ResUtil;
import com.zenvelio.zenvelio.utils.ScreenUtil;
import com.zenvelio.zenvelio.utils.TextUtil;
import com.zenvelio.zenvelio.utils.TuUtil;
import com.zenvelio.zenvelio.utils.tool.ShowTool;
import com.zenvelio.zenvelio.view.DatePickerDialog;
import com.zenvelio.zenvelio.view.DatePickerDialog.OnDatePickerClickListener;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenbetec.StrericWheelAdapter;
import com.fenbetec.TimeWheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>类描述：心率心电记录界面</p>
 */
public class HeartRateRecordActivity extends BaseActivity implements OnClickListener {

	/**
	 * Log tag; also passed to HttpUtil.request with each request.
	 */
	private static final String tag = HeartRateRecordActivity.class
			.getSimpleName();
	@SuppressWarnings("unused")
	private Bitmap mBitmap;
	private DatePickerDialog mDatePickerDialog;
	// 无数据布局
	private RelativeLayout mRlNoData;
	// 网络异常布局
	private RelativeLayout mRlNetFail;
	// 加载框
	private RelativeLayout mRlPb;
	// 网络访问异常时页面
	private LinearLayout mLlNetFail;
	//时间选择条件
	//起始时间
	private final int CONDITION_ONE = 0;
	//结束时间
	private final int CONDITION_TWO = 1;
	// 当前时间选择条件
	private int mCurCondition;
	// 时间条件
	private TextView mTvConditionOne;
	/**
	 * Holds the picked end date as text; search reads the range from these two views, not from the
	 * fields below.
	 */
	private TextView mTvConditionTwo;
	// 搜索
	private TextView mTvSearch;
	// 返回键
	private RelativeLayout mRlBack;
	/**
	 * Header labels are set for pull-down and footer labels for pull-up, though initListView
	 * enables only pull-down.
	 */
	private PullToRefreshListView mPullLv;
	/**
	 * Sent as begin_time. Starts at the fixed default and changes only when search passes all its
	 * checks.
	 */
	private String mBeginTime;
	/**
	 * Sent as end_time. Starts at tomorrow's date and changes only through search.
	 */
	private String mEndTime;
	// 数据源
	private List<HeartRateRecordBean.HeartRateListBean> mData;
	// 搜索布局
	private LinearLayout mLlSearch;
	// 日期选择PopupWindow
	private PopupWindow mPopupWindow;
	// 年
	private TimeWheelView yearWheel;
	// 月
	private TimeWheelView monthWheel;
	// 日
	private TimeWheelView dayWheel;
	// 选择按钮
	private Button mBtnTimeConfirm;
	// 年
	public static String[] yearContent = null;
	// 月
	public static String[] monthContent = null;
	// 日
	public static String[] dayContent = null;
	/**
	 * Holds references to mData and mNameList, so parsing clears and refills those same lists
	 * instead of replacing them.
	 */
	private HeartRateRecordAdapter mAdapter;
	//店铺名称
	private List<String> mNameList;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置页面显示帧
		setContentView(R.layout.activity_my_heart_rate_record);
		// 侵入状态栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// 加入Activity管理器
		ExitManager.getInstance().addActivity(this);
		Lu.e(tag, "心律心电记录界面初始化");
		// 初始化
		init();

	}

	/**
	 * @Description 初始化
	 */
	private void init() {
		// Every call to init resets the range to its defaults, including the re-run from the
		// network-failure view.
		mBeginTime = getDefaultBeginTime();
		mEndTime = getDefaultEndTime();
		// 初始化页面适配
		initStyleView();
		// Fills the static year, month and day arrays that the wheel adapters in initTimePWView
		// read.
		initTimeContent();
		// 初始化视图
		initView();
		// 初始化数据
		initData();
	}

	/**
	 * @Description 初始化数据
	 */
	private void initData() {
		// init builds a new data list, name list and adapter each time it runs, and initListView
		// then attaches that new adapter.
		mData = new ArrayList<HeartRateRecordBean.HeartRateListBean>();
		mNameList = new ArrayList<>();
		mAdapter = new HeartRateRecordAdapter(mData,mNameList, this);
		// 初始化列表
		initListView();
		initHttp();
	}

	/**
	 * @Description 初始化列表
	 */
	private void initListView() {
		// mPullLv must already be set, which is why init runs initView before initData.
		mPullLv.setAdapter(mAdapter);
		// Only the pull-down gesture is active, so the pull-up callback below is not reached in
		// this mode.
		mPullLv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mPullLv.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				initHttp();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				initHttp();
			}
		});
		// The arguments (true, false) select the header layout; the later call with (false, true)
		// selects the footer.
		ILoadingLayout startLabels = mPullLv.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel(ResUtil.getStr(R.string.pull_down_to_refresh));
		startLabels.setRefreshingLabel(ResUtil.getStr(R.string.is_refreshing));
		startLabels.setReleaseLabel(ResUtil.getStr(R.string.refresh_after_up));

		ILoadingLayout endLabels = mPullLv
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(ResUtil.getStr(R.string.pull_up_to_more));
		endLabels.setRefreshingLabel(ResUtil.getStr(R.string.is_loading));
		endLabels.setReleaseLabel(ResUtil.getStr(R.string.pull_up_to_more));
	}

	/**
	 * @Description 初始化网络请求
	 */
	private void initHttp() {
		Map<String, String> map = new HashMap<String, String>();
		// Always asks for page one; the parsed result replaces the whole list rather than
		// appending to it.
		map.put("current_page", "1");
		map.put("begin_time", mBeginTime);
		map.put("end_time", mEndTime);
		Lu.e(tag,"mBeginTime="+mBeginTime);
		Lu.e(tag,"mEndTime="+mEndTime);
		String url = URLConstant.HEART_RATE_RECORD;
		initHttpRequest(url, map);
	}

	/**
	 * @Description 执行网络请求
	 * @param url
	 * @param paramsMap
	 */
	private void initHttpRequest(String url, final Map<String, String> paramsMap) {
		// Shown before the request is queued; both the success and the error listeners hide it.
		Load.getInst().showDialog(this);
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e(tag, "心律心电记录请求成功:" + response);
						Load.getInst().hideDialog();
						initParseData(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(tag, "get请求失败:" + error.getMessage());
						// Switches the page to the network-failure layout, whose click handler can
						// re-run init.
						ShowTool.showNetFail(mRlPb, mRlNoData, mRlNetFail);
						Load.getInst().hideDialog();
					}
				}) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// Returns a fresh copy, so Volley gets its own map for the POST form body.
				Map<String, String> map = new HashMap<String, String>();
				map.putAll(paramsMap);
				return map;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> map;
				// While logged in, the only header sent is the PHP session cookie; otherwise
				// Volley's default headers are used.
				if (App.isLogining) {
					map = new HashMap<>();
					map.put("Cookie","PHPSESSID="+App.getSessionId());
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
			// A flag of "01" fills the list; any other flag shows the no-data layout and leaves
			// the previous rows in place.
			String flag = new JSONObject(response).getString("flag");
			if ("01".equals(flag)) {
				ShowTool.showNormalData(mRlPb, mRlNoData, mRlNetFail);
				HeartRateRecordBean mBean = HttpUtil.getGson().fromJson(response,
						HeartRateRecordBean.class);
				mLlSearch.setVisibility(View.VISIBLE);
				List<HeartRateRecordBean.HeartRateListBean> rate_list = mBean.getHeart_rate_list();
				mNameList.clear();
				// Collects each distinct shop name in first-seen order. For shops A, B, A this
				// gives [A, B].
				for (HeartRateRecordBean.HeartRateListBean bean : rate_list) {
					String name = bean.getShop_name();
					Lu.e(tag,"遍历店名:"+"name="+name);
					if (!mNameList.contains(name)) {
						mNameList.add(name);
						Lu.e(tag,"已添加店名:"+name);
					}
				}

				// Rebuilds the rows grouped by shop while keeping server order within each group.
				// For records A1, B2, A3 the rows become A1, A3, B2.
				mData.clear();
				for (String name : mNameList) {
					for (HeartRateRecordBean.HeartRateListBean bean : rate_list) {
						String tempName =  bean.getShop_name();
						if (name.equals(tempName)) {
							mData.add(bean);
							Lu.e(tag,"mData:"+"name="+name+",time="+bean.getRecord_time());
						}
					}
				}
				mAdapter.notifyDataSetChanged();

			} else {
				ShowTool.showNoData(mRlPb, mRlNoData, mRlNetFail);
			}
			// Ends the refresh animation in both flag branches; an exception thrown before this
			// line skips it.
			mPullLv.onRefreshComplete();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Casts to LinearLayout.LayoutParams, so the list's parent must be a LinearLayout or the cast
	 * throws.
	 */
	private void setListViewMatchParent(ListView lv){
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lv.getLayoutParams();
		layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
		lv.setLayoutParams(layoutParams);
	}

	/**
	 * @Description 初始化视图
	 */
	private void initView() {
		mLlSearch = (LinearLayout) findViewById(R.id.heart_rate_record_ll_search);
		mTvConditionOne = (TextView) findViewById(R.id.heart_rate_record_tv_1);
		mTvConditionTwo = (TextView) findViewById(R.id.heart_rate_record_tv_2);
		mTvSearch = (TextView) findViewById(R.id.heart_rate_record_tv_search);
		mRlBack = (RelativeLayout) findViewById(R.id.common_lv_back);
		mPullLv = (PullToRefreshListView) findViewById(R.id.heart_rate_record_lv);
		
		mRlBack.setOnClickListener(this);
		mTvConditionOne.setOnClickListener(this);
		mTvConditionTwo.setOnClickListener(this);
		mTvSearch.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v) {
		// Both date views open the same picker; mCurCondition tells its callbacks which view gets
		// the result.
		switch (v.getId()) {
		case R.id.common_lv_back:
			this.finish();
			break;
		case R.id.heart_rate_record_tv_1:
			mCurCondition = CONDITION_ONE;
			showDatePicker();
			break;
		case R.id.heart_rate_record_tv_2:
			mCurCondition = CONDITION_TWO;
			showDatePicker();
			break;
		case R.id.heart_rate_record_tv_search:
			search();
			break;
		default:
			break;
		}
	}

	/**
	 * @Description 搜索
	 */
	private void search() {
		// Checks run in order: begin present, end present, end not before begin. The first failure
		// shows a message and leaves the current range unchanged.
		String begin = mTvConditionOne.getText().toString();
		if(TextUtil.isEmpty(begin)){
			TuUtil.show(R.string.please_input_begin_time);
			return ;
		}
		String end = mTvConditionTwo.getText().toString();
		if(TextUtil.isEmpty(end)){
			TuUtil.show(R.string.please_input_end_time);
			return ;
		}
		// Equal begin and end dates pass, because isRightTime uses >=.
		if(!isRightTime(begin, end)){
			TuUtil.show(R.string.end_time_more_than_begin_time);
			return ;
		}
		mBeginTime = begin;
		mEndTime = end;
		initHttp();
	}

	/**
	 * @Description 初始化页面适配
	 */
	private void initStyleView() {
		// Runs before initView and initData, so the failure and no-data layouts exist before any
		// request can switch them.
		mRlPb = (RelativeLayout) findViewById(R.id.common_progress_bar);
		mRlNoData = (RelativeLayout) findViewById(R.id.common_no_data);
		mRlNetFail = (RelativeLayout) findViewById(R.id.common_net_fail);
		mLlNetFail = (LinearLayout) findViewById(R.id.style_net_fail_ll);

		mLlNetFail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetUtil.isNetworkConnected()) {
					// Re-runs the whole init: defaults, view lookups, new lists and adapter, and a
					// new request.
					init();
				} else {
					TuUtil.show(R.string.current_net_not_be_uesed);
				}
			}
		});
	}

	/**
	 * Inflates new content each call, so the wheels and the confirm button are rebound every time.
	 */
	private void showPopupWindow(final View v) {
		View contentView = LayoutInflater.from(this).inflate(R.layout.window_time, null);
		initTimePWView(contentView);
		initPopupWindow(contentView, v);
	}

	private void hidePopupWindow() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		// Cleared even when not showing, so the next showPopupWindow builds a new window.
		mPopupWindow = null;
	}

	private void initPopupWindow(View contentView, final View v) {
		// PopupWindow窗口的大小和宽度
		mPopupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, // 宽度
				LayoutParams.WRAP_CONTENT, // 高度
				true);
		// 设置PopupWindow的动画
		mPopupWindow.setAnimationStyle(R.style.pw_bottom_anim_style);
		// 设置PopupWindow可接收用户事件
		mPopupWindow.setTouchable(true);
		// 设置监听
		mPopupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves every touch to the popup's normal handling.
				return false;
			}
		});
		// 重置ColorDrawable一下，否则setOutsideTouchable()无效
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		// OutsideTouchable(true)点击外边则可以自动关闭
		mPopupWindow.setOutsideTouchable(true);
		// 设置PopupWindow可以获得焦点
		mPopupWindow.setFocusable(true);
		// 软键盘弹出时调整布局
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 将PopupWindow显示在底部居中
		mPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// 设置背景半透明
		ScreenUtil.setBgAlpha(this, 0.5f);
		mPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Undoes the 0.5 background alpha applied when the popup was shown.
				ScreenUtil.setBgAlpha(HeartRateRecordActivity.this, 1f);
			}
		});
	}

	/**
	 * 日期
	 */
	private void initTimeContent() {

		// 年
		yearContent = new String[117];
		// 117 entries cover the years 1950 to 2066; a year's index is year - 1950, as used for the
		// current year below.
		for (int i = 0; i < 117; i++) {
			yearContent[i] = String.valueOf(1950 + i);
		}
		// 月
		monthContent = new String[12];
		for (int i = 0; i < 12; i++) {
			monthContent[i] = String.valueOf(1 + i);
			// Pads to two digits, so month 3 becomes "03" and the wheel output matches the
			// yyyy-MM-dd form.
			if (monthContent[i].length() < 2) {
				monthContent[i] = "0" + monthContent[i];
			}
		}

		// 日
		dayContent = new String[31];
		// Always 31 entries, not tied to the selected month, so any month can be paired with day
		// 29 to 31.
		for (int i = 0; i < 31; i++) {
			dayContent[i] = String.valueOf(1 + i);
			if (dayContent[i].length() < 2) {
				dayContent[i] = "0" + dayContent[i];
			}
		}
	}

	/**
	 * @Description 日期pw
	 * @param view
	 */
	private void initTimePWView(View view) {
		
		mBtnTimeConfirm = (Button) view.findViewById(R.id.btn_time_confirm);
		Calendar calendar = Calendar.getInstance();
		int curYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, so +1 gives 1 to 12, and the wheel index is that minus
		// 1.
		int curMonth = calendar.get(Calendar.MONTH) + 1;
		int curDay = calendar.get(Calendar.DAY_OF_MONTH);

		yearWheel = (TimeWheelView) view.findViewById(R.id.yearwheel);
		monthWheel = (TimeWheelView) view.findViewById(R.id.monthwheel);
		dayWheel = (TimeWheelView) view.findViewById(R.id.daywheel);

		// 年
		yearWheel.setAdapter(new StrericWheelAdapter(yearContent));
		yearWheel.setCurrentItem(curYear - 1950);
		yearWheel.setCyclic(true);
		yearWheel.setInterpolator(new AnticipateOvershootInterpolator());// 插值器,动画

		// 月
		monthWheel.setAdapter(new StrericWheelAdapter(monthContent));
		monthWheel.setCurrentItem(curMonth - 1);
		monthWheel.setCyclic(true);
		monthWheel.setInterpolator(new AnticipateOvershootInterpolator());

		// 日
		dayWheel.setAdapter(new StrericWheelAdapter(dayContent));
		dayWheel.setCurrentItem(curDay - 1);
		dayWheel.setCyclic(true);
		dayWheel.setInterpolator(new AnticipateOvershootInterpolator());

		mBtnTimeConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Joins the padded wheel values with dashes into yyyy-MM-dd form.
				StringBuffer sb = new StringBuffer();
				sb.append(yearWheel.getCurrentItemValue()).append("-")
						.append(monthWheel.getCurrentItemValue()).append("-")
						.append(dayWheel.getCurrentItemValue());
				String time = sb.toString();
				// 判断当前选中条件
				if (mCurCondition == CONDITION_ONE) {
					mTvConditionOne.setText(time);

				} else if (mCurCondition == CONDITION_TWO) {
					mTvConditionTwo.setText(time);

				}
				Lu.e(tag, "选择的时间:" + sb.toString());
				hidePopupWindow();
			}
		});

	}

	private void showDatePicker() {
		// The dialog and its listener are created once; the selected date and today's upper limit
		// are set only at that time.
		if (mDatePickerDialog == null) {
			mDatePickerDialog = new DatePickerDialog();
			mDatePickerDialog.setSelectedDate(new Date());
			mDatePickerDialog.setMaxDate(new Date());
			mDatePickerDialog.show(getSupportFragmentManager(), "date");
			mDatePickerDialog.setOnDatePickerClickListener(new OnDatePickerClickListener() {

				@Override
				public void onCancelClick() {
					mDatePickerDialog.dismiss();
				}

				@Override
				public void onAcceptClick(Date date) {
					// Uses java.util.Date getters: the year counts from 1900 and the month from
					// zero. Month and day are not padded, so the third month's seventh day ends in
					// "-3-7".
					int year = date.getYear() + 1900;
					int month = date.getMonth() + 1;
					int day = date.getDate();
					String time = new StringBuilder().append(year).append("-")
							.append(month).append("-").append(day).toString();
					Lu.e(tag, "选择的时间:" + time);
					// 判断当前选中条件
					if (mCurCondition == CONDITION_ONE) {
						mTvConditionOne.setText(time);

					} else if (mCurCondition == CONDITION_TWO) {
						mTvConditionTwo.setText(time);

					}
					mDatePickerDialog.dismiss();
				}
			});
		} else if (mDatePickerDialog != null && !mDatePickerDialog.isVisible()) {
			// The visibility check keeps the same fragment from being shown while it is already on
			// screen.
			mDatePickerDialog.show(getSupportFragmentManager(), "date");
		}
	}

	/**
	 * @Description 获取最新的时间点
	 * @return
	 */
	private String getDefaultEndTime() {
		// 86,400,000 ms is one day, so the default end is tomorrow's date.
		long oneDayLong = 24*60*60*1000;
		return DateUtil.formatDate(System.currentTimeMillis()+oneDayLong, "yyyy-MM-dd");
	}
	
	/**
	 * @Description 获取默认起始时间
	 * @return
	 */
	private String getDefaultBeginTime() {
		// Fixed default start of the range, in the same yyyy-MM-dd pattern used for the end.
		return "2016-06-01";
	}

	/**
	 * @Description 判断时间是否合理
	 * @param begin
	 * @param end
	 * @return
	 */
	private boolean isRightTime(String begin, String end) {
		// Both strings are turned into long values with the same pattern before they are compared.
		long beginLong = DateUtil.formatDate(begin, "yyyy-MM-dd");
		long endLong = DateUtil.formatDate(end, "yyyy-MM-dd");
		return endLong >= beginLong;
	}

}
