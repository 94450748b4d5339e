/*
 * Binds points-exchange goods to rows with a thumbnail, title and required points, reusing rows
 * through a ViewHolder on the view tag. Each bind reads the item at the row's position from the
 * list given to the constructor.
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
import com.zenvelio.zenvelio.bean.ScoreExchangeBean;
import com.zenvelio.zenvelio.utils.ImageUtil;

import java.util.List;

/**
 * 积分兑换的适配器
 */
public class ScoreExchangeAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private Context mContext = App.getApp();
    /**
     * Backing list held by reference; it must be non-null, since getCount reads its size.
     */
    private List<ScoreExchangeBean.PointsExchangeGoodsListBean> mDatas;
    private List<String> mNameList;

    public ScoreExchangeAdapter(List<ScoreExchangeBean.PointsExchangeGoodsListBean> datas) {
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
        // Only a new row inflates the layout and looks up the three views; recycled rows take them
        // from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_score_exchange, null);

            holder.iv = (NetworkImageView) convertView.findViewById(R.id.item_score_exchange_iv);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.item_score_exchange_tv_title);
            holder.tvCount = (TextView) convertView.findViewById(R.id.item_score_exchange_tv_count);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ScoreExchangeBean.PointsExchangeGoodsListBean bean = mDatas.get(position);
        // Image loading goes through ImageUtil, with the 370x400 default drawable passed for this
        // goods item.
        ImageUtil.setImage(holder.iv, bean.getThumb_image(), R.drawable.pic_default_370x400);  // 商品图片
        holder.tvTitle.setText(bean.getTitle());
        // The count field shows the bean's exchange points value.
        holder.tvCount.setText(bean.getExchange_points());

        return convertView;
    }

    /**
     * Static holder for a row's image, title and points views.
     */
    public static class ViewHolder {
        TextView tvTitle;
        NetworkImageView iv;
        TextView tvCount;
    }
}
