/*
 * Two-page vertical pager: children are stacked one view height apart, and paging scrolls this
 * container between 0 and its height. A clearly vertical drag that leaves the current page is
 * intercepted; after that a GestureDetector makes the content follow the finger and turns flings
 * into page changes, and a release without a fling flips the page past one fifth of the height.
 * smoothToPage runs a Scroller stepped once per frame and tells the listener when moving from page
 * 0 to 1.
 */
package com.zenvelio.zenvelio.view.stone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 上下两页的拖动翻页: 第一页到底后上拉露出第二页, 第二页在顶部时下拉回到第一页.
 * 两个子View各占满一屏, 上下排列; 翻页是滚动本容器. 子View(CustScrollView等)不需要手势时才放给这里拦截.
 */
public class DragLayout extends ViewGroup {

    /** 翻到第二页时的回调 */
    public interface ShowNextPageNotifier {
        void onDragNext();
    }

    private ShowNextPageNotifier mNextPageListener;
    private Scroller mScroller;
    private GestureDetector mDetector;
    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /** 当前页: 0第一页, 1第二页 */
    private int mPage = 0;
    /**
     * Set by a fling so the release handling in onTouchEvent does not start a second page
     * animation.
     */
    private boolean mFlung;

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is positive when the finger moves up, which scrolls toward page 1; the
                // offset is clamped to 0..height.
                scrollTo(0, (int) Math.max(0, Math.min(getHeight(), getScrollY() + distanceY)));
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mFlung = true;
                // Negative velocity is an upward fling and goes to page 1; any other fling returns
                // to page 0.
                smoothToPage(velocityY < 0 ? 1 : 0);
                return true;
            }
        });
        // 按住不动后再拖也要跟手
        mDetector.setIsLongpressEnabled(false);
    }

    public void setNextPageListener(ShowNextPageNotifier listener) {
        mNextPageListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each child gets this view's own specs, and onLayout then gives it exactly this view's
        // height.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int h = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, i * h, r - l, (i + 1) * h);
        }
        if (mScroller.isFinished()) {
            // Snaps the scroll to the current page after a re-layout, unless an animation is still
            // running.
            scrollTo(0, mPage * h);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mFlung = false;
                // The detector must see the down event so its scroll and fling callbacks work when
                // later events arrive in onTouchEvent.
                mDetector.onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // 竖直拖动, 第一页向上, 第二页向下
                if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(ev.getX() - mDownX)
                        && (mPage == 0 ? dy < 0 : dy > 0)) {
                    // Returning true takes over the rest of the gesture from the child.
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mDetector.onTouchEvent(ev);
        int action = ev.getAction();
        if (!mFlung && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            // 拖过五分之一屏就翻页, 否则回到原页
            int moved = Math.abs(getScrollY() - mPage * getHeight());
            // Example: height 1000 on page 0 and scrolled to 250 means moved 250 > 200, so page 1;
            // scrolled to 150 springs back to page 0.
            smoothToPage(moved > getHeight() / 5 ? 1 - mPage : mPage);
        }
        // Always true so this view keeps receiving the whole gesture.
        return true;
    }

    private void smoothToPage(int page) {
        if (page == 1 && mPage == 0 && mNextPageListener != null) {
            mNextPageListener.onDragNext();
        }
        mPage = page;
        // Scrolls from the current offset by whatever remains to page * height.
        mScroller.startScroll(0, getScrollY(), 0, page * getHeight() - getScrollY());
        // Removing a pending step first keeps only one animation loop running.
        removeCallbacks(mScrollStep);
        postOnAnimation(mScrollStep);
    }

    /** 翻页动画: 每帧滚到 Scroller 算出的位置 */
    private final Runnable mScrollStep = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                scrollTo(0, mScroller.getCurrY());
                // Reposts each frame until the Scroller reports it has finished.
                postOnAnimation(this);
            }
        }
    };
}
