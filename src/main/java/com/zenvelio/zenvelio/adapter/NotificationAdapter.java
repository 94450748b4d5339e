/*
 * Binds a list of notification messages to rows showing title, formatted push time and message
 * text. Rows are reused through a ViewHolder kept on the view tag. Each bind reads the message at
 * the row's position from the list passed to the constructor.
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
import com.zenvelio.zenvelio.bean.NotificationBean;
import com.zenvelio.zenvelio.utils.DateUtil;

import java.util.List;

/**
 * 消息-通知的适配器
 */
public class NotificationAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private Context mContext = App.getApp();
    /**
     * Backing list held by reference; count and items are read from it on every call, so it must
     * not be null.
     */
    private List<NotificationBean.MessageListBean> mDatas;

    public NotificationAdapter(List<NotificationBean.MessageListBean> datas) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row looks up all six views once, including the right-side delete area, and keeps
        // them in the holder so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_notification, null);

            holder.item_left = convertView.findViewById(R.id.item_notice_left);
            holder.item_right = convertView.findViewById(R.id.item_notice_right);
            holder.item_left_title = (TextView) convertView.findViewById(R.id.item_notice_left_tv_title);
            holder.item_left_time = (TextView) convertView.findViewById(R.id.item_notice_left_tv_time);
            holder.item_left_content = (TextView) convertView.findViewById(R.id.item_notice_left_tv_content);
            holder.item_right_delete = (TextView) convertView.findViewById(R.id.item_notice_right_tv_delete);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The row's position indexes straight into the backing list.
        NotificationBean.MessageListBean bean = mDatas.get(position);
        holder.item_left_title.setText(bean.getName());
        // push_time is parsed with Long.parseLong and formatted as year-month-day hour:minute; a
        // null or non-numeric time throws and the bind fails.
        holder.item_left_time.setText(getShowTime(bean));
        holder.item_left_content.setText(bean.getPush_message());

        return convertView;
    }

    /**
     * 获取显示的时间
     */
    private String getShowTime(NotificationBean.MessageListBean bean) {
        // 该消息的推送时间
        String push_time = bean.getPush_time();
        // 将时间转换为年月日时分
        String showTime = DateUtil.formatDate(Long.parseLong(push_time), "yyyy-MM-dd HH:mm");
        return showTime;
    }

    /**
     * Holds the views of one notification row, left and right halves included.
     */
    private class ViewHolder {
        TextView item_right_delete;
        View item_right;
        View item_left;
        TextView item_left_title;
        TextView item_left_time;
        TextView item_left_content;
    }
}
