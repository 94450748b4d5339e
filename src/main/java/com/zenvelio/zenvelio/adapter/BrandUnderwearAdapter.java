/*
 * Feeds a list widget with one row for each entry of the bean's popular goods list, and each row
 * shows a network-loaded thumbnail and a title. Row views are inflated once and reused through a
 * holder kept in the view's tag, so later calls only rebind the image and the text.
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
import com.zenvelio.zenvelio.bean.BrandUnderwearBean;
import com.zenvelio.zenvelio.utils.ImageUtil;

public class BrandUnderwearAdapter extends BaseAdapter{
    
    private BrandUnderwearBean mBean;
    private LayoutInflater inflater = null;
    /**
     * Application-wide context from App, used only to build the inflater in the constructor.
     */
    private Context mContext = App.getApp();
    
    public BrandUnderwearAdapter(BrandUnderwearBean bean) {
        this.mBean = bean;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // Reads the bean's list on every call instead of keeping a copy, so the bean and its goods
        // list must not be null while the list is shown.
        return mBean.getPopular_goods_list().size();
    }

    @Override
    public Object getItem(int position) {
        return mBean.getPopular_goods_list().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_brand_underwear, null);
            holder.iv = (NetworkImageView) convertView.findViewById(R.id.item_brand_underwear_iv);
            holder.tv = (TextView) convertView.findViewById(R.id.item_brand_underwear_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reads the same object getItem would return, so the item is fetched straight from the
        // bean.
        BrandUnderwearBean.PopularGoodsListBean itemBean = (BrandUnderwearBean.PopularGoodsListBean) mBean
                .getPopular_goods_list().get(position);
        String picUrl = itemBean.getThumb_img();
        String title = itemBean.getTitle();
        ImageUtil.setImage(holder.iv, picUrl, R.drawable.pic_default_370x400);
        holder.tv.setText(title);
        
        return convertView;
    }

    /**
     * Caches the two child views found once per inflated row, so a reused row skips findViewById.
     */
    public static class ViewHolder {
        NetworkImageView iv;
        TextView tv;
    }

}
