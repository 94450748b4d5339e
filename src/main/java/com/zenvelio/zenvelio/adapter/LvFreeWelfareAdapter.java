/*
 * Binds the user's free-welfare items to list rows, each with a thumbnail, a title and an optional
 * status stamp. getView shows the used stamp when the item's used flag is "1". Otherwise it shows
 * the overdue stamp once the validity time has passed, and hides the stamp for items still valid.
 */
package com.zenvelio.zenvelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.bean.MyFreeWelfareBean;
import com.zenvelio.zenvelio.utils.ImageUtil;

import java.util.List;

public class LvFreeWelfareAdapter extends BaseAdapter {
    private static final String tag = LvFreeWelfareAdapter.class.getSimpleName();

    /**
     * Items in display order; their count is the row count.
     */
    private List<MyFreeWelfareBean.MyFreeBenefitsListBean> mDatas;
    private LayoutInflater inflater = null;
    private Context mContext = App.getApp();

    public LvFreeWelfareAdapter(List<MyFreeWelfareBean.MyFreeBenefitsListBean> mDatas) {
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
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_my_free_welfare, null);
            holder.iv = (NetworkImageView) convertView.findViewById(R.id.item_free_welfare_iv);
            holder.ivStatus = (ImageView) convertView.findViewById(R.id.item_free_welfare_iv_status);
            holder.tv = (TextView) convertView.findViewById(R.id.item_free_welfare_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MyFreeWelfareBean.MyFreeBenefitsListBean bean = mDatas.get(position);

        // Loads the thumbnail through ImageUtil, passing a default drawable resource.
        ImageUtil.setImage(holder.iv, bean.getThumb_image(), R.drawable.pic_default_710x300);
        holder.tv.setText(bean.getTitle());

        String used = bean.getUsed();
        // The used check comes first, so a used item shows the used stamp even if it is also past
        // its date.
        if ("1".equals(used)) {
            holder.ivStatus.setVisibility(View.VISIBLE);
            holder.ivStatus.setImageResource(R.drawable.my_welfare_use);
        } else {
            // valid_date is compared as seconds against the current time divided by 1000, and must
            // be numeric or parseLong throws. An item whose date equals the current second already
            // counts as overdue.
            long valid_date = Long.parseLong(bean.getValid_date());// 有效期
            long curLong = System.currentTimeMillis() / 1000;
            if (valid_date <= curLong) { // 已过期
                holder.ivStatus.setVisibility(View.VISIBLE);
                holder.ivStatus.setImageResource(R.drawable.my_welfare_overdue);
            } else {
                // Every branch sets visibility, so a recycled row never keeps a stamp from an
                // earlier item.
                holder.ivStatus.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    public static class ViewHolder {
        NetworkImageView iv;
        ImageView ivStatus;
        TextView tv;
    }
}
