/*
 * Binds promotion messages to rows with a thumbnail, title, push date and message text, reusing
 * rows through a ViewHolder on the view tag. Images load through ImageUtil with a default
 * drawable. The date is the push time formatted to the day.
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
import com.zenvelio.zenvelio.bean.PromotionBean;
import com.zenvelio.zenvelio.utils.DateUtil;
import com.zenvelio.zenvelio.utils.ImageUtil;

import java.util.List;

/**
 * 消息-促销的适配器
 */
public class PromotionAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private Context mContext = App.getApp();
    /**
     * Backing list held by reference; getCount and getView read it on each call, so it must not be
     * null.
     */
    private List<PromotionBean.MessageListBean> mDatas;

    public PromotionAdapter(List<PromotionBean.MessageListBean> datas) {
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_promotion, null);

            // ivTime holds a TextView despite its name; it receives the date string.
            holder.iv = (NetworkImageView) convertView.findViewById(R.id.item_promotion_iv);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.item_promotion_tv_title);
            holder.ivTime = (TextView) convertView.findViewById(R.id.item_promotion_tv_time);
            holder.tvContent = (TextView) convertView.findViewById(R.id.item_promotion_tv_content);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PromotionBean.MessageListBean bean = mDatas.get(position);
        // ImageUtil gets the message's thumbnail value along with the 130x130 default drawable.
        ImageUtil.setImage(holder.iv, bean.getThumb_img(), R.drawable.pic_default_130x130);  // 商品图片
        holder.tvTitle.setText(bean.getPush_title());
        // Only year-month-day is shown here, unlike the notification list; Long.parseLong throws
        // if push_time is null or not numeric.
        holder.ivTime.setText(getShowTime(bean));
        holder.tvContent.setText(bean.getPush_message());

        return convertView;
    }

    /**
     * 获取显示的时间
     */
    private String getShowTime(PromotionBean.MessageListBean bean) {
        // 该消息的推送时间
        String push_time = bean.getPush_time();
        // 将时间转换为年月日
        String showTime = DateUtil.formatDate(Long.parseLong(push_time), "yyyy-MM-dd");
        return showTime;
    }

    /**
     * Static holder for the four views of a row, stored on the row's tag.
     */
    public static class ViewHolder {
        TextView tvTitle;
        NetworkImageView iv;
        TextView ivTime;
        TextView tvContent;
    }
}
