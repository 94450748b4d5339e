/*
 * Builds the search filter list: each row shows one condition's title and a GridView of option
 * toggles. The outer adapter sets each grid's height either to one row or to every row of four,
 * depending on the row's arrow CheckBox. The nested ConditionAdapter checks a toggle when its
 * value appears among the values of mMap, and on each tap it calls the activity's http with the
 * row position, the option bean and the new checked state. Views find each other through tags: the
 * arrow area holds its CheckBox, and the CheckBox holds its GridView, so setHeight and the click
 * handlers reach the right grid from the view they receive.
 */
package com.zenvelio.zenvelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.activity.home.SearchGoodsConditionActicity;
import com.zenvelio.zenvelio.bean.SearchGoodsConditionBean;
import com.zenvelio.zenvelio.utils.DensityUtil;
import com.zenvelio.zenvelio.utils.Lu;

import java.util.List;
import java.util.Map;

/**
 * 搜索过滤筛选的条件适配器
 */
public class SearchGoodsConditionAdapter extends BaseAdapter {

	private static final String tag = SearchGoodsConditionAdapter.class
			.getSimpleName();
	private LayoutInflater inflater = null;
	/**
	 * Rows keyed by position; getItem and getView look rows up with the boxed position, so the
	 * keys must be 0 to size-1 or the lookup returns null.
	 */
	private Map<Integer, SearchGoodsConditionBean> mDatas;
	private SearchGoodsConditionActicity mActivity;
	/**
	 * Only the values of this map are tested, with containsValue against each option's value, to
	 * decide which toggles are shown checked.
	 */
	private Map<String, String> mMap;
	/**
	 * Height of one grid row in pixels (48dp); setHeight multiplies it by the number of rows to
	 * show.
	 */
	private int mItemGvHeight=DensityUtil.dip2px(48);
	private int mGvVerticalSpacing=DensityUtil.dip2px(15);
	private Context mContext = App.getApp();
	
	
	public SearchGoodsConditionAdapter(
			Map<Integer, SearchGoodsConditionBean> datas,
			SearchGoodsConditionActicity activity,
			Map<String, String> map) {
		this.mDatas = datas;
		this.mActivity = activity;
		this.mMap=map;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		// The int position is boxed to an Integer key, so this is a map lookup and not an index
		// into a list.
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.item_search_goods_condition, null);
			holder.cb = (CheckBox) view.findViewById(R.id.item_search_goods_condition_cb_arrows);
			holder.rl=(RelativeLayout) view.findViewById(R.id.item_search_goods_condition_rl_arrows);
			holder.tv = (TextView) view.findViewById(R.id.item_search_goods_condition_tv_name);
			holder.gv = (GridView) view.findViewById(R.id.item_search_goods_condition_gv);
			// Tag chain used later: arrow area to CheckBox, and CheckBox to GridView.
			holder.cb.setTag(holder.gv);
			holder.rl.setTag(holder.cb);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		SearchGoodsConditionBean bean = mDatas.get(position);
		final List<SearchGoodsConditionBean.ListBean> list=bean.getList();
		final int size = list.size();
		// The threshold matches setHeight: four or fewer options fit one row, so the arrow is only
		// useful from five upward.
		if(size>=5){
			//数据多于4条时,才显示箭头
			holder.cb.setVisibility(View.VISIBLE);
		}else{
			holder.cb.setVisibility(View.GONE);
		}
		
		holder.tv.setText(bean.getTitleValue()+":");
		
		//设置GridView高度
		final ViewGroup.LayoutParams params = holder.gv.getLayoutParams();
		//当第一次加载时,isChecked为false
		boolean checked = holder.cb.isChecked();
		// The checked state is read from the CheckBox itself, not from the bean, so a reused row
		// view keeps whatever expanded state it last had.
		setHeight(size, holder.cb,checked, params);
		
		//当点击CheckButton时
		holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				setHeight(size, (CheckBox) buttonView, isChecked, params);
			}
		});
		
		// A tap anywhere on the arrow area flips the CheckBox, which fires onCheckedChanged and so
		// resizes the grid.
		holder.rl.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//当点击箭头时
				CheckBox cb = (CheckBox) v.getTag();
				boolean isChecked = cb.isChecked();
				setCbStatus(cb,isChecked);
			}
		});
		
		// A fresh grid adapter on each bind carries the outer position, so option clicks report
		// which condition row they belong to.
		ConditionAdapter adapter = new ConditionAdapter(list,position);
		holder.gv.setAdapter(adapter);

		return view;
	}

	private void setCbStatus(CheckBox cb, boolean isChecked) {
		// setChecked fires the row's OnCheckedChangeListener, which is what actually changes the
		// grid height.
		cb.setChecked(!isChecked);
	}

	/**显示GridView的高度
	 */
	private void setHeight(int size,final CheckBox cb, boolean isChecked,final ViewGroup.LayoutParams params) {
		// With four or fewer options the grid is one row high whatever the CheckBox state is.
		if(size<=4){
			//当数据默认4条时,显示1行时的高度
			params.height=mItemGvHeight;
			Lu.e(tag, "隐藏具体高度,size="+size+",height="+params.height);
			// The GridView comes from the CheckBox tag set in getView, not from the params object.
			GridView gv=(GridView) cb.getTag();
			gv.setLayoutParams(params);
			return;
		}
		if(isChecked){
			//当默认有5条数据时,显示全部
			
			//计算行数
			int row=((size+3)/4);
			// Rows round up in groups of four: size 9 gives (9+3)/4 = 3, so the height is three
			// row heights.
			params.height=mItemGvHeight*row;
			Lu.e(tag, "显示具体高度,size="+size+",height="+params.height);
			GridView gv=(GridView) cb.getTag();
			gv.setLayoutParams(params);
		}else{
			//当默认有5条数据时,只显示4条时对应的高度
			params.height=mItemGvHeight;
			// Collapsed: one row high, so only the first four options are visible.
			Lu.e(tag, "隐藏具体高度,size="+size+",height="+params.height);
			GridView gv=(GridView) cb.getTag();
			gv.setLayoutParams(params);
		}
	}

	public class ViewHolder {
		CheckBox cb;
		RelativeLayout rl;
		TextView tv;
		GridView gv;
	}

	/**
	 * GridView适配器
	 */
	class ConditionAdapter extends BaseAdapter{
		private List<SearchGoodsConditionBean.ListBean> mList;
		/**
		 * Index of the outer condition row, passed back to the activity with each option click.
		 */
		private int pos;
		
		public ConditionAdapter(List<SearchGoodsConditionBean.ListBean> list,int pos) {
			this.mList=list;
			this.pos=pos;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, final ViewGroup viewGroup) {
			final GridHolder holder;
			if(view==null){
				holder=new GridHolder();
				view=inflater.inflate(R.layout.item_search_goods_condition_gv, null);
				holder.tb=(ToggleButton) view.findViewById(R.id.item_search_goods_condition_gv_tv);
				view.setTag(holder);
			}else{
				holder=(GridHolder) view.getTag();
			}
			
			final SearchGoodsConditionBean.ListBean bean=mList.get(position);
			
			Lu.e(tag, "根据参数,判断是否选中:mMap="+mMap.toString());
			
			// Computed once per bind and captured by the click listener below.
			final boolean containsValue = mMap.containsValue(bean.getValue());
			
			// Set before setChecked runs; programmatic setChecked does not call an
			// OnClickListener, so restoring state here sends no request.
			holder.tb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ToggleButton tb=(ToggleButton) v;
					// The ToggleButton has already flipped by the time onClick runs, so this is
					// the new state.
					boolean isChecked = tb.isChecked();
					if(isChecked){
						//选中
						Lu.e(tag, "选中");
						mActivity.http(pos, bean,true);
					}else{
						//未选中
						if(containsValue){
							Lu.e(tag, "未选中:包含");
							mActivity.http(pos, bean,false);
						}else{
							Lu.e(tag, "未选中");
							mActivity.http(pos, bean,false);
						}
					}
				}
			});
			
			// State is rebuilt from mMap on every bind, so a recycled cell does not keep a
			// previous option's checked state.
			if(containsValue){
				holder.tb.setChecked(true);
				Lu.e(tag, "包含:value="+bean.getValue());
			}else{
				holder.tb.setChecked(false);
				Lu.e(tag, "不包含:value="+bean.getValue());
			}
			
			// Runs after setChecked because ToggleButton.setChecked replaces the text with its
			// on/off text; setting it here shows the option value instead.
			holder.tb.setText(bean.getValue());
			
			return view;
		}
		
	}
	
	public class GridHolder{
		ToggleButton tb;
	}
	
}
