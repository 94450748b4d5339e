/*
 * Adapter for the smart-device list. Each row shows a thumbnail and title from a
 * SmartDeviceListBean. The ViewHolder stored in each row's tag lets recycled rows skip inflation
 * and view lookup. The list passed in is used directly, not copied.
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
import com.zenvelio.zenvelio.bean.SmartProductBean;
import com.zenvelio.zenvelio.utils.ImageUtil;

import java.util.List;

/**
 * 智能产品的适配器
 */
public class SmartProductAdapter extends BaseAdapter {

	private List<SmartProductBean.SmartDeviceListBean> mDatas;
	private LayoutInflater inflater = null;
	/**
	 * Set before the constructor body, which builds the inflater from it.
	 */
	private Context mContext = App.getApp();

	public SmartProductAdapter(List<SmartProductBean.SmartDeviceListBean> list) {
		this.mDatas = list;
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
		// The position serves as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated only when there is no view to recycle.
			convertView = inflater.inflate(R.layout.item_smart_product, null);
			holder.iv = (NetworkImageView) convertView.findViewById(R.id.item_smart_product_iv);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.item_smart_product_tv_title);
			convertView.setTag(holder);
		} else {
			// Recycled rows reuse their cached views, and the image and title are rebound below.
			holder = (ViewHolder) convertView.getTag();
		}

		SmartProductBean.SmartDeviceListBean bean = mDatas.get(position);
		ImageUtil.setImage(holder.iv, bean.getThumb_img(), R.drawable.pic_default);
		holder.tvTitle.setText(bean.getTitle());

		return convertView;
	}

	public static class ViewHolder {
		NetworkImageView iv;
		TextView tvTitle;
	}
}
