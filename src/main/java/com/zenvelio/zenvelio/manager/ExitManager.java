/*
 * Keeps a singleton registry of live activities in the order they were added, used to finish them
 * together, to implement press-back-twice-to-exit, and to check whether the app's tasks are in
 * front or running. addActivity moves an activity that is already present to the end, so the last
 * element is always the most recently added, and getLastActivity and finishOthers rely on that
 * order. A static isExit flag, shared across calls and reset from a timer thread, separates a
 * first back press from a second one within 2 seconds.
 */
package com.zenvelio.zenvelio.manager;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenvelio.zenvelio.utils.AppUtil;
import com.zenvelio.zenvelio.utils.Lu;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/***
 * ExitManager,关闭所有的Activity,并退出应用程序
 *
 */
public class ExitManager {
	/**
	 * Created lazily on the first getInstance call.
	 */
	private static ExitManager instance;
	private List<Activity> activityList = new ArrayList<>();
	private static final String TAG = ExitManager.class.getSimpleName();
	/**
	 * True only during the 2-second window after a first back press.
	 */
	private static Boolean isExit = false;
	
	private ExitManager() {
	}
	
	public static ExitManager getInstance() {
		if (instance == null) {
			instance = new ExitManager();
		}
		return instance;
	}
	
	/*** 获得最后添加的Activity */
	public Activity getLastActivity() {
		// Throws IndexOutOfBoundsException when no activity is registered.
		return activityList.get(activityList.size() - 1);
	}
	
	/*** 遍历集合里的每条记录 */
	public void travel() {
		for(int i = 0 ; i < activityList.size() ; i++){
			Lu.e(TAG,i+"-->"+activityList.get(i).getClass().getSimpleName());
		}

	}
	
	/*** 添加Activity到容器中 */
	public void addActivity(Activity activity) {
		Lu.e(TAG,"添加"+activity.getClass().getSimpleName()+"到容器中");
		// A duplicate is removed and re-added, so each activity appears once and moves to the end.
		if(activityList.contains(activity)){
			//如果存在则删除
			activityList.remove(activity);
			Lu.e(TAG,"添加"+activity.getClass().getSimpleName()+"到容器中,发现已存在");
		}
		activityList.add(activity);
	}
	
	/*** 移除Activity从容器中 */
	public void removeActivity(Activity activity) {
		Lu.e(TAG,"准备移除"+activity.getClass().getSimpleName());
		if(activityList.contains(activity)){
			activityList.remove(activity);
			Lu.e(TAG,"移除"+activity.getClass().getSimpleName()+"成功");

		}

	}

	/*** 按两次退出APP */
	public void exit(Activity context) {
		// A second press inside the window finishes every registered activity; unlike exit() it
		// does not call killProcess.
		if (!isExit) {        //首次
			isExit = true;
			Toast.makeText(context, "再按一次退出系统", Toast.LENGTH_SHORT).show();    //第一次提示
			Timer timer = new Timer();
			//如果2秒钟内没有按下返回键,则启动定时器取消退出
			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			};
			// The Timer runs the reset on its own thread after 2000 ms.
			timer.schedule(timerTask, 2000);
		} else {                //退出应用
			for (Activity activity : activityList) {
				if (!activity.isFinishing())
					activity.finish();
			}
			
		}
	}

	
	/*** 方法描述：关闭应用,退出程序 */
	public void exit() {
		for (Activity activity : activityList) {
			if (!activity.isFinishing())
				activity.finish();
		}
		killProcess();
	}
	
	/*** 方法描述：杀死进程 */
	private void killProcess() {
		Context context = AppUtil.getContext();
		
		System.exit(0);
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		am.killBackgroundProcesses(context.getPackageName());
	}
	
	/*** 判断是否是运行在前台 */
	public boolean isRunningForeground() {
		Context context = AppUtil.getContext();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Takes only the top task and compares its top activity's package with this app's package.
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String currentPackageName = cn.getPackageName();
		if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(context.getPackageName())) {
			return true;
		}
		return false;
	}
	
	/*** 判断应用是否存在于正在运行的任务中 */
	public boolean isRunningBackground() {
		Context context = AppUtil.getContext();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Checks up to 100 tasks and returns true for the first one whose top and base activities
		// both belong to this app.
		List<ActivityManager.RunningTaskInfo> runningTaskInfoList = am.getRunningTasks(100);
		for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTaskInfoList) {
			ComponentName cn = runningTaskInfo.topActivity;
			ComponentName bcn = runningTaskInfo.baseActivity;
			if ((cn.getPackageName().equals(context.getPackageName())) && (bcn.getPackageName().equals(context.getPackageName()))) {
				return true;
			}
		}
		return false;
	}
	
	/***
	 * 销毁除自身外的所有Activity
	 */
	public void finishOthers() {
		int size = activityList.size();
		if(size >= 1){
			// Stops at size - 1, so the last and most recently added activity survives; with size
			// 3, indices 0 and 1 are finished, and they stay in the list until removeActivity is
			// called.
			for(int i = 0 ; i< size - 1; i++){
				Lu.e(TAG,"-->"+"移除"+activityList.get(i).getClass().getSimpleName()+"成功");
				if(!activityList.get(i).isFinishing()){
					activityList.get(i).finish();
				}
			}
		}
	}
}
