/*
 * Holds process-wide state in static fields: the Application instance, the logged-in user's data,
 * navigation and change flags, and a shared map of filter parameters. onCreate records the
 * instance and sets up the crash handler and push service before any activity runs. After that,
 * other code can read the instance through getApp and the session id through getSessionId.
 */
package com.zenvelio.zenvelio;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.zenvelio.zenvelio.bean.LoginBean;
import com.zenvelio.zenvelio.utils.Lu;
import com.zenvelio.zenvelio.utils.TuUtil;

import java.util.HashMap;
import java.util.Map;

public class App extends Application {
	
	private static final String tag = App.class.getSimpleName();
	private static App app;
	public  static LoginBean loginBean;
	/**是否是主页分类导航,true:是;false:否*/
	public static boolean isCategoryUrl = false;
	public static String category_name;
	public static String shop_id = "0";
	public static String shop_name = "示例品牌";
	/**是否是保存未登录点击跳转的intent*/
	public static boolean saveNotLogin = false;
	/**标记登陆状态:true:未登录;false:登陆*/
	public static boolean hasLogOut = false;
	/**标记信息变化*/
	public static boolean hasChangeInfo = false;
	/**正在登陆中*/
	public static boolean isLogining = false;
	/**是否有商品数据变化,true:有;false:没有*/
	public static boolean hasGoodsDataChange = false;
	/**发现美容数据变化  照片墙*/
	public static boolean discoverChangeBeautyData = false;
	/**美容时尚数据变化*/
	public static boolean beautyChangeBeautyData = false;

	
	@Override
	public void onCreate() {
		super.onCreate();
		// Stored first so that static callers of getApp get this system-created instance.
		app = this;
		// CrashHandler异常管理
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		JPushInterface.setDebugMode(true); 	//设置开启日志,发布时请关闭日志
		JPushInterface.init(this);     		//初始化 JPush
	}
	
	public static App getApp() {
		if (app == null) {
			app = new App();
		}
		return app;
	}
	/**
	 * Returns null and shows a toast when no login result has been stored yet, so callers must
	 * handle null.
	 */
	public static String getSessionId() {
		String session_id;
		if (loginBean != null) {
			session_id = loginBean.getSession_id();
		} else {
			session_id = null;
			TuUtil.show("session_id是空的");
		}
		return session_id;
	}

	private static Map<String, String> mMapParams = new HashMap<String, String>();
	public static boolean mIsConfirmParam = false;
	
	/**
	 * Merges into the existing map: keys already present are overwritten, and the rest stay until
	 * clearChoiceConditionParams runs.
	 */
	public static void setChoiceConditionParams(Map<String, String> datas){
		mMapParams.putAll(datas);
	}
	
	/**
	 * Returns the live shared map, so any change the caller makes affects every other reader.
	 */
	public static Map<String, String> getChoiceConditionParams(){
		return mMapParams;
	}
	
	public static void clearChoiceConditionParams(){
		Lu.e(tag, "clearChoiceConditionParams");
		mIsConfirmParam = false;
		mMapParams.clear();
	}
}
