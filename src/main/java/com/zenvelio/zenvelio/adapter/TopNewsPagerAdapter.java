/*
 * Pager adapter for the store carousel at the top of the brand underwear screen. Each page is a
 * new NetworkImageView that loads the img URL of one RoundViewBean, is added to the container and
 * is removed again in destroyItem. The caller supplies the context used to build the pages.
 */
package com.zenvelio.zenvelio.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.bean.BrandUnderwearBean;
import com.zenvelio.zenvelio.utils.ImageUtil;

import java.util.List;

/**
 * 品牌内衣顶部的门店轮播图
 */
public class TopNewsPagerAdapter extends PagerAdapter {
    private List<BrandUnderwearBean.RoundViewBean> mDatas;
    private Context mContext;

    public TopNewsPagerAdapter(List<BrandUnderwearBean.RoundViewBean> list, Context context) {
        mDatas = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the view itself, so identity is the
        // correct check.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        NetworkImageView iv = new NetworkImageView(mContext);
        // Images are stretched to fill the page with FIT_XY.
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageUtil.setImage(iv, mDatas.get(position).getImg(), R.drawable.pic_default);
        // Adding the view here and removing it in destroyItem keeps the container in step with the
        // pages the pager holds.
        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
