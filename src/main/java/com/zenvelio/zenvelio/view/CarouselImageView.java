/*
 * A banner that pages images in a ViewPager with a row of indicator dots over its bottom edge and
 * advances itself every 3 seconds. setViewData installs the adapter, rebuilds one dot per item and
 * restarts the timer; the view itself is the Runnable the Handler reposts, and its page-change
 * callback recolours the dots. A click on a page reports that page's index to the caller's
 * listener.
 */
package com.zenvelio.zenvelio.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.utils.ImageUtil;

import java.util.List;

/**
 * 轮播图: ViewPager + 底部圆点, 每3秒自动切换
 */
public class CarouselImageView extends FrameLayout implements ViewPager.OnPageChangeListener, Runnable {
    private ViewPager mViewPager;
    private LinearLayout mPoints;
    /**
     * Created with the view, so it posts to the looper of the thread that constructs it.
     */
    private Handler mHandler = new Handler();

    public CarouselImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        // Added first so the dot row, added after it, draws on top of the pages.
        addView(mViewPager);
        mPoints = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = 20;
        addView(mPoints, params);
        mViewPager.setOnPageChangeListener(this);
    }

    public void setViewData(final List<CarouselImageBean> datas, final OnItemClickListener listener) {
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return datas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // Each page gets a fresh view that destroyItem removes again, so no page view is
                // reused.
                NetworkImageView iv = new NetworkImageView(getContext());
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageUtil.setImage(iv, datas.get(position).getCycle_img(), R.drawable.pic_default);
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is captured per page, so the listener gets the index in the
                        // list passed to setViewData.
                        listener.onItemClick(position);
                    }
                });
                container.addView(iv);
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // 一页一个圆点, 当前页为紫色
        mPoints.removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            View point = new View(getContext());
            // 14×14 px dots spaced 20 px apart; the first has no left margin so the row stays
            // centred.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(14, 14);
            params.leftMargin = i == 0 ? 0 : 20;
            mPoints.addView(point, params);
        }
        // Called directly so the dots are painted for page 0 as soon as the data is set.
        onPageSelected(0);
        // Dropping any pending tick first keeps a single timer running when data is set again.
        mHandler.removeCallbacks(this);
        mHandler.postDelayed(this, 3000);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        mViewPager.setCurrentItem(item, smoothScroll);
    }

    /** 自动切换到下一页, 最后一页之后回到第一页 */
    @Override
    public void run() {
        int count = mViewPager.getAdapter().getCount();
        if (count > 0) {
            // Wraps around: with 3 pages, current index 2 gives (2+1)%3 = 0.
            mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count);
        }
        // Reposts unconditionally, so ticks continue every 3 s even with an empty list or after
        // manual swipes.
        mHandler.postDelayed(this, 3000);
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < mPoints.getChildCount(); i++) {
            // Child i is the dot for page i; only the selected one is purple.
            mPoints.getChildAt(i).setBackgroundResource(position == i ? R.drawable.shape_circle_purple
                    : R.drawable.shape_circle_gray);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /** cycle_list 的一项 */
    public static class CarouselImageBean {
        private String id;
        private String cycle_img;

        public String getCycle_img() {
            return cycle_img;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
