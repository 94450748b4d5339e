/*
 * Hosts five bottom tabs, each showing one lazily created fragment in a shared container, and
 * keeps an unread-news red dot in sync. onCreate registers a broadcast receiver, wires the tabs
 * and simulates a click on the first tab, so the home fragment appears at start. Each click hides
 * every fragment created so far, then adds or shows the chosen one in a single transaction. The
 * red dot is refreshed from the unread-news manager on each resume and forced visible whenever a
 * notification broadcast arrives. The receiver is unregistered in onDestroy.
 */
package com.zenvelio.zenvelio.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.base.PrimeActivity;
import com.zenvelio.zenvelio.fragment.DiscoverFragment;
import com.zenvelio.zenvelio.fragment.HomeFragment;
import com.zenvelio.zenvelio.fragment.MessageFragment;
import com.zenvelio.zenvelio.fragment.MyFragment;
import com.zenvelio.zenvelio.fragment.SaveFragment;
import com.zenvelio.zenvelio.manager.ExitManager;
import com.zenvelio.zenvelio.manager.UpdateAppManager;
import com.zenvelio.zenvelio.manager.other.NotReadNewsManager;
import com.zenvelio.zenvelio.utils.Lu;

public class MainActivity extends PrimeActivity implements View.OnClickListener{
	
	private static final String tag = MainActivity.class.getSimpleName();
	
	private View mRedPonit;
	private TextView txt_one, txt_two,txt_three,txt_four, txt_five;
	public  FragmentManager mFM;
	private  MainJpushReceiver  mReceiver;  // 接收Jpush的receiver
	
	// Fragment
	private HomeFragment homeFragment;
	private DiscoverFragment discoverFragment;
	private SaveFragment saveFragment;
	private MessageFragment messageFragment;
	private MyFragment myFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Registered with the exit manager so that its exit call can close this activity along
		// with the others it tracks.
		ExitManager.getInstance().addActivity(this);
		registerReceiver();    // 注册极光推送的广播接收者
		mFM = getSupportFragmentManager();
		initView();
		// Must come after initView, because the click listener is set there; it runs onClick for
		// the first tab, which creates and adds the home fragment.
		txt_one.performClick();
	}

	private void initAppUpdate() {
		UpdateAppManager  updateAppManager = new UpdateAppManager(this);
		updateAppManager.checkUpdateInfo();
	}


	private void initView() {
		mRedPonit = findViewById(R.id.main_red_point);

		txt_one = (TextView) findViewById(R.id.txt_one);
		txt_two = (TextView) findViewById(R.id.txt_two);
		txt_three = (TextView) findViewById(R.id.txt_three);
		txt_four = (TextView) findViewById(R.id.txt_four);
		txt_five = (TextView) findViewById(R.id.txt_five);
		txt_one.setOnClickListener(this);
		txt_two.setOnClickListener(this);
		txt_three.setOnClickListener(this);
		txt_four.setOnClickListener(this);
		txt_five.setOnClickListener(this);
	}

	/**
	 * Reads the unread state on demand; onResume calls it so the dot reflects messages read on
	 * other screens.
	 */
	private void setRedPonit() {
		boolean hasNotReadNews = NotReadNewsManager.getInstance().hasNotReadNews();
		if (hasNotReadNews) {
			Lu.e("NotReadNewsManager", "有未读,主页显示红点");
			mRedPonit.setVisibility(View.VISIBLE);
		}else{
			mRedPonit.setVisibility(View.GONE);
			Lu.e("NotReadNewsManager", "无未读,主页隐藏红点");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setRedPonit();
	}

	/**
	 * Clears selection on all five tabs so that only the one set right afterwards appears
	 * selected.
	 */
	private void setSelected() {
		txt_one.setSelected(false);
		txt_two.setSelected(false);
		txt_three.setSelected(false);
		txt_four.setSelected(false);
		txt_five.setSelected(false);
	}

	/**
	 * Only fragments already created are hidden; tabs never opened still hold null and are
	 * skipped.
	 */
	private void hideAllFragments(FragmentTransaction ft) {
		if (homeFragment != null) {
			ft.hide(homeFragment);
		}
		if (discoverFragment != null) {
			ft.hide(discoverFragment);
		}
		if (saveFragment != null) {
			ft.hide(saveFragment);
		}
		if (messageFragment != null) {
			ft.hide(messageFragment);
		}
		if (myFragment != null) {
			ft.hide(myFragment);
		}
	}

	@Override
	public void onClick(View v) {
		// One transaction per click: hide everything, then add or show the chosen fragment, and
		// commit at the end.
		FragmentTransaction ft = mFM.beginTransaction();
		hideAllFragments(ft);
		switch (v.getId()) {
		case R.id.txt_one:
			setSelected();
			txt_one.setSelected(true);
			// The first visit creates and adds the fragment; later visits only show it again, so
			// each fragment keeps its state across tab switches.
			if (homeFragment == null) {
				homeFragment = new HomeFragment();
				ft.add(R.id.ly_content, homeFragment);
			} else {
				if (!homeFragment.isVisible()) {
					ft.show(homeFragment);
				} else {
					// Clicking the tab that is already visible returns before commit, so the hide
					// operations queued on ft are dropped and the screen does not change.
					return;
				}
			}
			break;
		case R.id.txt_two:
			setSelected();
			txt_two.setSelected(true);
			if (discoverFragment == null) {
				discoverFragment = new DiscoverFragment();
				ft.add(R.id.ly_content, discoverFragment);
			} else {
				if (!discoverFragment.isVisible()) {
					ft.show(discoverFragment);
				} else {
					return;
				}
			}
			break;
		case R.id.txt_three:
			setSelected();
			txt_three.setSelected(true);
			if (saveFragment == null) {
				saveFragment = new SaveFragment();
				ft.add(R.id.ly_content, saveFragment);
			} else {
				if (!saveFragment.isVisible()) {
					ft.show(saveFragment);
				} else {
					return;
				}
			}
			break;
		case R.id.txt_four:    // 消息
			setSelected();
			txt_four.setSelected(true);
			if (messageFragment == null) {
				messageFragment = new MessageFragment();
				ft.add(R.id.ly_content, messageFragment);
			} else {
				if (!messageFragment.isVisible()) {
					ft.show(messageFragment);
				} else {
					return;
				}
			}
			break;
		case R.id.txt_five:     // 我
			setSelected();
			txt_five.setSelected(true);
			if (myFragment == null) {
				myFragment = new MyFragment();
				ft.add(R.id.ly_content, myFragment);
			} else {
				if (!myFragment.isVisible()) {
					ft.show(myFragment);
				} else {
					return;
				}
			}
			break;
		}
		ft.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is handed to the exit manager; false is returned for every key code.
			ExitManager.getInstance().exit(this);
		}
		return false;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Lu.e(tag, "onActivityResult");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(); // 解除极光推送的广播接收者
	}
	
	private void registerReceiver() {

		IntentFilter intentFilter = new IntentFilter();
		// Only this custom action is matched; the priority orders this receiver among others
		// registered for the same ordered broadcast.
		intentFilter.addAction("NOTIFICATION_RECEIVED");
		intentFilter.setPriority(100);
		mReceiver = new MainJpushReceiver();
		registerReceiver(mReceiver, intentFilter);
	}
	
	private void unregisterReceiver(){
		unregisterReceiver(mReceiver);
	}

	/**
	 * A non-static inner class, so it can reach this activity's red dot view and message fragment.
	 */
	public class MainJpushReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Lu.e("JpushReceiver", tag + "-action:" + action);
			if("NOTIFICATION_RECEIVED".equals(action)){
				Lu.e("JpushReceiver", tag + "----");
				mRedPonit.setVisibility(View.VISIBLE);
				// The notification extras are passed on only when the message tab has been created
				// and is currently on screen.
				if(messageFragment != null && messageFragment.isVisible())
				{
					Bundle bundle = intent.getExtras();
					messageFragment.refreshRedPonit(bundle);			
				}
			}

		}
	}
	
}
