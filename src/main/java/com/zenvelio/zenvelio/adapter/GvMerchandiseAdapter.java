/*
 * Grid adapter for favourited goods. Each cell shows a thumbnail, title and subtitle from a
 * FavoriteRecordListBean. Cells are recycled with a ViewHolder saved in the tag, and every field
 * is rebound on each call. The adapter keeps the caller's list rather than a copy, so changes to
 * that list show after notifyDataSetChanged.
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
import com.zenvelio.zenvelio.bean.SaveGoodsBean;
import com.zenvelio.zenvelio.utils.ImageUtil;

import java.util.List;

/**
 * 收藏-商品的网格: 图片, 标题, 副标题
 */
public class GvMerchandiseAdapter extends BaseAdapter {

    private List<SaveGoodsBean.FavoriteRecordListBean> mDatas;
    private LayoutInflater inflater = null;
    /**
     * Field initialisers run before the constructor body, so mContext is already set when the
     * inflater is created.
     */
    private Context mContext = App.getApp();

    public GvMerchandiseAdapter(List<SaveGoodsBean.FavoriteRecordListBean> mDatas) {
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
        // The id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated only for new cells; the holder caches the three child views for reuse.
            convertView = inflater.inflate(R.layout.item_gv_merchandise, null);
            holder.iv = (NetworkImageView) convertView.findViewById(R.id.item_gv_merchandise_iv);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.item_gv_merchandise_tv_title);
            holder.tvSubTitle = (TextView) convertView.findViewById(R.id.item_gv_merchandise_tv_sub_title);
            convertView.setTag(holder);
        } else {
            // Reused cells take their views from the holder instead of searching again.
            holder = (ViewHolder) convertView.getTag();
        }

        SaveGoodsBean.FavoriteRecordListBean bean = mDatas.get(position);
        // The 130x130 placeholder is shown until the thumbnail loads.
        ImageUtil.setImage(holder.iv, bean.getThumb_img(), R.drawable.pic_default_130x130);
        holder.tvTitle.setText(bean.getTitle());
        holder.tvSubTitle.setText(bean.getSub_title());

        return convertView;
    }

    public static class ViewHolder {
        NetworkImageView iv;
        TextView tvTitle;
        TextView tvSubTitle;
    }
}
