/*
 * Lists the user's shops by name and shows the item image only on the row whose shop_id equals the
 * id passed to the constructor.
 */
package com.zenvelio.zenvelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.bean.ShopListBean;

import java.util.List;

/**
 * 切换店铺的适配器
 */
public class ShopListAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private Context mContext = App.getApp();
	private List<ShopListBean.MyShopListBean> mDatas;
	/**
	 * Id of the currently selected shop, compared with each row's shop id.
	 */
	private String shop_id;
	
	public ShopListAdapter(List<ShopListBean.MyShopListBean> list,String shopId) {
		this.mDatas=list;
		this.shop_id=shopId;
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
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			// The item layout is inflated without a parent, so the attached list supplies its
			// layout params.
			view = inflater.inflate(R.layout.item_shop_list, null);
			holder.tv = (TextView) view.findViewById(R.id.item_shop_list_tv);
			holder.iv = (ImageView) view.findViewById(R.id.item_shop_list_iv);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		ShopListBean.MyShopListBean bean = mDatas.get(position);
		
		holder.tv.setText(bean.getShop_name());
		
		String beanShopId = bean.getShop_id();
		// Calls equals on the bean's id: a null shop_id here simply matches no row, while a null
		// bean id would throw.
		if(beanShopId.equals(shop_id)){
			// Both branches set visibility because a recycled row may still show the marker from
			// another shop.
			holder.iv.setVisibility(View.VISIBLE);
		}else{
			holder.iv.setVisibility(View.GONE);
		}
		
		return view;
	}



	public static class ViewHolder {
		TextView tv;
		ImageView iv;
	}

}
