/*
 * BaseAdapter for the recommended-series list. Each row shows one SeriesListBean's thumbnail and
 * title. Rows are recycled through a ViewHolder stored in the row's tag, so findViewById runs only
 * when a new row is inflated. The adapter reads straight from the list it was given, so callers
 * change that list and then notify the adapter.
 */
package com.zenvelio.zenvelio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.bean.GoodRecommendBean2;
import com.zenvelio.zenvelio.utils.ImageUtil;

import java.util.ArrayList;

/**
 * 商品推荐(系列)列表的适配器
 */
public class GoodRecommendAdapter extends BaseAdapter {
    private ArrayList<GoodRecommendBean2.SeriesListBean> mDatas;
    private LayoutInflater inflater;

    public GoodRecommendAdapter(ArrayList<GoodRecommendBean2.SeriesListBean> list) {
        mDatas = list;
        // The inflater comes from the application context, so no Activity is held.
        inflater = LayoutInflater.from(App.getApp());
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the layout's own root layout params are not applied by
            // the list.
            convertView = inflater.inflate(R.layout.item_good_recommend, null);
            holder.iv = (NetworkImageView) convertView.findViewById(R.id.item_good_recommend_iv);
            holder.tv = (TextView) convertView.findViewById(R.id.item_good_recommend_tv);
            convertView.setTag(holder);
        } else {
            // A recycled row already holds its views in the tag, so only its content is rebound
            // below.
            holder = (ViewHolder) convertView.getTag();
        }
        GoodRecommendBean2.SeriesListBean bean = mDatas.get(position);
        // pic_default is the placeholder while the image loads or if it is missing.
        ImageUtil.setImage(holder.iv, bean.getThumb_img(), R.drawable.pic_default);
        holder.tv.setText(bean.getTitle());
        return convertView;
    }

    static class ViewHolder {
        NetworkImageView iv;
        TextView tv;
    }
}
