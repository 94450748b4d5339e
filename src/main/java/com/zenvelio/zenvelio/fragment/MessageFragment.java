package com.zenvelio.zenvelio.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.activity.message.ConsumeListActivity;
import com.zenvelio.zenvelio.activity.message.NotificationActivity;
import com.zenvelio.zenvelio.activity.message.PromotionActivity;
import com.zenvelio.zenvelio.base.BaseFragment;
import com.zenvelio.zenvelio.manager.other.NotReadNewsManager;
import com.zenvelio.zenvelio.utils.Lu;
import com.zenvelio.zenvelio.utils.TextUtil;
import com.zenvelio.zenvelio.utils.TuUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends BaseFragment implements View.OnClickListener{
	
    private static final String tag = MessageFragment.class.getSimpleName();
	private View mView;
	private LinearLayout mNotification;
	private LinearLayout mPromotion;
	private LinearLayout mConsumeList;
	private View mRedNotify;
	private View mRedPromote;
	private View mRedConsume;

	public void refreshRedPonit(Bundle bundle) {
		String extrasJson = bundle.getString(JPushInterface.EXTRA_EXTRA);
		// 判断推送信息是否为空
		if (TextUtil.isEmpty(extrasJson)) {
			Lu.e(tag, "推送信息为空");
		} else {
			try {
				JSONObject jsonObject = new JSONObject(extrasJson);
				String type = jsonObject.getString("type");
				// 1:通知
				if ("1".equals(type)) {
					mRedNotify.setVisibility(View.VISIBLE);
				} else if ("2".equals(type)) {// 2：促销
					mRedPromote.setVisibility(View.VISIBLE);
				} else if ("3".equals(type)) {// 3：消耗清单
					mRedConsume.setVisibility(View.VISIBLE);
				}else {
					TuUtil.show("未知推送类型");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_message,container,false);
		Lu.e(tag, "onCreateView");
		return mView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}
	
	private void init() {
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// 初始化资源
		initView();
	}

	private void initView() {
		mRedNotify = mView.findViewById(R.id.message_notify_red_point);
		mRedPromote = mView.findViewById(R.id.message_promote_red_point);
		mRedConsume = mView.findViewById(R.id.message_consume_red_point);
		mNotification = (LinearLayout) mView
				.findViewById(R.id.fragment_msg_ll_notice);
		mPromotion = (LinearLayout) mView
				.findViewById(R.id.fragment_msg_ll_promotion);
		mConsumeList = (LinearLayout) mView
				.findViewById(R.id.fragment_msg_ll_consume_list);

		mNotification.setOnClickListener(this);
		mPromotion.setOnClickListener(this);
		mConsumeList.setOnClickListener(this);
	}

	/**
	 * 设置小红点
	 */
	private void setRedPoint() {
		boolean hasNotificationNotRead = NotReadNewsManager.getInstance().hasNotificationNotRead;
		boolean hasPromotionNotRead = NotReadNewsManager.getInstance().hasPromotionNotRead;
		boolean hasConsumeNotRead = NotReadNewsManager.getInstance().hasConsumeNotRead;
		if (hasNotificationNotRead) {
			mRedNotify.setVisibility(View.VISIBLE);
		} else {
			mRedNotify.setVisibility(View.GONE);
		}

		if (hasPromotionNotRead) {
			mRedPromote.setVisibility(View.VISIBLE);
		} else {
			mRedPromote.setVisibility(View.GONE);
		}

		if (hasConsumeNotRead) {
			mRedConsume.setVisibility(View.VISIBLE);
		} else {
			mRedConsume.setVisibility(View.GONE);
		}
	}	
	
	@Override
	public void onClick(View v) {
		if (!App.isLogining) {
			TuUtil.show(R.string.please_login);
			return;
		}
		Intent intent;
		switch (v.getId()) {
		case R.id.fragment_msg_ll_notice:// 通知
			intent = new Intent(mActivity, NotificationActivity.class);
			mActivity.startActivity(intent);
			break;
		case R.id.fragment_msg_ll_promotion:// 促销
			intent = new Intent(mActivity, PromotionActivity.class);
			mActivity.startActivity(intent);
			break;
		case R.id.fragment_msg_ll_consume_list:// 消耗清单
			intent = new Intent(mActivity, ConsumeListActivity.class);
			mActivity.startActivity(intent);
			break;
		default:
			break;
		}
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void firstShow() {
		
	}

	@Override
	public void whenShow() {
		setRedPoint();
	}

	@Override
	public void whenHide() {
		
	}

	public class MessageJpushReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Lu.e("JpushReceiver", tag + "-action:" + action);

			if ("NOTIFICATION_RECEIVED".equals(action)) {
				Bundle bundle = intent.getExtras();
				String extrasJson = bundle
						.getString(JPushInterface.EXTRA_EXTRA);
				// 判断推送信息是否为空
				if (TextUtil.isEmpty(extrasJson)) {
					Lu.e(tag, "推送信息为空");
				} else {
					try {
						JSONObject jsonObject = new JSONObject(extrasJson);
						String type = jsonObject.getString("type");
						// 1:通知
						if ("1".equals(type)) {
							mRedNotify.setVisibility(View.VISIBLE);
						} else if ("2".equals(type)) {// 2：促销
							mRedPromote.setVisibility(View.VISIBLE);
						} else if ("3".equals(type)) {// 3：消耗清单
							mRedConsume.setVisibility(View.VISIBLE);
						}else {
							TuUtil.show("未知推送类型");
						}

						abortBroadcast();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
