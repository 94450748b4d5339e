/*
 * List adapter for the member's points. Each row shows a merchant name and its points from a
 * MemberPointsListBean. Row views are reused through a ViewHolder in the view's tag, and the
 * inflater comes from the application context.
 */
package com.zenvelio.zenvelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.bean.MyScoreBean;

import java.util.List;

/**
 * 我的积分的适配器:商家名称和积分
 */
public class MyScoreAdapter extends BaseAdapter {

    private List<MyScoreBean.MemberPointsListBean> mDatas;
    private LayoutInflater inflater = null;
    /**
     * Initialised before the constructor runs, so the inflater below can use it.
     */
    private Context mContext = App.getApp();

    public MyScoreAdapter(List<MyScoreBean.MemberPointsListBean> datas) {
        mDatas = datas;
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
        // Position is used as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Only new rows are inflated; their two text views are cached in the holder.
            convertView = inflater.inflate(R.layout.item_my_score, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.item_my_score_tv_name);
            holder.tvPoints = (TextView) convertView.findViewById(R.id.item_my_score_tv_points);
            convertView.setTag(holder);
        } else {
            // A recycled row's cached views are reused, and both texts are overwritten below.
            holder = (ViewHolder) convertView.getTag();
        }

        MyScoreBean.MemberPointsListBean bean = mDatas.get(position);
        holder.tvName.setText(bean.getName());
        holder.tvPoints.setText(bean.getPoints());

        return convertView;
    }

    public static class ViewHolder {
        TextView tvName;
        TextView tvPoints;
    }
}
