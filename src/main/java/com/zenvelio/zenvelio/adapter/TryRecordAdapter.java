/*
 * Lists try-on records: each row shows a thumbnail, the part of the time before its first space,
 * the title, and a combined color and size line, with labels from string resources.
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
import com.zenvelio.zenvelio.bean.TryRecordBean;
import com.zenvelio.zenvelio.utils.ImageUtil;
import com.zenvelio.zenvelio.utils.ResUtil;

import java.util.List;

/**
 * 试穿记录的适配器
 * 
 */
public class TryRecordAdapter extends BaseAdapter {
	
	
	/**
	 * Row data; getView reads it by index, so getCount and positions follow its order.
	 */
	private List<TryRecordBean.TryOnRecordListBean> mDatas;
	private LayoutInflater inflater = null;
	private Context mContext = App.getApp();

	public TryRecordAdapter(List<TryRecordBean.TryOnRecordListBean> list) {
		this.mDatas=list;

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
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The row layout is inflated without a parent, so the hosting list supplies its layout
			// params.
			convertView = inflater.inflate(R.layout.item_try_record, null);
			holder.iv = (NetworkImageView) convertView.findViewById(R.id.item_try_record_iv);
			holder.ivTime = (TextView) convertView.findViewById(R.id.item_try_record_tv_time);
			holder.ivIntroduction = (TextView) convertView.findViewById(R.id.item_try_record_tv_introduction);
			holder.ivColorSize = (TextView) convertView.findViewById(R.id.item_try_record_tv_color_size);
			convertView.setTag(holder);
		} else {
			// The tag set on first inflation holds the four looked-up views, so recycled rows skip
			// findViewById.
			holder = (ViewHolder) convertView.getTag();
		}
		
		TryRecordBean.TryOnRecordListBean bean = mDatas.get(position);
		
		// The thumbnail is loaded with a 130x130 default drawable resource.
		ImageUtil.setImage(holder.iv, bean.getThumb_img(), R.drawable.pic_default_130x130);
		
		holder.ivTime.setText(getShowTime(bean.getTime()));
		holder.ivIntroduction.setText(bean.getTitle());
		holder.ivColorSize.setText(getColorSize(bean.getColor_value(),bean.getSize()));
		
		return convertView;
	}

	
	/**
	 * 试穿时间:xxxxxxx
	 */
	private String getShowTime(String str){
		// Keeps only the text before the first space: "abc def" becomes "abc", a string without a
		// space is kept whole, and a null time throws.
		return ResUtil.getStr(R.string.try_time_)+str.split(" ")[0];
	}
	/**
	 * 实付款：￥XX.00
	 */
	private String getShowPay(String str){
		return ResUtil.getStr(R.string.real_pay)+str+".00";
	}
	
	/**
	 * 颜色:XX;尺码:XX
	 */
	private String getColorSize(String color,String size){
		// For color "red" and size "M" this gives the color label, ":red;", the size label, then
		// ":M".
		return ResUtil.getStr(R.string.color)+":"+color+";"+ResUtil.getStr(R.string.size)+":"+size;
	}
	

	/**
	 * Holds the image view and the three TextViews filled in getView.
	 */
	public static class ViewHolder {
		NetworkImageView iv;
		TextView ivTime;
		TextView ivIntroduction;
		TextView ivColorSize;
	}

}
