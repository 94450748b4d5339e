/*
 * Keeps at most saveCount goods-detail activities alive: addActivity appends the new one and, when
 * the list then exceeds the cap, finishes and drops the oldest. removeActivity drops an activity
 * when it closes, and once the list is empty the static instance is cleared, so the next
 * getInstance starts with an empty list.
 */
package com.zenvelio.zenvelio.manager;

import android.app.Activity;

import com.zenvelio.zenvelio.utils.Lu;

import java.util.ArrayList;
import java.util.List;

/***
 * 1.控制商品详情的Activity容器内元素只保留2个
 * 2.每次添加Activity时,如果容器内有2个或以上的Activity,那么关闭第一个,然后从容器中移除,然后将自己添加到容器中
 */
//single instance model
public class GoodsDetailActivityManager {
	private static GoodsDetailActivityManager instance;
	private List<Activity> activityList = new ArrayList<>();
	private static final String TAG = GoodsDetailActivityManager.class.getSimpleName();
	private int saveCount = 2;  //最大能存的个数
	
	private GoodsDetailActivityManager() {
	}
	
	public static GoodsDetailActivityManager getInstance() {
		if (instance == null) {
			instance = new GoodsDetailActivityManager();
		}
		return instance;
	}
	
	
	/*** 添加Activity到容器中 */
	public void addActivity(Activity activity) {
		Lu.e(TAG,"添加"+activity.getClass().getSimpleName()+"到容器中"+":添加前的容器长度:"+activityList.size());
		activityList.add(activity);
		Lu.e(TAG,"添加"+activity.getClass().getSimpleName()+"到容器中"+":添加后的容器长度:"+activityList.size());
		// With saveCount 2, adding a third activity makes the size 3, so index 0 is finished and
		// removed, leaving 2.
		if(activityList.size() > saveCount){
			//集合里只能存放2条记录,多的按先进先出原则移除第一条
			Activity act = activityList.get(0);
			if(!act.isFinishing()){
				act.finish();
			}
			activityList.remove(0);
			Lu.e(TAG,"发现个数大于"+saveCount+",所以移除第一条,移除后的容器长度:"+activityList.size());
		}
	}

	
	
	/*** 移除Activity从容器中 */
	public void removeActivity(Activity activity) {
		Lu.e(TAG,"准备移除"+activity.getClass().getSimpleName()+",移除前的容器长度:"+activityList.size());

		if(activityList.contains(activity)){
			// 因数量超出而被自动移除的Activity已不在集合中,不会进入if语句
			activityList.remove(activity);
			Lu.e(TAG,"移除"+activity.getClass().getSimpleName()+"成功");
		}else{
			Lu.e(TAG,"移除"+activity.getClass().getSimpleName()+"失败");
		}
		Lu.e(TAG,"准备移除"+activity.getClass().getSimpleName()+",移除后的容器长度:"+activityList.size());
		//当所有商品详情界面关闭后,销毁管理器
		if(activityList.size() == 0){
			destroy();
		}

	}
	

	//销毁单例对象
	private void destroy() {
		Lu.e(TAG,"已经清空了所有的Activity对象"+",销毁单例对象");
		if(instance != null){
			instance = null;
		}
	}

}
