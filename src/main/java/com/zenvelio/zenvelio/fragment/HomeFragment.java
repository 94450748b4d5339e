/*
 * Hosts two tabs, each backed by a child fragment that is created the first time its tab is picked
 * and placed in home_fl_content. The first tab is selected on start. On each tab tap, onClick
 * marks that tab's text and underline as selected and grays the other. In one transaction it hides
 * the other fragment and adds or shows the tapped one.
 */
package com.zenvelio.zenvelio.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.base.BaseFragment;
import com.zenvelio.zenvelio.fragment.home.BrandUnderwearFragment;
import com.zenvelio.zenvelio.fragment.home.GoodRecommendFragment;
import com.zenvelio.zenvelio.utils.Lu;
import com.zenvelio.zenvelio.utils.ResUtil;

/**
 * description :底部导航的主页，含2个fragment,默认显示第一个
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private View mView;
    private static final String tag = HomeFragment.class.getSimpleName();
    private TextView mTxtOne;
    private TextView mTxtTwo;
    private View line_one;
    /**
     * Taken from mActivity, so both tab fragments are added through that manager.
     */
    private FragmentManager mFM;
    private View line_two;
    /**
     * Created the first time its tab is chosen and then kept, only hidden and shown after that.
     */
    private GoodRecommendFragment f1;
    private BrandUnderwearFragment f2;

    @Override
    public void whenShow() {

    }

    @Override
    public void whenHide() {

    }

    @Override
    public void firstShow() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_home, container, false);
        Lu.e(tag, "onCreateView");
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); //设置Activity状态栏透明
        mFM = mActivity.mFM;
        mTxtOne = (TextView) mView.findViewById(R.id.home_tv_one);
        mTxtTwo = (TextView) mView.findViewById(R.id.home_tv_two);
        line_one = mView.findViewById(R.id.home_line_one);
        line_two = mView.findViewById(R.id.home_line_two);
        mTxtOne.setOnClickListener(this);
        mTxtTwo.setOnClickListener(this);
        // Runs onClick for the first tab, so GoodRecommendFragment is added before any user tap.
        mTxtOne.performClick();
    }

    @Override
    public void onClick(View v) {
        // A transaction is begun on every tap but committed only when a fragment is added or
        // shown.
        FragmentTransaction ft = mFM.beginTransaction();
        switch (v.getId()) {
            case R.id.home_tv_one:
                mTxtOne.setSelected(true);
                line_one.setBackgroundColor(ResUtil.getColor(R.color.line_purple));
                mTxtTwo.setSelected(false);
                line_two.setBackgroundColor(ResUtil.getColor(R.color.line_gray));
                if (f2 != null) {
                    ft.hide(f2);
                }
                if (f1 == null) {
                    f1 = new GoodRecommendFragment();
                    ft.add(R.id.home_fl_content, f1);
                } else {
                    // If the tapped tab's fragment is already visible, the method returns before
                    // commit, so the hide of the other fragment queued above is dropped as well.
                    if (!f1.isVisible()) {
                        ft.show(f1);
                    } else {
                        return;
                    }
                }
                break;
            case R.id.home_tv_two:
                mTxtOne.setSelected(false);
                line_one.setBackgroundColor(ResUtil.getColor(R.color.line_gray));
                mTxtTwo.setSelected(true);
                line_two.setBackgroundColor(ResUtil.getColor(R.color.line_purple));
                if (f1 != null) {
                    ft.hide(f1);
                }
                if (f2 == null) {
                    f2 = new BrandUnderwearFragment();
                    ft.add(R.id.home_fl_content, f2);
                } else {
                    // Same rule as the first tab: an already visible BrandUnderwearFragment
                    // returns without committing.
                    if (!f2.isVisible()) {
                        ft.show(f2);
                    } else {
                        return;
                    }
                }
                break;
        }
        ft.commit();
    }
}
