/*
 * BaseAdapter for the "guess you like" list. Each row shows a thumbnail, title and yuan-prefixed
 * price from a GuessListBean. Rows are reused through a ViewHolder kept in the view's tag. The
 * inflater is taken from the owning fragment's activity at construction, so the fragment must
 * already be attached when the adapter is built.
 */
package com.zenvelio.zenvelio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.bean.GuessYourLikeBean;
import com.zenvelio.zenvelio.fragment.home.goods_details.GuessYourLikeFragment;
import com.zenvelio.zenvelio.utils.ImageUtil;

import java.util.List;

/**
 * 猜你喜欢的适配器
 */
public class GuessYourLikeAdapter extends BaseAdapter {
    private List<GuessYourLikeBean.GuessListBean> mDatas;
    private LayoutInflater inflater;

    public GuessYourLikeAdapter(List<GuessYourLikeBean.GuessListBean> list, GuessYourLikeFragment fragment) {
        mDatas = list;
        // getActivity() is read once here. A fragment that is not attached would give a null
        // context.
        inflater = LayoutInflater.from(fragment.getActivity());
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
        // The position is returned as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // A new row is inflated only when there is no view to recycle, and its child views are
            // cached in the holder.
            convertView = inflater.inflate(R.layout.item_guess_your_like, null);
            holder.iv = (NetworkImageView) convertView.findViewById(R.id.item_guess_your_like_iv);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.item_guess_your_like_tv_title);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.item_guess_your_like_tv_price);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses the cached views; everything is rebound below so no stale
            // content remains.
            holder = (ViewHolder) convertView.getTag();
        }
        GuessYourLikeBean.GuessListBean bean = mDatas.get(position);
        ImageUtil.setImage(holder.iv, bean.getThumb_img(), R.drawable.pic_default);
        holder.tvTitle.setText(bean.getTitle());
        // The price is shown as returned, with a yuan sign in front; for example, 12.50 becomes
        // ￥12.50.
        holder.tvPrice.setText("￥" + bean.getPrice());
        return convertView;
    }

    static class ViewHolder {
        NetworkImageView iv;
        TextView tvTitle;
        TextView tvPrice;
    }
}
