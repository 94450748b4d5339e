/*
 * Binds consumption notice messages to rows, each showing the push date, order id, order date and
 * shopping guide. Rows are recycled through a ViewHolder tag. The two time fields are parsed from
 * strings and formatted through DateUtil with different patterns.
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
import com.zenvelio.zenvelio.bean.ConsumeListBean;
import com.zenvelio.zenvelio.utils.DateUtil;
import com.zenvelio.zenvelio.utils.ResUtil;
import com.zenvelio.zenvelio.utils.TextUtil;

import java.util.List;

/**
 * 消费清单的adapter
 */
public class ConsumeListAdapter extends BaseAdapter {
    private List<ConsumeListBean.MessageListBean> mDatas;
    private LayoutInflater inflater = null;
    /**
     * Application context, used only to obtain the LayoutInflater in the constructor.
     */
    private Context mContext = App.getApp();

    public ConsumeListAdapter(List<ConsumeListBean.MessageListBean> mDatas) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflate once per new row and cache its views in the tag; recycled rows reuse the cached
        // views.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_consume_list, null);
            holder.item_left = convertView.findViewById(R.id.item_notice_left);
            holder.item_right = convertView.findViewById(R.id.item_notice_right);
            holder.item_left_push_time = (TextView) convertView.findViewById(R.id.item_consume_list_left_tv_push_time);
            holder.item_left_order_id = (TextView) convertView.findViewById(R.id.item_consume_list_left_tv_order_id);
            holder.item_left_order_time = (TextView) convertView.findViewById(R.id.item_consume_list_left_tv_order_time);
            holder.item_left_name = (TextView) convertView.findViewById(R.id.item_consume_list_left_tv_name);
            holder.item_right_delete = (TextView) convertView.findViewById(R.id.item_consume_list_right_tv_delete);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ConsumeListBean.MessageListBean bean = mDatas.get(position);
        // push_time and order_time must be numeric strings, or Long.parseLong throws
        // NumberFormatException, including on empty text.
        holder.item_left_push_time.setText(getPushTime(bean));
        holder.item_left_order_id.setText(ResUtil.getStr(R.string.order_id) + ":" + bean.getOrder_id());
        holder.item_left_order_time.setText(ResUtil.getStr(R.string.order_time) + ":" + getOrderTime(bean));
        String emp_name = bean.getEmp_name();
        // The guide is shown by name when TextUtil reports one, otherwise by phone number.
        if (TextUtil.isEmpty(emp_name)) {
            holder.item_left_name.setText(ResUtil.getStr(R.string.shopping_guide) + ":" + bean.getEmp_phone_number());
        } else {
            holder.item_left_name.setText(ResUtil.getStr(R.string.shopping_guide) + ":" + bean.getEmp_name());
        }
        return convertView;
    }

    private String getPushTime(ConsumeListBean.MessageListBean bean) {
        String push_time = bean.getPush_time();
        // The push time uses dashes ("yyyy-MM-dd"), while getOrderTime below uses slashes for the
        // order time.
        return DateUtil.formatDate(Long.parseLong(push_time), "yyyy-MM-dd");
    }

    private String getOrderTime(ConsumeListBean.MessageListBean bean) {
        String order_time = bean.getOrder_time();
        return DateUtil.formatDate(Long.parseLong(order_time), "yyyy/MM/dd");
    }

    /**
     * Caches the left-side text views plus the right-side container and delete view of
     * item_consume_list.
     */
    private class ViewHolder {
        View item_left;
        View item_right;

        TextView item_left_push_time;
        TextView item_left_order_id;
        TextView item_left_order_time;
        TextView item_left_name;

        TextView item_right_delete;
    }
}
