/*
 * Detects fling gestures over this activity and finishes it when the fling moves rightward.
 * onCreate builds a GestureDetector with this activity as its listener, and onTouchEvent feeds
 * touch events to it. The detector then calls back into the OnGestureListener methods. Only
 * onFling does work: it sorts the fling into up, down, left or right, and for right it calls
 * rightSlideEvent, which logs and closes the screen. The other slide handlers only log.
 */
package com.zenvelio.zenvelio.test.right_finish_activity;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.zenvelio.zenvelio.base.PrimeActivity;
import com.zenvelio.zenvelio.utils.Lu;

public class RightFinishActivity extends PrimeActivity implements GestureDetector.OnGestureListener{
    public static final String TAG=RightFinishActivity.class.getSimpleName();
    private GestureDetector mDetector;
    private float minMove=300;
    private float beginX=0,beginY=0,endX=0,endY=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The detector must exist before the first touch event, since onTouchEvent dereferences
        // it.
        mDetector = new GestureDetector(getApplicationContext(), this);
    }
    /**
     * 在onTouchEvent()中判断手势,并分发给GestureDetector
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Lu.e(TAG,"onTouchEvent:mDetector.onTouchEvent(event)="+mDetector.onTouchEvent(event));
        // The detector's result decides whether the activity reports the event as consumed; it is
        // true, for example, when onFling returns true.
        return mDetector.onTouchEvent(event);
    }

    public void upSlideEvent(){
        Lu.e(TAG,"upSlideEvent");
    }

    public void downSlideEvent(){
        Lu.e(TAG,"downSlideEvent");
    }

    public void leftSlideEvent(){
        Lu.e(TAG,"leftSlideEvent");
    }

    public void rightSlideEvent(){
        Lu.e(TAG,"rightSlideEvent");
        // finish() closes this activity.
        finish();
    }


    /**
     * 手势识别器
     */
    //当手指触摸按压到屏幕,以MotionEvent ACTION_DOWN的形式触发
    @Override
    public boolean onDown(MotionEvent e) {

        return false;
    }
    //当手指按下后短时间内未移动也未抬起时触发
    @Override
    public void onShowPress(MotionEvent e) {

    }
    //在手指离开屏幕的那一刻，以MotionEvent ACTION_UP的形式触发
    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        return false;
    }
    //当手指在屏幕上的拖拽滑动
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {

        return false;
    }
    //当按压的时长超过长按所需时间长度的时候触发
    @Override
    public void onLongPress(MotionEvent e) {

    }
    //当手指快速滑动屏幕并离开屏幕（即速度大于某个阈值）触发
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        boolean result = false;
        // getX and getY give coordinates in pixels, and this local 120 shadows the field of the
        // same name, as the locals below shadow the begin and end fields.
        float minMove=120;
        float beginX = e1.getX();
        float endX = e2.getX();
        float beginY = e1.getY();
        float endY = e2.getY();
        // A fling counts as vertical only when its Y travel exceeds its X travel, so ties count as
        // horizontal. Y grows downward on screen, so beginY - endY > 0 means the finger moved up.
        boolean isUpDownSlide = Math.abs(beginY - endY) > Math.abs(endX - beginX);
        if(isUpDownSlide&&beginY-endY>minMove){
            Lu.e(TAG,"手势检测器:onFling,上滑");
        }else if(isUpDownSlide&&endY-beginY>minMove){
            Lu.e(TAG,"手势检测器:onFling,下滑");
        }else if(beginX-endX>minMove){
            Lu.e(TAG,"手势检测器:onFling,左滑");
        }else if(endX-beginX>minMove){
            Lu.e(TAG,"手势检测器:onFling,右滑");
            rightSlideEvent();
            // Only the right slide reports the fling as handled; every other branch returns false.
            result=true;
        }else{
            Lu.e(TAG,"手势检测器:onFling,其他");
        }
        return result;
    }

}
