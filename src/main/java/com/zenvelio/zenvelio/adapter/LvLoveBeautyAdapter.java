/*
 * Binds the user's favorited discover items to list rows showing a thumbnail, a title and the time
 * of favoriting. Each getView reuses a cached ViewHolder when the list hands back a recycled row,
 * then fills it from the bean at that position.
 */
package com.zenvelio.zenvelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.bean.SaveBeautyBean;
import com.zenvelio.zenvelio.utils.ImageUtil;
import com.zenvelio.zenvelio.utils.TimeUtil;

import java.util.List;

public class LvLoveBeautyAdapter extends BaseAdapter {

    /**
     * Favorites in display order; their count is the row count and getItemId is just the position.
     */
    private List<SaveBeautyBean.MyDiscoverFavoriteListBean> mDatas;
    private LayoutInflater inflater = null;
    private Context mContext = App.getApp();

    public LvLoveBeautyAdapter(List<SaveBeautyBean.MyDiscoverFavoriteListBean> mDatas) {
        this.mDatas = mDatas;
        inflater = LayoutInflater.from(mContext);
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_save_beauty, null);
            holder.iv = (NetworkImageView) convertView.findViewById(R.id.item_save_beauty_iv);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.item_save_beauty_tv_title);
            holder.tvTime = (TextView) convertView.findViewById(R.id.item_save_beauty_tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SaveBeautyBean.MyDiscoverFavoriteListBean bean = mDatas.get(position);
        String picUrl = bean.getThumb_img();
        String title = bean.getTitle();
        String time = bean.getFavorite_time();

        // The thumbnail is set through ImageUtil with a default drawable resource.
        ImageUtil.setImage(holder.iv, picUrl, R.drawable.pic_default_750x360);
        holder.tvTitle.setText(title);
        // favorite_time must be a numeric string. It is parsed to a long and formatted by
        // TimeUtil.getShortTime, and a non-numeric value throws NumberFormatException.
        holder.tvTime.setText(TimeUtil.getShortTime(Long.parseLong(time)));

        return convertView;
    }

    /**
     * Holds the three child views looked up once when the row is inflated.
     */
    public static class ViewHolder {
        NetworkImageView iv;
        TextView tvTitle;
        TextView tvTime;
    }
}
