/*
 * Pager adapter for the image carousel at the top of goods details. Each page is a fresh
 * NetworkImageView for one URL in the list, added to the container on creation and removed on
 * destruction.
 */
package com.zenvelio.zenvelio.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.utils.AppUtil;
import com.zenvelio.zenvelio.utils.ImageUtil;

import java.util.List;

/**
 * 商品详情顶部轮播图
 */
public class GoodsDetailsPagerAdapter extends PagerAdapter {
    private List<String> mImgs;

    public GoodsDetailsPagerAdapter(List<String> imgs) {
        mImgs = imgs;
    }

    @Override
    public int getCount() {
        return mImgs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity is the right match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        NetworkImageView iv = new NetworkImageView(AppUtil.getContext());
        // FIT_XY stretches each image to fill the page, regardless of its aspect ratio.
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageUtil.setImage(iv, mImgs.get(position), R.drawable.pic_default);
        // The pager requires the page to be added to the container here; destroyItem removes the
        // same object.
        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
