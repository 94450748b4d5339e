/*
 * Shows one member-privilege coupon, identified by the "id" intent extra, and lets the user redeem
 * it. On creation it shows the loading view and POSTs the id to the detail endpoint through
 * Volley. A "01" flag in the reply is parsed with Gson into a bean whose fields fill the text
 * views and decide whether the use button is clickable. The use button opens a confirmation dialog
 * whose positive button POSTs the same id to the use endpoint. A "01" reply to that marks the
 * coupon as used on screen and raises a static flag on MemberPrivilegeFragment.
 */
package com.zenvelio.zenvelio.activity.my.welfare;

import com.zenvelio.zenvelio.common.URLConstant;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.base.BaseActivity;
import com.zenvelio.zenvelio.bean.MyMemberPrivilegeDetailBean;
import com.zenvelio.zenvelio.bean.MyMemberPrivilegeDetailBean.MyCouponDetail;
import com.zenvelio.zenvelio.fragment.my.MemberPrivilegeFragment;
import com.zenvelio.zenvelio.manager.ExitManager;
import com.zenvelio.zenvelio.utils.DateUtil;
import com.zenvelio.zenvelio.utils.HttpUtil;
import com.zenvelio.zenvelio.utils.Lu;
import com.zenvelio.zenvelio.utils.NetUtil;
import com.zenvelio.zenvelio.utils.ResUtil;
import com.zenvelio.zenvelio.utils.TuUtil;
import com.zenvelio.zenvelio.utils.tool.ShowTool;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PrivalegeCouponDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String tag = PrivalegeCouponDetailActivity.class.getSimpleName();
    private RelativeLayout mRlBack;
    private TextView mTvTitle;
    private TextView mTvValidTime;
    private TextView mTvDesc;
    private TextView mTvMerchantName;
    private TextView mTvMerchantAddress;
    private TextView mTvMerchantPhone;
    private TextView mTvUseKnow;
    private TextView mTvUseNow;

    private RelativeLayout mRlPb; //显示请求中的界面

	private LinearLayout mLlNetFail; //请求失败,点击重新加载的那个界面

	private RelativeLayout mRlNoData;//请求没有数据的界面

	private RelativeLayout mRlNetFail;//网络错误的时候,需要点击图片重新加载处理
    /**
     * Coupon request id taken from the intent; it is sent as "request_id" for the detail and as
     * "coupon_request_id" for the use call, and stays null if the extra is absent.
     */
    private String id;
    /**
     * Kept so a tap while a confirmation dialog is still showing does not open a second one.
     */
    private AlertDialog mAlertDialog;
    private ImageView mIvStatus;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_privilege_coupon_detail);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ExitManager.getInstance().addActivity(this);
        init();
    }
    /**
     * Also re-run by the reload click, so it re-reads the id, re-finds every view, re-registers
     * listeners and sends a fresh detail request.
     */
    private void init() {
        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        // initStyleView must run before the request is sent, because both request callbacks switch
        // between the loading, no-data and net-fail views it looks up.
        initStyleView();
        initView();
        initData();
    }
    private void initData() {
        Map<String,String> map = new HashMap<String, String>();
        map.put("request_id", id);
        Lu.e(tag, "request_id:"+id);
        // The reply arrives asynchronously in initParseData, or on error in the listener that
        // shows the net-fail view.
        initHttpRequest(URLConstant.MEMBER_PRIVILEGE_DETAIL, map);
    }
    private void showData(MyCouponDetail bean) {
        mTvTitle.setText(getTitle(bean));
        mTvValidTime.setText(ResUtil.getStr(R.string.valid_until)+bean.getValid_date());
        mTvDesc.setText(bean.getDescription());
        mTvMerchantName.setText(ResUtil.getStr(R.string.merchant_name_) + bean.getBusiness_name());
        mTvMerchantAddress.setText(bean.getBusiness_address());
        mTvMerchantPhone.setText(ResUtil.getStr(R.string.merchant_phone_)+bean.getBusiness_phone());
        mTvUseKnow.setText(bean.getRequire());
        // Only the exact string "1" counts as used; any other value, null included, goes on to the
        // expiry check.
        String used = bean.getUsed();
        if("1".equals(used)){//已使用
            // setOnClickListener in initView made this view clickable, so this call, made later,
            // is what turns the button off for a used coupon.
            mTvUseNow.setClickable(false);
            mIvStatus.setVisibility(View.VISIBLE);
            mIvStatus.setImageResource(R.drawable.my_welfare_welfare_details_use);
        }else{//未使用...判断是否过期
            // The parsed date plus one day (in milliseconds) is compared with
            // System.currentTimeMillis(); the coupon counts as expired once the sum is less than or
            // equal to the current time, so it stays usable through its last valid day.
            long valid_date = DateUtil.formatDate(bean.getValid_date(),"yyyy-MM-dd")+24*60*60*1000L;
            // Example: a valid date parsing to midnight of day D plus 86,400,000 ms gives midnight
            // of D+1, so at noon on D the button stays active and from midnight D+1 the coupon
            // shows as overdue.
            long curLong = System.currentTimeMillis();
            Lu.e(tag, "优惠券详情:"+valid_date+"--"+bean.getValid_date());
            Lu.e(tag, "valid_date:" + valid_date+"--curLong:"+curLong);
            if(valid_date <= curLong){//已过期
                mTvUseNow.setClickable(false);
                mIvStatus.setVisibility(View.VISIBLE);
                mIvStatus.setImageResource(R.drawable.my_welfare_welfare_details_overdue);
            }else{//没过期,能点击
                mIvStatus.setVisibility(View.GONE);
                mTvUseNow.setClickable(true);
                // Only this branch swaps in the selector background; used and overdue coupons keep
                // the layout's own background.
                mTvUseNow.setBackgroundResource(R.drawable.selector_welfare_detail_use_now_btn);
            }
        }
    }
    private void initView() {
        mRlBack = (RelativeLayout) findViewById(R.id.common_rl_back);
        mTvTitle = (TextView) findViewById(R.id.privilege_coupon_detail_tv_title);
        mTvValidTime = (TextView) findViewById(R.id.privilege_coupon_detail_tv_time);
        mTvDesc = (TextView) findViewById(R.id.privilege_coupon_detail_tv_desc);
        mTvMerchantName = (TextView) findViewById(R.id.privilege_coupon_detail_tv_merchant_name);
        mTvMerchantAddress = (TextView) findViewById(R.id.privilege_coupon_detail_tv_merchant_address);
        mTvMerchantPhone = (TextView) findViewById(R.id.privilege_coupon_detail_tv_merchant_phone);
        mTvUseKnow = (TextView) findViewById(R.id.privilege_coupon_detail_tv_use_know);
        mTvUseNow = (TextView) findViewById(R.id.privilege_coupon_detail_tv_use_now);
        mIvStatus = (ImageView) findViewById(R.id.privilege_coupon_detail_iv_status);

        // Both the back area and the use button route through this activity's onClick, switched on
        // view id.
        mRlBack.setOnClickListener(this);
        mTvUseNow.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_rl_back:
                finish();
                break;
            case R.id.privilege_coupon_detail_tv_use_now:
                showUseDialog();
                break;
            default:
                break;
        }
    }
    private void showUseDialog() {
        // When the stored dialog is still showing, the tap is ignored; otherwise a new dialog
        // replaces the old reference.
        if(mAlertDialog==null||!mAlertDialog.isShowing()){
            mAlertDialog = new AlertDialog.Builder(PrivalegeCouponDetailActivity.this)
                                    .setTitle(R.string.notice)
                                    .setMessage(R.string.welfare_use_notice)
                                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The confirmation sends the coupon id under a
                                            // different key than the detail request does.
                                            Map<String,String> map2 = new HashMap<String, String>();
                                            map2.put("coupon_request_id", id);
                                            Lu.e(tag, "id:"+id);
                                            initUseHttpRequest(URLConstant.USE_MEMBER_PRIVILEGE,map2);
                                        }
                                    })
                                    .setNegativeButton(R.string.cancel, null)
                                    .show();
        }
    }
    // 请求优惠券详情
    private void initHttpRequest(String url,final Map<String, String> paramsMap) {
        // POSTs the detail request; success goes to initParseData and any Volley error switches
        // the screen to the net-fail view.
        StringRequest request = new StringRequest(Method.POST, url,
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(tag, tag + "请求成功:" + response);
                        initParseData(response);
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(tag, "get请求失败:" + error.getMessage());
                        ShowTool.showNetFail(mRlPb,mRlNoData,mRlNetFail);
                    }
                }) {
            @Override
            protected Map<String, String> getParams()throws AuthFailureError {
                Map<String,String> map = new HashMap<String, String>();
                map.putAll(paramsMap);
                return map;
            }
            
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                 Map<String,String> map = null;
                 if(App.isLogining){
                     map = new HashMap<String, String>();
                     map.put("Cookie", "PHPSESSID="+App.getSessionId());
                 }else{
                     map = super.getHeaders();
                 }
                return map;
            }
        };
        // Hands the request to HttpUtil under this activity's tag.
        HttpUtil.request(tag, request);
    }

    // 根据flag解析数据
    protected void initParseData(String response) {
        // A body without "flag", or any parse failure, lands in the catch and only prints the
        // stack trace, so the loading view stays up.
        try {
            JSONObject jsonObject = new JSONObject(response);
            String return_code = null;
            String flag = jsonObject.getString("flag");
            if("01".equals(flag)){//返回成功,解析数据
              // The normal view is shown before parsing, so a failure inside showData leaves the
              // layout's default texts visible.
              ShowTool.showNormalData(mRlPb, mRlNoData, mRlNetFail);
              MyMemberPrivilegeDetailBean mBean = HttpUtil.getGson().fromJson(response, MyMemberPrivilegeDetailBean.class);
              showData(mBean.getMy_coupon_detail());
            }else{
                // Any flag other than "01" shows the server's return_code as a toast and switches
                // to the no-data view.
                return_code = jsonObject.getString("return_code");
                TuUtil.show(return_code);
                ShowTool.showNoData(mRlPb, mRlNoData, mRlNetFail);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Looks up the shared loading, no-data and net-fail views and shows the loading view until a
     * reply arrives.
     */
    private void initStyleView() {
        mRlPb = (RelativeLayout) findViewById(R.id.common_progress_bar);
        mRlNoData = (RelativeLayout) findViewById(R.id.common_no_data);
        mRlNetFail = (RelativeLayout) findViewById(R.id.common_net_fail);
        mLlNetFail = (LinearLayout) findViewById(R.id.style_net_fail_ll);
        
        mRlPb.setVisibility(View.VISIBLE);
        //点击重新加载
        mLlNetFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reload is attempted only when a network is connected; otherwise a toast is all
                // that happens.
                if(NetUtil.isNetworkConnected()){
                    init();
                }else{
                    TuUtil.show(R.string.current_net_not_be_uesed);
                }
            }
        });
    }
    private String getShowTime(String time) {
		String formatDate = DateUtil.formatDate(Long.parseLong(time), "yyyy-MM-dd");
		return ResUtil.getStr(R.string.activity_time)+":"+formatDate;
	}
    /**
     * Same POST and cookie handling as initHttpRequest, but an error only shows a request-failed
     * toast and leaves the view states unchanged.
     */
    private void initUseHttpRequest(String url, final Map<String, String> paramsMap) {
        StringRequest request = new StringRequest(Method.POST, url,
                new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(tag, tag + "请求成功:" + response);
                        initUseParseData(response);
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(tag, "get请求失败:" + error.getMessage());
                        TuUtil.show(R.string.request_fail);
                    }
                }) {
            @Override
            protected Map<String, String> getParams()throws AuthFailureError {
                Map<String,String> map = new HashMap<String, String>();
                map.putAll(paramsMap);
                return map;
            }
            
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> map = null;
                if(App.isLogining){
                    map = new HashMap<String, String>();
                    map.put("Cookie", "PHPSESSID="+App.getSessionId());
                }else{
                    map = super.getHeaders();
                }
                return map;
            }
        };
        HttpUtil.request(tag, request);
    }
    protected void initUseParseData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String flag = jsonObject.getString("flag");
            // return_code is read before the flag is checked, so its toast appears for both
            // success and failure, and a missing return_code skips the UI update through the
            // catch.
            String return_code = jsonObject.getString("return_code");
            TuUtil.show(return_code);
            if("01".equals(flag)){
                // On success the screen is switched to the used state locally, a gray background
                // and no clicks, without a new detail request, and the list fragment's static flag
                // is set.
                mIvStatus.setVisibility(View.VISIBLE);
                mIvStatus.setImageResource(R.drawable.my_welfare_welfare_details_use);
                mTvUseNow.setClickable(false);
                mTvUseNow.setBackgroundColor(0xff999999);
                //通知上条界面更新列表
                MemberPrivilegeFragment.hasUsedSuccess=true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    /**
     * Builds the title as amount text plus business name plus type name. Three listed type names
     * get the yuan suffix after the content. The discount type reads the content as an integer and
     * divides it by 10, so "85" becomes 8.5 and "8" becomes 0.8, followed by the zhe suffix. Any
     * other type uses the content unchanged.
     */
    private String getTitle(MyCouponDetail bean) {
        String name = bean.getBusiness_name();
        String type_name = bean.getName();
        boolean isMoney = false;
        if("代金券".equals(type_name)||"现金券".equals(type_name)||"抵扣券".equals(type_name)){
            isMoney=true;
        }
        String money= null;
        if(isMoney){
            money = bean.getContent() + ResUtil.getStr(R.string.yuan);
        }else if("折扣券".equals(type_name)){
            // The content must be an integer string here, or parseInt throws and the catch in
            // initParseData ends the update.
            int intDiscount = Integer.parseInt(bean.getContent());
            float floatDiscount = intDiscount*1f/10;
            money = String.valueOf(floatDiscount)+ ResUtil.getStr(R.string.zhe);
        }else{
            money = bean.getContent();
        }
        return money+name+type_name;
    }
}
