/*
 * Loads product filter lists (product name, category, color, size) from the search endpoint, lets
 * the user narrow them level by level, and on confirm returns the matching search result to the
 * calling screen. All requests share the parameter map mMap, which init seeds from App's stored
 * choice parameters and which http() and initHttp() change before each POST. The flag
 * mIsConditionChoiceRequest decides whether a response rebuilds the condition list or is handed
 * back as the activity result. The back controls clear the stored parameters, while the choice
 * icon saves mMap back into App.
 */
package com.zenvelio.zenvelio.activity.home.microhurt;

import com.zenvelio.zenvelio.common.URLConstant;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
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
import com.zenvelio.zenvelio.adapter.MicrohurtSearchGoodsConditionAdapter;
import com.zenvelio.zenvelio.base.BaseActivity;
import com.zenvelio.zenvelio.bean.MicrohurtSearchGoodsConditionBean;
import com.zenvelio.zenvelio.manager.ExitManager;
import com.zenvelio.zenvelio.manager.Load;
import com.zenvelio.zenvelio.utils.HttpUtil;
import com.zenvelio.zenvelio.utils.Lu;
import com.zenvelio.zenvelio.utils.NetUtil;
import com.zenvelio.zenvelio.utils.PrintUtil;
import com.zenvelio.zenvelio.utils.SPUtil;
import com.zenvelio.zenvelio.utils.TuUtil;
import com.zenvelio.zenvelio.utils.tool.ShowTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MicrohurtSearchGoodsConditionActicity extends BaseActivity implements
		OnClickListener {
	private static final String tag = MicrohurtSearchGoodsConditionActicity.class
			.getSimpleName();
	/**
	 * Replaced in init by the map from App.getChoiceConditionParams(), so this empty map is only
	 * used before init runs.
	 */
	Map<String, String> mMap = new HashMap<String, String>();
	/**
	 * True means the next response is parsed as condition lists; false means it is the final
	 * result. Only the confirm button sets it false, and http() sets it back to true.
	 */
	private boolean mIsConditionChoiceRequest = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_goods_condition);
		getWindow().addFlags(LayoutParams.FLAG_TRANSLUCENT_STATUS);
		ExitManager.getInstance().addActivity(this);

		init();
	}

	private void init() {
		initStyleView();
		initView();

		mMap = App.getChoiceConditionParams();
		Lu.e(tag, "init,size=" + mMap.size());
		initHttp();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.search_goods_condition_iv_back:// iv上面左边临时的顶部返回按钮
				// Leaving this way discards any saved conditions, so the next visit starts
				// unfiltered.
				App.clearChoiceConditionParams();
				finish();
				break;
			case R.id.search_goods_condition_iv_choice:
				Lu.e(tag, "choice,size=" + mMap.size());
				// The saved map also carries request_flag and shop_id from the last request.
				App.setChoiceConditionParams(mMap);
				finish();
				break;
			case R.id.search_goods_condition_btn_reset:
				App.clearChoiceConditionParams();
				// Both the saved and local parameters are emptied, then the unfiltered condition
				// lists are fetched again.
				mMap.clear();
				initHttp();
				break;
			case R.id.search_goods_condition_btn_confirm:
				// In result mode initHttp drops request_flag and asks for page 1 of matching
				// goods.
				mIsConditionChoiceRequest = false;
				initHttp();
				break;

			default:
				break;
		}
	}

	private RelativeLayout mRlBack;
	private ImageView mChoice;
	private Button mConfirm;
	private Button mReset;
	private ListView mListView;
	private RelativeLayout mRlPb;
	private RelativeLayout mRlNoData;
	private RelativeLayout mRlNetFail;
	private LinearLayout mLlNetFail;
	private MicrohurtSearchGoodsConditionAdapter mConditionAdapter;
	private MicrohurtSearchGoodsConditionBean mBean;

	private void initView() {
		mRlBack = (RelativeLayout) findViewById(R.id.search_goods_condition_iv_back);
		mChoice = (ImageView) findViewById(R.id.search_goods_condition_iv_choice);
		mConfirm = (Button) findViewById(R.id.search_goods_condition_btn_confirm);
		mReset = (Button) findViewById(R.id.search_goods_condition_btn_reset);
		mListView = (ListView) findViewById(R.id.search_goods_condition_lv);

		mRlBack.setOnClickListener(this);
		mChoice.setOnClickListener(this);
		mConfirm.setOnClickListener(this);
		mReset.setOnClickListener(this);
	}

	/**
	 * pos picks the level (0 to 3) and position indexes that level's list in mBean. isAddParam
	 * adds the value or removes it. Choosing a level first removes that level's key and every
	 * deeper one. For example, pos 1 removes category_name, color_value and size, then puts the
	 * new category_name while keeping product_name, so deeper picks never outlive a changed
	 * parent.
	 */
	public void http(int pos, int position, boolean isAddParam) {
		// Forcing condition mode means this response always rebuilds the list, even if an earlier
		// confirm request failed.
		mIsConditionChoiceRequest = true; // 该界面一定是选择符合条件的商品请求
		String key = "", value = "";
		if (0 == pos) {// 供应商
			MicrohurtSearchGoodsConditionBean.ProductListBean bean = mBean
					.getProduct_list().get(position);
			key = "product_name";
			value = bean.getProduct_name();
			// 删除其他参数
			mMap.remove("product_name");
			mMap.remove("category_name");
			mMap.remove("color_value");
			mMap.remove("size");

		} else if (1 == pos) {// 类别
			MicrohurtSearchGoodsConditionBean.CategoryListBean bean = mBean
					.getCategory_list().get(position);
			key = "category_name";
			value = bean.getCategory_name();
			mMap.remove("category_name");
			mMap.remove("color_value");
			mMap.remove("size");

		} else if (2 == pos) {// 颜色
			MicrohurtSearchGoodsConditionBean.ColorListBean bean = mBean
					.getColor_list().get(position);
			key = "color_value";
			value = bean.getColor_value();
			mMap.remove("color_value");
			mMap.remove("size");

		} else if (3 == pos) {// 尺码
			MicrohurtSearchGoodsConditionBean.SizeListBean bean = mBean
					.getSize_list().get(position);
			key = "size";
			value = bean.getSize();
			mMap.remove("size");
		}
		// The key was already removed above, so the else branch leaves the level unselected.
		if (isAddParam) {
			mMap.put(key, value);
		} else {
			mMap.remove(key);
		}

		// shop_id comes from SPUtil with App.shop_id as the default value, and is rewritten on
		// every request.
		String shop_id = SPUtil.getString("shop_id", App.shop_id);
		mMap.put("shop_id", shop_id);
		Lu.e(tag, "-------------shop_id=" + shop_id);
		Lu.e(tag, "http,size=" + mMap.size());
		PrintUtil.printMap(mMap);

		/**
		 * 正常
		 */
		String url = URLConstant.SEARCH_GOODS_MICROHURT;
		// request_flag is not set here; the request uses whatever value initHttp last left in
		// mMap.
		initHttpRequest(url, mMap);
	}

	private void initHttp() {
		if (mIsConditionChoiceRequest) {
			mMap.put("request_flag", "product_list");
		} else {
			boolean containsKey = mMap.containsKey("request_flag");
			if (containsKey) {
				mMap.remove("request_flag");
			}
			// Result requests always start from the first page.
			mMap.put("current_page", "1");
		}
		String shop_id = SPUtil.getString("shop_id", App.shop_id);
		mMap.put("shop_id", shop_id);

		PrintUtil.printMap(mMap);

		/**
		 * 正常
		 */
		String url = URLConstant.SEARCH_GOODS_MICROHURT;
		initHttpRequest(url, mMap);
	}

	/**
	 * Shows the loading dialog, and both callbacks hide it again. Volley reads getParams when it
	 * builds the body, so the map is copied as it stands at send time, not when this method is
	 * called.
	 */
	private void initHttpRequest(String url, final Map<String, String> paramsMap_ ) {
		Load.getInst().showDialog(this);
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>(){

					@Override
					public void onResponse(String response) {
						Log.e(tag, "get请求成功:" + response);
						Lu.e(tag, "onResponse,size=" + mMap.size());

						ShowTool.showNormalData(mRlPb,
								mRlNoData, mRlNetFail);
						// 隐藏自定义ProgressDialog
						Load.getInst().hideDialog();
						Lu.e(tag, "mRlPb_.setVisibility(View.GONE);");

						// The flag is read when the response arrives, so any change made while the
						// request is in flight decides how the response is parsed.
						if (mIsConditionChoiceRequest) {
							initParseData(response);
						} else {
							initParseConfirmData(response);
						}

					}
				},
				new Response.ErrorListener(){

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(tag, "get请求失败:" + error.getMessage());

						/**
						 * 网络异常
						 */
						ShowTool.showNetFail(mRlPb, mRlNoData,
								mRlNetFail);
						// 隐藏自定义ProgressDialog
						Load.getInst().hideDialog();

					}
				})
		{
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				final Map<String, String> map = new HashMap<String, String>();

				// Volley gets a copy, so later changes to mMap do not alter a body that is already
				// built.
				map.putAll(paramsMap_);
				return map;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> map;
				// A logged-in user gets a PHP session cookie; otherwise Volley's default headers
				// are used.
				if (App.isLogining) {
					map = new HashMap<String, String>();
					// 登录
					map.put("Cookie", "PHPSESSID=" + App.getSessionId());
				} else {
					// 未登录
					map = super.getHeaders();
				}
				return map;
			}
		};

		HttpUtil.request(tag, request);
	}

	/**
	 * The raw JSON goes back to the caller under the "response" extra with RESULT_OK, and no
	 * parsing is done here.
	 */
	protected void initParseConfirmData(String response) {
		Intent intent = new Intent();
		// 把返回数据存入Intent
		intent.putExtra("response", response);
		// 设置返回数据
		setResult(RESULT_OK, intent);

		finish();
	}

	private void initParseData(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			String flag = jsonObject.getString("flag");
			String return_code = jsonObject.getString("return_code");
			// Any flag other than "01" shows return_code as a toast. A parse exception is only
			// printed, and the list keeps its previous adapter.
			if ("01".equals(flag)) {// 返回数据成功
				mBean = HttpUtil.getGson().fromJson(response,
						MicrohurtSearchGoodsConditionBean.class);

				// The adapter is handed mMap itself, not a copy, so it sees the selections as they
				// currently stand.
				mConditionAdapter = new MicrohurtSearchGoodsConditionAdapter(
						mBean, this, mMap);

				mListView.setAdapter(mConditionAdapter);

			} else {// 返回数据失败
				TuUtil.show(return_code);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key clears stored conditions the same way the back icon does, then
		// falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			App.clearChoiceConditionParams();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initStyleView() {
		mRlPb = (RelativeLayout) findViewById(R.id.common_progress_bar);
		mRlNoData = (RelativeLayout) findViewById(R.id.common_no_data);
		mRlNetFail = (RelativeLayout) findViewById(R.id.common_net_fail);

		mLlNetFail = (LinearLayout) findViewById(R.id.style_net_fail_ll);
		mLlNetFail.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if (NetUtil.isNetworkConnected()) {
					// Retry reruns the whole init. It finds the views and sets the listeners
					// again, and reloads mMap from App, so local choices that were never saved are
					// lost.
					init();
				} else {
					TuUtil.show(R.string.current_net_not_be_uesed);
				}
			}
		});
	}

}
