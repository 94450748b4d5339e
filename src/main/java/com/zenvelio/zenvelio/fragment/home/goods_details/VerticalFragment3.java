/*
 * Shows a goods item's details as four tabs, each tab switching which of four child fragments
 * appears in one shared container. The constructor receives the detail bean and the host activity.
 * onCreateView inflates the layout, wires the tabs, reads static_url and id from the bean, and
 * then clicks the first tab in code so its child appears at once. Each child is created the first
 * time its tab is chosen and kept in f1 to f4, so later clicks only hide and show existing
 * fragments. All transactions go through the activity's fragment manager.
 */
package com.zenvelio.zenvelio.fragment.home.goods_details;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.activity.home.GoodsDetailActivity;
import com.zenvelio.zenvelio.bean.BrandUnderwearDetailBean;
import com.zenvelio.zenvelio.utils.ResUtil;

/**
 * 品牌内衣horizontal_item详情-竖向
 */

public class VerticalFragment3 extends Fragment implements View.OnClickListener {
    private static final String tag = VerticalFragment3.class.getSimpleName();
    private View                mView;
    private TextView mTxtOne;
    private TextView mTxtTwo;
    private TextView mTxtThree;
    private TextView              mTxtFour;
    private View                line_one;
    private View                line_two;
    private View                line_three;
    private View                line_four;
    private BrandUnderwearDetailBean mBean;
    private GoodsDetailActivity mContext;
    private FragmentManager mFM;
    private GraphicDetailsFragment f1;
    private GoodsParamFragment    f2;
    private GuessYourLikeFragment f3;
    private BuyConsultFragment    f4;

    private String   static_url;
    private String   id;

    /**
     * Both arguments must be non-null by the time onCreateView runs: initCommonData reads the
     * bean, and init takes the fragment manager from the activity.
     */
    public VerticalFragment3(BrandUnderwearDetailBean bean, GoodsDetailActivity context) {
        mBean = bean;
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        mView = inflater.inflate(R.layout.vertical_fragment3, null);
        // Must follow inflation, because initView looks up every tab and underline inside mView.
        init();

        return mView;

    }

    private void init() {
        // The activity's manager is used, not a child manager, so the children belong to the
        // activity even though their container, home_buda_fl_content, sits in this fragment's
        // layout.
        mFM = mContext.getSupportFragmentManager();

        // initView must run before initData: initCommonData calls performClick on mTxtOne, which
        // only reaches onClick once the listener is set.
        initView();
        initData();
    }

    private void initData() {

        initCommonData();
    }

    private void initCommonData() {
        BrandUnderwearDetailBean.Goods_detail goods_detail = mBean.getGoods_detail();
        // static_url and id have to be stored before the click below, because the tab handlers
        // pass them to the child fragments they create.
        static_url = goods_detail.getStatic_url();
        id = goods_detail.getId();

        // performClick calls onClick synchronously with the first tab's view, so
        // GraphicDetailsFragment is created, added and committed as the fragment is built.
        mTxtOne.performClick();
    }

    private void initView() {
        mTxtOne = (TextView) mView.findViewById(R.id.home_buda_tv_one);
        mTxtTwo = (TextView) mView.findViewById(R.id.home_buda_tv_two);
        mTxtThree = (TextView) mView.findViewById(R.id.home_buda_tv_three);
        mTxtFour = (TextView) mView.findViewById(R.id.home_buda_tv_four);
        line_one = mView.findViewById(R.id.home_buda_line_one);
        line_two = mView.findViewById(R.id.home_buda_line_two);
        line_three = mView.findViewById(R.id.home_buda_line_three);
        line_four = mView.findViewById(R.id.home_buda_line_four);

        mTxtOne.setOnClickListener(this);
        mTxtTwo.setOnClickListener(this);
        mTxtThree.setOnClickListener(this);
        mTxtFour.setOnClickListener(this);
    }

    /**
     * Every case follows the same steps: style the four tabs, hide each other child that already
     * exists, then create and add the chosen child if it is null, or show it otherwise. The
     * selected tab gets the selected state and a purple line, and the other three get gray.
     */
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_buda_tv_one:// 图文详情
                FragmentTransaction ft1 = mFM.beginTransaction();

                mTxtOne.setSelected(true);
                line_one.setBackgroundColor(ResUtil.getColor(R.color.line_purple));
                mTxtTwo.setSelected(false);
                line_two.setBackgroundColor(ResUtil.getColor(R.color.line_gray));
                mTxtThree.setSelected(false);
                line_three.setBackgroundColor(ResUtil.getColor(R.color.line_gray));
                mTxtFour.setSelected(false);
                line_four.setBackgroundColor(ResUtil.getColor(R.color.line_gray));

                // Only non-null children are hidden, because a tab that was never opened has no
                // fragment yet.
                if (f4 != null) {
                    ft1.hide(f4);
                }
                if (f3 != null) {
                    ft1.hide(f3);
                }
                if (f2 != null) {
                    ft1.hide(f2);
                }
                // Worked case: on the first simulated click, f1 to f4 are all null, so nothing is
                // hidden and f1 is added. A later click on tab two hides f1 and adds f2. Going
                // back to tab one hides f2 and shows f1 again without creating it anew.
                if (f1 == null) {
                    f1 = new GraphicDetailsFragment(static_url);
                    ft1.add(R.id.home_buda_fl_content, f1);
                } else {
                    // If the child is already visible, break leaves the switch before commit, so
                    // the transaction begun above is dropped along with its hides. The tab styling
                    // has already been applied by then.
                    if (f1.isVisible()) {
                        break;
                    }
                    ft1.show(f1);
                }

                ft1.commit();

                break;
            case R.id.home_buda_tv_two://规格参数
                FragmentTransaction ft2 = mFM.beginTransaction();

                mTxtOne.setSelected(false);
                line_one.setBackgroundColor(ResUtil.getColor(R.color.line_gray));
                mTxtTwo.setSelected(true);
                line_two.setBackgroundColor(ResUtil.getColor(R.color.line_purple));
                mTxtThree.setSelected(false);
                line_three.setBackgroundColor(ResUtil.getColor(R.color.line_gray));
                mTxtFour.setSelected(false);
                line_four.setBackgroundColor(ResUtil.getColor(R.color.line_gray));

                if (f4 != null) {
                    ft2.hide(f4);
                }
                if (f3 != null) {
                    ft2.hide(f3);
                }
                if (f1 != null) {//第一次安装的时候f1=null
                    ft2.hide(f1);
                }
                if (f2 == null) {
                    // The other three children are built from the goods id; only the first tab's
                    // child takes static_url.
                    f2 = new GoodsParamFragment(id);
                    ft2.add(R.id.home_buda_fl_content, f2);
                } else {
                    if (f2.isVisible()) {
                        break;
                    }
                    ft2.show(f2);
                }

                ft2.commit();

                break;
            case R.id.home_buda_tv_three://猜你喜欢
                FragmentTransaction ft3 = mFM.beginTransaction();

                mTxtOne.setSelected(false);
                line_one.setBackgroundColor(ResUtil.getColor(R.color.line_gray));
                mTxtTwo.setSelected(false);
                line_two.setBackgroundColor(ResUtil.getColor(R.color.line_gray));
                mTxtThree.setSelected(true);
                line_three.setBackgroundColor(ResUtil.getColor(R.color.line_purple));
                mTxtFour.setSelected(false);
                line_four.setBackgroundColor(ResUtil.getColor(R.color.line_gray));

                if (f4 != null) {
                    ft3.hide(f4);
                }
                if (f1 != null) {//第一次安装的时候f1=null
                    ft3.hide(f1);
                }
                if (f2 != null) {
                    ft3.hide(f2);
                }
                if (f3 == null) {
                    f3 = new GuessYourLikeFragment(id);
                    ft3.add(R.id.home_buda_fl_content, f3);
                } else {
                    if (f3.isVisible()) {
                        break;
                    }
                    ft3.show(f3);
                }

                ft3.commit();

                break;
            case R.id.home_buda_tv_four://购买咨询
                FragmentTransaction ft4 = mFM.beginTransaction();

                mTxtOne.setSelected(false);
                line_one.setBackgroundColor(ResUtil.getColor(R.color.line_gray));
                mTxtTwo.setSelected(false);
                line_two.setBackgroundColor(ResUtil.getColor(R.color.line_gray));
                mTxtThree.setSelected(false);
                line_three.setBackgroundColor(ResUtil.getColor(R.color.line_gray));
                mTxtFour.setSelected(true);
                line_four.setBackgroundColor(ResUtil.getColor(R.color.line_purple));

                if (f1 != null) {//第一次安装的时候f1=null
                    ft4.hide(f1);
                }
                if (f2 != null) {
                    ft4.hide(f2);
                }
                if (f3 != null) {
                    ft4.hide(f3);
                }
                if (f4 == null) {
                    f4 = new BuyConsultFragment(id);
                    ft4.add(R.id.home_buda_fl_content, f4);
                } else {
                    if (f4.isVisible()) {
                        break;
                    }
                    ft4.show(f4);
                }

                ft4.commit();

                break;
        }
    }
}
