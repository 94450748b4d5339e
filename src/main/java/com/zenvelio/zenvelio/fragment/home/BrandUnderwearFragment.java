/*
 * Shows a store's home tab with a rotating banner, a grid of popular goods and a section of up to
 * six extra goods, all loaded by POST requests for the current shop_id. The setup steps run in a
 * fixed order: find the status overlays, find the views, attach the header and footer and read the
 * stored shop, then request data. A successful main response fills the banner and grid and then
 * fires the second request, so the extra section only loads after the main data succeeds. The data
 * is fetched again when the login state changes or when a shop is picked in ShopListActivity.
 */
package com.zenvelio.zenvelio.fragment.home;

import com.zenvelio.zenvelio.common.URLConstant;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.activity.home.GoodsDetailActivity;
import com.zenvelio.zenvelio.activity.home.SearchGoodsActicity;
import com.zenvelio.zenvelio.activity.home.ShopListActivity;
import com.zenvelio.zenvelio.adapter.BrandUnderwearAdapter;
import com.zenvelio.zenvelio.adapter.SearchGoodsAdapter;
import com.zenvelio.zenvelio.adapter.TopNewsPagerAdapter;
import com.zenvelio.zenvelio.base.BaseFragment;
import com.zenvelio.zenvelio.bean.BrandUnderwearBean;
import com.zenvelio.zenvelio.bean.SearchGoodsBean;
import com.zenvelio.zenvelio.utils.HttpUtil;
import com.zenvelio.zenvelio.utils.Lu;
import com.zenvelio.zenvelio.utils.NetUtil;
import com.zenvelio.zenvelio.utils.SPUtil;
import com.zenvelio.zenvelio.utils.TuUtil;
import com.zenvelio.zenvelio.utils.tool.ShowTool;
import com.zenvelio.zenvelio.view.gridview.GridViewWithHeaderAndFooter;
import com.zenvelio.zenvelio.view.gridview.WrapGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BrandUnderwearFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private static final String tag = BrandUnderwearFragment.class.getSimpleName();
	private View mView;
	private View mTopView;
	private WrapGridView mMicroHurtGv;
	private TextView mMicroHurtMore;
	private ViewPager mViewPager;
	private LinearLayout mLinearLayout;
	private TextView mTxtOne;
	private TextView mTxtTwo;
	private TextView mTxtThree;
	private TextView mTxtMore;
	private GridViewWithHeaderAndFooter mGv;
	private BrandUnderwearAdapter mGvAdapter;
	private View mBottomView;

	private RelativeLayout mRlPb;
	private RelativeLayout mRlNoData;
	private RelativeLayout mRlNetFail;
	private LinearLayout mLlNetFail;
	/**
	 * Holds the last successful main response; the banner, the grid adapter and the grid click
	 * handler all read from it.
	 */
	private BrandUnderwearBean mBean = null;
	/**
	 * Login state at the last load; whenShow compares it with App.isLogining to decide whether to
	 * fetch again.
	 */
	private boolean mHasLogin = false;
	private RelativeLayout mRlShop;
	private RelativeLayout mRlMicroHurt;
	private TextView mTvShopName;
	private String shop_id;
	private String shop_name;

	private SearchGoodsAdapter mMicrohurtAdapter;
	/**
	 * The same list object is handed to SearchGoodsAdapter and read by the item click handler, so
	 * it is cleared and refilled in place rather than replaced.
	 */
	private List<SearchGoodsBean.GoodsListBean> mMicrohurtList = new ArrayList<SearchGoodsBean.GoodsListBean>();
	private AutoSwitchTask mSwitchTask;
	private Map<Integer, Bitmap> mImages = new HashMap<Integer, Bitmap>();

	@Override
	public void whenShow() {
		Lu.e(tag, tag + "_whenShow");
		// Fetches again only when the login state has flipped since the last load, e.g. false here
		// and true in App after logging in; otherwise showing the tab sends no request.
		if (mHasLogin != App.isLogining) {//登录成功或注销登录时更新数据
			mHasLogin = App.isLogining;
			shop_id = SPUtil.getString("shop_id", App.shop_id);//门店id
			shop_name = SPUtil.getString("shop_name", App.shop_name);//门店名称
			mTvShopName.setText(shop_name);//设置门店名

			initHttp();
		}
	}

	@Override
	public void whenHide() {
		Lu.e(tag, tag + "_whenHide");
	}

	@Override
	public void firstShow() {
		Lu.e(tag, tag + "_firstShow");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_brand_underwear, container, false);
		// The header and footer are inflated without a parent because initData later attaches them
		// to the grid with addHeaderView and addFooterView.
		mTopView = inflater.inflate(R.layout.top_brand_underwear, null);
		mBottomView = inflater.inflate(R.layout.bottom_brand_underwear_microhurt, null);
		Lu.e(tag, "onCreateView");
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// The order matters: initStyleView and initView look up views that initData then uses
		// (mGv, mTvShopName), and initHttp needs the shop_id that initData reads.
		initStyleView();
		initView();
		initData();
		initHttp();
	}

	private void initData() {
		mGv.addHeaderView(mTopView);
		mGv.addFooterView(mBottomView);
		/**实例化自动轮播*/
		mSwitchTask = new AutoSwitchTask();

		// Reads the stored shop, using the App values as defaults when nothing is saved.
		shop_id = SPUtil.getString("shop_id", App.shop_id);//门店id
		shop_name = SPUtil.getString("shop_name", App.shop_name);//门店名称

		mTvShopName.setText(shop_name);//门店名
		mHasLogin = App.isLogining;//当前是否登录的标志

	}

	private void initView() {
		mMicroHurtGv = (WrapGridView) mBottomView.findViewById(R.id.bottom_brand_underwear_microhurt_gv);//微商为他人商品
		mMicroHurtMore = (TextView) mBottomView.findViewById(R.id.bottom_brand_underwear_microhurt_more);//查看更多微商为他人

		mRlShop = (RelativeLayout) mTopView.findViewById(R.id.top_brand_underwear_rl_shop);//选择店铺
		mRlMicroHurt = (RelativeLayout) mBottomView.findViewById(R.id.bottom_brand_underwear_microhurt_rl);//微商为他人
		mTvShopName = (TextView) mTopView.findViewById(R.id.top_brand_underwear_tv_shop_name);//店铺名字
		mViewPager = (ViewPager) mTopView.findViewById(R.id.top_brand_underwear_vp);
		mLinearLayout = (LinearLayout) mTopView.findViewById(R.id.top_brand_underwear_points);
		mTxtOne = (TextView) mTopView.findViewById(R.id.top_brand_underwear_txt_one);
		mTxtTwo = (TextView) mTopView.findViewById(R.id.top_brand_underwear_txt_two);
		mTxtThree = (TextView) mTopView.findViewById(R.id.top_brand_underwear_txt_three);
		mTxtMore = (TextView) mTopView.findViewById(R.id.top_brand_underwear_more);
		mGv = (GridViewWithHeaderAndFooter) mView.findViewById(R.id.brand_underwear_gv);

		mTxtOne.setOnClickListener(this);
		mTxtTwo.setOnClickListener(this);
		mTxtThree.setOnClickListener(this);
		mTxtMore.setOnClickListener(this);
		mMicroHurtMore.setOnClickListener(this);
		mRlShop.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each search entry sets App.isCategoryUrl before starting SearchGoodsActicity: false for
		// the two "more" entries and true for the three category entries, with the flag extra
		// naming the list to open.
		case R.id.bottom_brand_underwear_microhurt_more://微商为他人 -查找全部
			App.isCategoryUrl = false;//false:根据其他搜索参数搜索
			Intent intent4 = new Intent(mActivity, SearchGoodsActicity.class);
			intent4.putExtra("flag", "micro_hurt_search_goods_more");
			startActivity(intent4);
			break;
		case R.id.top_brand_underwear_rl_shop://选择店铺
			// Opening the shop picker needs a login and passes the current shop_id; request code
			// 11 is matched in onActivityResult.
			if (App.isLogining) {//已登录
				Intent intent5 = new Intent(mActivity, ShopListActivity.class);
				intent5.putExtra("shop_id", shop_id);
				startActivityForResult(intent5, 11);

			} else {//未登录
				TuUtil.show(R.string.please_login);
			}
			break;
		case R.id.top_brand_underwear_txt_one://文胸
			App.isCategoryUrl = true;//true:根据分类目录搜索
			Intent intent1 = new Intent(mActivity, SearchGoodsActicity.class);
			intent1.putExtra("flag", "bra");//文胸
			startActivity(intent1);
			break;
		case R.id.top_brand_underwear_txt_two://裤子
			App.isCategoryUrl = true;//true:根据分类目录搜索
			Intent intent2 = new Intent(mActivity, SearchGoodsActicity.class);
			intent2.putExtra("flag", "trousers");//裤子
			startActivity(intent2);
			break;
		case R.id.top_brand_underwear_txt_three://裙类
			App.isCategoryUrl = true;//true:根据分类目录搜索
			Intent intent3 = new Intent(mActivity, SearchGoodsActicity.class);
			intent3.putExtra("flag", "skirt");//裙类
			startActivity(intent3);
			break;
		case R.id.top_brand_underwear_more://品牌内衣-查找全部
			App.isCategoryUrl = false;//false:根据其他搜索参数搜索
			Intent intent = new Intent(mActivity, SearchGoodsActicity.class);
			intent.putExtra("flag", "search_goods_more");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * http请求
	 */
	private void initHttp() {
		/**请求门店数据*/
		Map<String, String> maps = new HashMap<>();
		maps.put("request_flag", "request_popular_list");//请求标志
		maps.put("shop_id", shop_id);
		// The server is expected to tell this popular-list request apart by the request_flag
		// parameter, sent with the current shop_id.
		initHttpRequest(URLConstant.BRAND_UNDERWEAR, maps);
	}

	private void initHttpRequest(String url, final Map<String, String> paramsMap) {
		// Success passes the raw body to initParseData; a network error switches the status area
		// to the net-fail view, whose retry button calls initHttp again.
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e(tag, "get请求成功:" + response);
				initParseData(response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(tag, "get请求失败:" + error.getMessage());
				ShowTool.showNetFail(mRlPb, mRlNoData, mRlNetFail);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Returns a fresh copy of the captured parameters each time Volley asks for them.
				Map<String, String> map = new HashMap<String, String>();
				map.putAll(paramsMap);
				return map;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers;
				// When logged in, the only header sent is a Cookie carrying the session id as
				// PHPSESSID; otherwise the default Volley headers are used.
				if (App.isLogining) {
					headers = new HashMap<String, String>();
					headers.put("Cookie", "PHPSESSID=" + App.getSessionId());
				} else {
					headers = super.getHeaders();
				}

				return headers;
			}
		};

		HttpUtil.request(tag, request);
	}

	/**
	 * 解析数据
	 * @param data
	 */
	protected void initParseData(String data) {
		try {
			JSONObject jsonObj = new JSONObject(data);
			String flag = jsonObj.getString("flag");
			// Only a "flag" of "01" counts as success. Any other value shows the no-data view, and
			// a body that is not JSON or lacks "flag" throws, so the exception is printed and the
			// overlays stay as they were.
			if ("01".equals(flag)) {//请求成功
				ShowTool.showNormalData(mRlPb, mRlNoData, mRlNetFail);
				mBean = HttpUtil.getGson().fromJson(data, BrandUnderwearBean.class);
				// The banner and grid are built from mBean before the second request starts, which
				// then fetches the extra goods for the same shop_id.
				initCycle();
				initGridViewContent();

				initMicrohurtData();//初始化微商为他人
			} else {//请求失败
				ShowTool.showNoData(mRlPb, mRlNoData, mRlNetFail);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化GridView
	 */
	private void initGridViewContent() {
		mGvAdapter = new BrandUnderwearAdapter(mBean);
		mGv.setAdapter(mGvAdapter);
		// The click position is used directly as an index into the popular goods list, and the
		// chosen id goes to GoodsDetailActivity.
		mGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BrandUnderwearBean.PopularGoodsListBean bean = mBean.getPopular_goods_list().get(position);
				String goodsId = bean.getId();
				Intent intent = new Intent(mActivity, GoodsDetailActivity.class);
				intent.putExtra("id", goodsId);
				mActivity.startActivity(intent);
			}
		});

	}

	/**
	 * 初始化广告轮播
	 */
	private void initCycle() {
		// The banner adapter takes the round_view list; the same list's size decides how many
		// indicator dots to draw.
		mViewPager.setAdapter(new TopNewsPagerAdapter(mBean.getRound_view(), mActivity));
		/**移除所有的点*/
		mLinearLayout.removeAllViews();
		/**获取数据的个数*/
		int count = mBean.getRound_view().size();
		// Dots are drawn only with two or more banner pages: each is 14×14 pixels, every dot after
		// the first gets a 20-pixel left margin, and the first starts purple. For three pages that
		// gives a purple dot followed by two gray dots.
		if (count > 1) {//多条数据时，出现点
			for (int i = 0; i < count; i++) {
				/**为每个点设置样式*/
				View view = new View(mActivity);
				/** 设置初始状态*/
				view.setBackgroundResource(R.drawable.shape_circle_gray);
				/**设置宽高*/
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(14, 14);
				if (i != 0) {
					params.leftMargin = 20;//向左偏移
				} else {
					view.setBackgroundResource(R.drawable.shape_circle_purple);//第一个点的初始化
				}
				mLinearLayout.addView(view, params);
			}
		}

		// start() drops any pending switch before posting a new one, so reloading the data does
		// not stack several timers.
		mViewPager.setOnPageChangeListener(this);
		/**开始轮播*/
		mSwitchTask.start();

		/**viewPager的触摸事件*/
		mViewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN://按下
					Lu.e(tag, "停止轮播");
					break;
				case MotionEvent.ACTION_CANCEL://取消
					Lu.e(tag, "停止轮播: cancel");
					break;
				// Lifting the finger restarts the three-second countdown through start().
				// Returning false leaves the event to the ViewPager so swiping still works.
				case MotionEvent.ACTION_UP://抬起时重新开始轮播
					mSwitchTask.start();
					Lu.e(tag, "开始轮播 : " + action);
					break;
				default:
					break;
				}

				return false;
			}
		});
	}

	/**
	 * ViewPager滑动时的3个回调
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**滑动到一个页面*/
	@Override
	public void onPageSelected(int position) {
		// Marks the dot at the selected index purple and the rest gray; with one or no banner page
		// there are no dots and the loop does nothing.
		int count = mLinearLayout.getChildCount();
		/**遍历所有的小点，找到哪个点是选中的，没有选中的点全部设置默认*/
		for (int i = 0; i < count; i++) {
			View view = mLinearLayout.getChildAt(i);
			/**设置某个小点为选中状态*/
			view.setBackgroundResource(position == i ? R.drawable.shape_circle_purple : R.drawable.shape_circle_gray);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 初始化请求接口失败－－请求中--无数据三大界面
	 */
	private void initStyleView() {

		// The progress, no-data and net-fail overlays are shared by both requests, and ShowTool
		// switches which one shows.
		mRlPb = (RelativeLayout) mView.findViewById(R.id.common_progress_bar);
		mRlNoData = (RelativeLayout) mView.findViewById(R.id.common_no_data);
		mRlNetFail = (RelativeLayout) mView.findViewById(R.id.common_net_fail);
		mLlNetFail = (LinearLayout) mView.findViewById(R.id.style_net_fail_ll);
		mRlPb.setVisibility(View.VISIBLE);

		/**界面加载失败 点击重新请求*/
		mLlNetFail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry only sends a request when NetUtil reports a connection; otherwise it shows
				// a toast and keeps the failure view.
				if (NetUtil.isNetworkConnected()) {//网络可以使用
					mRlPb.setVisibility(View.VISIBLE);
					initHttp();
				} else {//网络不可以使用
					TuUtil.show(R.string.current_net_not_be_uesed);
				}
			}
		});
		ShowTool.showProgressBar(mRlPb, mRlNoData, mRlNetFail);
	}

	/**
	 * 微商为他人---------------------------
	 */
	private void initMicrohurtData() {
		/**请求数据*/
		Map<String, String> map = new HashMap<>();
		// The extra goods are requested with only shop_id, using the shop that was current when
		// the main response came back.
		map.put("shop_id", shop_id);
		initMicrohurtRequest(URLConstant.SEARCH_GOODS_MICROHURT, map);
	}

	private void initMicrohurtRequest(String url, final Map<String, String> paramsMap) {
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e(tag, "微商专区 请求成功:" + response);
				initParseMicrohurtData(response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed request here only logs; the section keeps whatever it last showed.
				Log.e(tag, "get请求失败:" + error.getMessage());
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
				Map<String, String> headers;
				if (App.isLogining) {
					headers = new HashMap<String, String>();
					headers.put("Cookie", "PHPSESSID=" + App.getSessionId());
				} else {
					headers = super.getHeaders();
				}

				return headers;
			}
		};

		HttpUtil.request(tag, request);
	}

	/**
	 * 解析数据
	 * @param data
	 */
	protected void initParseMicrohurtData(String data) {
		try {
			JSONObject jsonObj = new JSONObject(data);
			String flag = jsonObj.getString("flag");
			// On success the list is cleared and refilled with at most six goods, and the section
			// is hidden when nothing comes back.
			if ("01".equals(flag)) {//请求成功
				ShowTool.showNormalData(mRlPb, mRlNoData, mRlNetFail);
				SearchGoodsBean bean = HttpUtil.getGson().fromJson(data, SearchGoodsBean.class);
				mMicrohurtList.clear();
				List<SearchGoodsBean.GoodsListBean> list = bean.getGoods_list();

				int size = list.size();
				/**--微商为他人随机显示6个*/

				if (size > 6) {

					// With more than six goods, random indexes in 0..size-1 are drawn until six
					// entries are collected. For size 10, Math.random()*10 truncates to 0–9, and
					// an entry is skipped if contains() already finds it in the list.
					while (mMicrohurtList.size() < 6) {
						/*随机产生一个下标值*/
						int index = (int) (Math.random() * size);
						/*取出这个下标处的元素*/
						SearchGoodsBean.GoodsListBean listBean = list.get(index);
						/*如果查找不到该元素，表明取出的是新的元素，将它设置给不重复集合中*/
						if (!mMicrohurtList.contains(listBean)) {
							mMicrohurtList.add(listBean);
						}
					}

				} else {
					// Six or fewer goods are all shown in server order, including an empty list.
					mMicrohurtList.addAll(list);
				}
				if (mMicrohurtList.size() < 1) {//无微商商品
					mRlMicroHurt.setVisibility(View.GONE);
				} else {//有微商商品
					mRlMicroHurt.setVisibility(View.VISIBLE);
				}
				// A new adapter is built on each success over the shared list, and the click
				// handler reads goods from that same list by position.
				mMicrohurtAdapter = new SearchGoodsAdapter(mMicrohurtList);
				mMicroHurtGv.setAdapter(mMicrohurtAdapter);
				mMicroHurtGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						SearchGoodsBean.GoodsListBean businessGoodsListBean = mMicrohurtList.get(position);
						String goodsId = businessGoodsListBean.getId();
						Intent intent = new Intent(mActivity, GoodsDetailActivity.class);
						intent.putExtra("id", goodsId);
						// Opens the goods detail page with the goods id and an extra marking it as
						// coming from this section.
						intent.putExtra("flag_microhurt", "flag_microhurt");//微商为他人：标志
						mActivity.startActivity(intent);
					}
				});

			} else {//请求失败
				mRlMicroHurt.setVisibility(View.GONE);

				// The list only becomes non-empty in the success branch, which also creates the
				// adapter, so mMicrohurtAdapter is set whenever this notify call runs.
				if (mMicrohurtList.size() > 0) {
					mMicrohurtList.clear();
					mMicrohurtAdapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 自动循环Handler
	 */
	class AutoSwitchTask extends Handler implements Runnable {

		/**
		 * Removing any pending run first keeps at most one switch queued.
		 */
		public void start() {
			stop();
			postDelayed(this, 3 * 1000);
		}

		public void stop() {
			removeCallbacks(this);
		}

		@Override
		public void run() {
			int index = mViewPager.getCurrentItem();
			// Moves to the next page and wraps from the last page back to the first: with 3 pages
			// the order is 0, 1, 2, 0. It then posts itself again for another three seconds.
			if (index == mViewPager.getAdapter().getCount() - 1) {
				index = 0;
			} else {
				index++;
			}
			mViewPager.setCurrentItem(index);
			postDelayed(this, 3 * 1000);
		}
	}

	/**
	 * 选择店铺数据返回
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Activity activity = this.getActivity();
		// Only a RESULT_OK reply for request code 11 (the shop picker) is handled. The returned
		// shop_id and shop_name replace the current ones, and the page data is requested again for
		// the new shop.
		if (resultCode == activity.RESULT_OK) {
			switch (requestCode) {
			case 11:
				shop_id = data.getStringExtra("shop_id");//返回的shop_id
				shop_name = data.getStringExtra("shop_name");//返回的shop_name:门店名称
				Lu.e(tag, "更新为门店数据,shop_id=" + shop_id);
				mTvShopName.setText(shop_name);//设置门店名

				initHttp();
				break;
			default:
				break;
			}
		}

	}

}
