/*
 * Builds the top block of a goods detail page: an image carousel with dot indicators that
 * auto-advances every 3 seconds, then title, subtitle, favorite and try counts, and an optional
 * block that opens a popup with the formula text. All data comes from the bean passed to the
 * constructor. mMicroNotice is shared between initCommonData, which fills it, and showPopupWindow,
 * which displays it. init creates the AutoSwitchTask before initView and initData, because
 * initCycle starts it. The host can shift the displayed favorite count through likeChange.
 */
package com.zenvelio.zenvelio.fragment.home.goods_details;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.adapter.GoodsDetailsPagerAdapter;
import com.zenvelio.zenvelio.bean.BrandUnderwearDetailBean;
import com.zenvelio.zenvelio.utils.Lu;
import com.zenvelio.zenvelio.utils.ScreenUtil;
import com.zenvelio.zenvelio.utils.TextUtil;

public class VerticalFragment1 extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private static final String tag = VerticalFragment1.class.getSimpleName();
    private View mView;
    private ViewPager mViewPager;
    private LinearLayout mLlPoints;
    private TextView mTvTitle, mTvSubTitle, mTvPrice,
            mTvCumulativeLike, mTvCumulativeTry;
    private RelativeLayout mRlMicroHurt;
    private LinearLayout mLlMicroHurt;
    /**
     * Must carry goods_detail and a non-null normal_img_list, since both are dereferenced without
     * checks.
     */
    private BrandUnderwearDetailBean mBean;
    private AutoSwitchTask mSwitchTask;
    private PopupWindow mPopupWindow;
    /**
     * Starts empty; initCommonData overwrites it with the formula, which the popup then shows.
     */
    private String mMicroNotice = "";
    /**
     * Used to create the indicator dot views in initCycle.
     */
    private Context mContext;
    /**
     * Together with a non-empty formula, decides whether the formula block and the price are
     * shown.
     */
    private boolean isMicrohurt;

    public VerticalFragment1(BrandUnderwearDetailBean beanList, Context context, boolean isMicrohurt) {
        this.mBean = beanList;
        this.mContext = context;
        this.isMicrohurt = isMicrohurt;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.vertical_fragment1, null);
        init();
        return mView;
    }

    private void init() {
        // Created first because initCycle, reached through initData, calls start() on it.
        mSwitchTask = new AutoSwitchTask();
        initView();
        initData();
    }

    private void initData() {
        initCycle();
        initCommonData();
    }

    private void initCommonData() {
        BrandUnderwearDetailBean.Goods_detail goods_detail = mBean.getGoods_detail();

        mTvTitle.setText(goods_detail.getTitle());
        mTvSubTitle.setText(goods_detail.getSub_title());
        mTvCumulativeLike.setText(goods_detail.getFavorite_count());
        mTvCumulativeTry.setText(goods_detail.getTry_count());
        mMicroNotice = goods_detail.getFormula();
        // For example, formula "abc" with isMicrohurt true shows the block and sets the price to
        // "￥" plus the price; if the formula is empty or the flag is false, the block is hidden
        // and the price text is left as inflated.
        if (!TextUtil.isEmpty(mMicroNotice) && isMicrohurt) {
            mRlMicroHurt.setVisibility(View.VISIBLE);
            mTvPrice.setText("￥"+goods_detail.getPrice());
        } else {
            mRlMicroHurt.setVisibility(View.GONE);
        }
    }
    /**
     * Adds change to the count currently shown, so "12" with -1 becomes "11"; the text must be a
     * plain integer. It does nothing until onCreateView has run.
     */
    public void likeChange(int change){
        if (mTvCumulativeLike!=null){
            String likeCount = mTvCumulativeLike.getText().toString().trim();
            int lc = Integer.parseInt(likeCount);
            mTvCumulativeLike.setText(String.valueOf(lc+change));
        }
    }

    private void initView() {
        mViewPager = (ViewPager) mView.findViewById(R.id.home_top_buda_vp);
        mLlPoints = (LinearLayout) mView.findViewById(R.id.home_top_buda_points);
        mTvTitle = (TextView) mView.findViewById(R.id.home_buda_tv_title);
        mTvSubTitle = (TextView) mView.findViewById(R.id.home_buda_tv_subtitle);
        mTvPrice = (TextView) mView.findViewById(R.id.home_buda_tv_merchandise_price);
        mLlMicroHurt = (LinearLayout) mView.findViewById(R.id.home_buda_ll_microhurt_agency);
        mRlMicroHurt = (RelativeLayout) mView.findViewById(R.id.home_buda_ll_microhurt_rl);
        mTvCumulativeLike = (TextView) mView.findViewById(R.id.home_buda_tv_cumulative_like);
        mTvCumulativeTry = (TextView) mView.findViewById(R.id.home_buda_tv_cumulative_try);
        mLlMicroHurt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_buda_ll_microhurt_agency://弹出机构提示信息
                showPopupWindow(v);
                break;
        }
    }

    /**
     * 初始化顶部轮播图
     */
    private void initCycle() {
        // The adapter, the dots and the auto-switch all use the same normal_img_list.
        mViewPager.setAdapter(new GoodsDetailsPagerAdapter(mBean.getNormal_img_list()));
        mLlPoints.removeAllViews();
        int size = mBean.getNormal_img_list().size();
        // Dots are drawn only for two or more images; with one image there are none, and
        // onPageSelected loops over zero children.
        if (size > 1) {
            for (int i = 0; i < size; i++) {
                View child = new View(mContext);
                child.setBackgroundResource(R.drawable.shape_circle_gray);
                // Dots are 14×14 px and spaced by a 20 px left margin; the first dot starts purple
                // to match page 0.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(14, 14);
                if (i != 0) {
                    params.leftMargin = 20;
                } else {
                    child.setBackgroundResource(R.drawable.shape_circle_purple);
                }
                mLlPoints.addView(child, params);
            }
        }
        // Page selection drives the dot highlighting in onPageSelected.
        mViewPager.setOnPageChangeListener(this);
        mSwitchTask.start();
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down and cancel only log; only up calls start(), which cancels the pending step
                // and restarts the full 3-second delay.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        Lu.e(tag,"停止轮播");
                        break;
                    case MotionEvent.ACTION_UP:
                        mSwitchTask.start();
                        Lu.e(tag,"开始轮播 : "+action);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        Lu.e(tag,"停止轮播: cancel");
                        break;
                }
                // Returning false leaves the touch to the ViewPager, so swiping still works.
                return false;
            }
        });
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Purples the dot at the selected index and greys the rest; for example, position 2 of 4
        // colours the third dot.
        int count = mLlPoints.getChildCount();
        for (int i = 0; i < count; ++i) {
            View view = mLlPoints.getChildAt(i);
            if (position == i) {
                view.setBackgroundResource(R.drawable.shape_circle_purple);
            } else {
                view.setBackgroundResource(R.drawable.shape_circle_gray);
            }
        }
    }

    /**
     * A Handler that posts itself as the Runnable, so start, stop and run all share one pending
     * callback on the thread that created it.
     */
    class AutoSwitchTask extends Handler implements Runnable{

        public void start(){
            // Clearing any pending run first means repeated start() calls never stack up several
            // timers.
            stop();
            postDelayed(this,3000);
        }
        public void stop(){
            removeCallbacks(this);
        }

        @Override
        public void run() {
            int item = mViewPager.getCurrentItem();
            // Wraps around from the last page to the first: with 3 pages, the order is 0, 1, 2, 0.
            if (item == mViewPager.getAdapter().getCount() - 1) {
                item = 0;
            }else {
                item++;
            }
            mViewPager.setCurrentItem(item);
            // Reschedules itself, so the carousel keeps advancing every 3 seconds.
            postDelayed(this,3000);
        }
    }

    /**
     * 弹出机构提示信息
     *
     * @param v 弹窗依附的视图
     */
    private void showPopupWindow(View v) {
        // A new popup view is inflated on every click and filled with the current formula text.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.window_microhurt_agency, null);
        TextView tv = (TextView) view.findViewById(R.id.window_microhurt_tv);
        tv.setText(mMicroNotice);
        //设置PopupWindow属性
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setAnimationStyle(R.style.pw_bottom_anim_style);
        mPopupWindow.setTouchable(true);
        // Returning false lets touches pass through to the popup's normal handling.
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Together with setOutsideTouchable, the background drawable lets a touch outside the
        // popup dismiss it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //设置背景颜色变暗
        ScreenUtil.setBgAlpha(getActivity(), 0.5f);
        //弹出PopupWindow
        mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ScreenUtil.setBgAlpha(getActivity(), 1.0f);
            }
        });
    }

    /**
     * 隐藏PopupWindow
     */
    private void hidePopupWindow() {
        // Dismisses only if the popup is showing, then always drops the reference, so calling it
        // twice is harmless.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        mPopupWindow = null;
    }
}
