/*
 * Shows one consume order passed in by the list screen as a serialized MessageListBean under the
 * key "MessageListBean". When the order has child orders, the single-order row is hidden and one
 * row per child is built in code; the shown total is the integer sum of the children's
 * total_price. Otherwise the single-order fields are filled straight from the bean. Discounts are
 * derived from price and current_price by the two getDiscount overloads.
 */
package com.zenvelio.zenvelio.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.base.BaseActivity;
import com.zenvelio.zenvelio.bean.ConsumeListBean;
import com.zenvelio.zenvelio.manager.ExitManager;
import com.zenvelio.zenvelio.utils.DateUtil;
import com.zenvelio.zenvelio.utils.DensityUtil;
import com.zenvelio.zenvelio.utils.ResUtil;
import com.zenvelio.zenvelio.utils.TextUtil;

import java.util.List;

/**
 * 消费详情
 */
public class ConsumeListDetailActivity extends BaseActivity implements View.OnClickListener{
	private static final String tag = ConsumeListDetailActivity.class.getSimpleName();
	private RelativeLayout mRlBack;
	private TextView mTvTime;
	private TextView mTvGuider;
	private TextView mTvProductName;
	private TextView mTvCount;
	private TextView mTvPrice;
	private TextView mTvDiscount;
	private TextView mTvMoney;
	private TextView mTvSum;
	private TextView mTvId;
	private LinearLayout mLlOrder;
	private LinearLayout mLlOrders;
	
	/**
	 * One child-order row is 40dp tall, turned into pixels once per instance.
	 */
	private int mItemHeight = DensityUtil.dip2px(40);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.activity_msg_consume_list_detail);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		ExitManager.getInstance().addActivity(this);
		init();
	}	
	
	
	/**
	 * 设置初始化
	 */
	private void init() {
		initView();
		initData();
	}

	//初始化所有控件
	private void initView() {
		mLlOrder = (LinearLayout) findViewById(R.id.activity_msg_consume_list_detail_order);
		mLlOrders = (LinearLayout) findViewById(R.id.activity_msg_consume_list_detail_orders);
		mTvId = (TextView) findViewById(R.id.activity_msg_consume_list_detail_tv_id);
		mTvTime = (TextView) findViewById(R.id.activity_msg_consume_list_detail_tv_time);
		mTvGuider = (TextView) findViewById(R.id.activity_msg_consume_list_detail_tv_guide);
		mTvProductName = (TextView) findViewById(R.id.activity_msg_consume_list_detail_tv_product_name);
		mTvCount = (TextView) findViewById(R.id.activity_msg_consume_list_detail_tv_count);
		mTvPrice = (TextView) findViewById(R.id.activity_msg_consume_list_detail_tv_price);
		mTvDiscount = (TextView) findViewById(R.id.activity_msg_consume_list_detail_tv_discount);
		mTvMoney = (TextView) findViewById(R.id.activity_msg_consume_list_detail_tv_money);
		mTvSum = (TextView) findViewById(R.id.activity_msg_consume_list_detail_tv_sum);
		
		mRlBack = (RelativeLayout) findViewById(R.id.common_rl_back);
		mRlBack.setOnClickListener(this);
	}
	
	private void initData() {
		Intent intent = getIntent();
		// The extra is put there by the list screen's item tap; the fields below read from it
		// straight away.
		ConsumeListBean.MessageListBean bean = (ConsumeListBean.MessageListBean) intent.getSerializableExtra("MessageListBean");
		mTvId.setText(ResUtil.getStr(R.string.order_id)+":"+bean.getOrder_id());
		mTvTime.setText(ResUtil.getStr(R.string.order_time)+":"+getShowTime(bean));
		String emp_name = bean.getEmp_name();
		// When the guide has no name, the guide's phone number is shown instead.
		if(TextUtil.isEmpty(emp_name)){
			mTvGuider.setText(ResUtil.getStr(R.string.shopping_guide)+":"+bean.getEmp_phone_number());	
		}else {
			mTvGuider.setText(ResUtil.getStr(R.string.shopping_guide)+":"+bean.getEmp_name());
		}
		String has_child_order = bean.getHas_child_order();
		// Only the string "1" means child orders; any other value, null included, takes the
		// single-order branch.
		if("1".equals(has_child_order)){
			//有子订单
			mLlOrder.setVisibility(View.GONE);
			initOrdersData(bean);
		}else {
			//无子订单
			mLlOrder.setVisibility(View.VISIBLE);
			mTvProductName.setText(bean.getGoods_title());
			mTvCount.setText(bean.getGoods_count());
			mTvPrice.setText(bean.getPrice());
			mTvDiscount.setText(getDiscount(bean));
			// total_price is shown as a whole number with ".00" added, so "150" shows as "150.00".
			mTvMoney.setText(bean.getTotal_price()+".00");
			mTvSum.setText("￥"+bean.getTotal_price()+".00");
		}
	}
	/**
	 * 当有子订单时,显示它
	 * @param bean
	 */
	private void initOrdersData(ConsumeListBean.MessageListBean bean) {
		// The list is read with no null check, so a bean marked as having child orders is expected
		// to carry this list.
		List<ConsumeListBean.ChildOrderBean> orderList = bean.getChild_order();
		int size = orderList.size();
		// The sum is kept in whole units, matching the ".00" formatting used for the single-order
		// total.
		int sum = 0;
		for (int i = 0; i < size; i++) {
			ConsumeListBean.ChildOrderBean orderBean = orderList.get(i);
			LinearLayout childOrder = new LinearLayout(this);
			// Each child row is laid out horizontally with five cells weighted 4, 1, 1, 1 and 2,
			// so the title takes 4/9 of the width and the total 2/9.
			childOrder.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mItemHeight));	//1.设置宽高
			childOrder.setOrientation(LinearLayout.HORIZONTAL); //2.设置水平

			TextView tv1 = new TextView(this);
			setTextView(tv1);
			tv1.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 4));	//1.设置宽高和权重
			tv1.setText(orderBean.getGoods_title());
			childOrder.addView(tv1);//3.添加控件

			TextView tv2 = new TextView(this);
			setTextView(tv2);
			tv2.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));	//1.设置宽高和权重
			tv2.setText(orderBean.getGoods_count());
			childOrder.addView(tv2);//3.添加控件

			TextView tv3 = new TextView(this);
			setTextView(tv3);
			tv3.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));	//1.设置宽高和权重
			tv3.setText(orderBean.getPrice());
			childOrder.addView(tv3);//3.添加控件
			
			TextView tv4 = new TextView(this);
			setTextView(tv4);
			tv4.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));	//1.设置宽高和权重
			tv4.setText(getDiscount(orderBean));
			childOrder.addView(tv4);//3.添加控件
			
			TextView tv5 = new TextView(this);
			setTextView(tv5);
			tv5.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2));	//1.设置宽高和权重
			String total_price = orderBean.getTotal_price();
			// total_price must be an integer string; for example, children with totals "120" and
			// "80" give a sum of 200, and a value like "12.5" throws NumberFormatException.
			sum+=Integer.parseInt(total_price);
			tv5.setText(total_price+".00");
			childOrder.addView(tv5);//3.添加控件
			mLlOrders.addView(childOrder);//4.添加到订单容器中
		}
		// The sum is shown in the same "￥N.00" form as the single-order total, for example
		// "￥200.00".
		mTvSum.setText("￥"+sum+".00");
	}
	
	
	/**
	 * 设置TextView
	 * @param tv 
	 */
	private void setTextView(TextView tv) {
		// Gives every generated cell the same style: opaque dark grey 12sp text, centered and cut
		// to two lines with an ellipsis.
		tv.setTextColor(0xff333333);
		tv.setTextSize(12);
		tv.setGravity(Gravity.CENTER);
		tv.setMaxLines(2);
		tv.setEllipsize(TextUtils.TruncateAt.END);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_rl_back:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * 获取时间
	 * @param bean
	 * @return
	 */
	private String getShowTime(ConsumeListBean.MessageListBean bean) {
		// order_time must parse as a long and is formatted to a date only, with the time of day
		// dropped.
		return DateUtil.formatDate(Long.parseLong(bean.getOrder_time()), "yyyy-MM-dd");
	}
	
	/**
	 * 获取折扣,保留小数点后一位
	 * @return
	 */
	private String getDiscount(ConsumeListBean.MessageListBean bean) {
		// Both prices must be integer strings. With price 200 and current_price 150, the ratio
		// 15000/200 = 75.0 plus 0.5 is cast down to 75, giving "7.5". With 300 and 199, 66.33 +
		// 0.5 gives 66, so "6.6".
		int price = Integer.parseInt(bean.getPrice());
		int current_price = Integer.parseInt(bean.getCurrent_price());
		//现价占原价的百分比,四舍五入后再除以10
		int discount = (int) ((current_price*100)*1.0f/price+0.5f);
		// Dividing the rounded percentage by 10 keeps one decimal place; a price of 0 gives a
		// float Infinity, which the int cast above turns into Integer.MAX_VALUE.
		float dis = discount/(float)10;
		return String.valueOf(dis);
	}
	/**
	 * Uses the same rounding as the MessageListBean overload, applied to a child order's prices.
	 */
	private String getDiscount(ConsumeListBean.ChildOrderBean bean) {
		int price = Integer.parseInt(bean.getPrice());
		int current_price = Integer.parseInt(bean.getCurrent_price());
		//现价占原价的百分比,四舍五入后再除以10
		int discount = (int) 
				((current_price*100)*1.0f/price+0.5f);
		// Turns the rounded percentage into a tenths value, for example 85 into "8.5".
		float dis = discount/(float)10;
		return String.valueOf(dis);
	}
}
