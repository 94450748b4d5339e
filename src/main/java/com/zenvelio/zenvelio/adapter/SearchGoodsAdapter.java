/*
 * Adapter for goods lists such as search results. Each row shows a thumbnail, title and
 * yuan-prefixed price from a GoodsListBean. Rows are recycled through a ViewHolder kept in the
 * tag, and the inflater uses the application context, so the adapter holds no Activity.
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
import com.zenvelio.zenvelio.bean.SearchGoodsBean;
import com.zenvelio.zenvelio.utils.ImageUtil;

import java.util.List;

/**
 * 商品列表(搜索结果, 微商商品)的适配器
 */
public class SearchGoodsAdapter extends BaseAdapter {
    private List<SearchGoodsBean.GoodsListBean> mDatas;
    private LayoutInflater inflater;

    public SearchGoodsAdapter(List<SearchGoodsBean.GoodsListBean> list) {
        mDatas = list;
        // The application context avoids keeping a reference to the screen that hosts the list.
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
        // Ids are positions, so they are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflation and view lookup happen once per new row; recycled rows skip both.
            convertView = inflater.inflate(R.layout.item_search_goods, null);
            holder.iv = (NetworkImageView) convertView.findViewById(R.id.item_search_goods_iv);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.item_search_goods_tv_title);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.item_search_goods_tv_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SearchGoodsBean.GoodsListBean bean = mDatas.get(position);
        // The 370x400 placeholder is used while the thumbnail loads or when it is missing.
        ImageUtil.setImage(holder.iv, bean.getThumb_img(), R.drawable.pic_default_370x400);
        holder.tvTitle.setText(bean.getTitle());
        // The price string is prefixed with a yuan sign, for example 99 becomes ￥99.
        holder.tvPrice.setText("￥" + bean.getPrice());
        return convertView;
    }

    static class ViewHolder {
        NetworkImageView iv;
        TextView tvTitle;
        TextView tvPrice;
    }
}
