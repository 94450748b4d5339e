/*
 * Builds the filter panel of the goods search screen. It is an outer list of up to four rows
 * (brand, category, color, size) taken from one condition bean, and each row holds a GridView of
 * toggle buttons fed by the inner ConditionAdapter. Each row sets its grid's height: collapsed to
 * one 100-pixel row, or expanded to fit every entry, driven by an arrow CheckBox and a clickable
 * area around it. A toggle starts checked when its text is among the values of the shared
 * selection map. Checking or unchecking it reports the row index and cell index back to the
 * activity through http.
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
import com.zenvelio.zenvelio.activity.home.microhurt.MicrohurtSearchGoodsConditionActicity;
import com.zenvelio.zenvelio.bean.MicrohurtSearchGoodsConditionBean;
import com.zenvelio.zenvelio.utils.Lu;

import java.util.List;
import java.util.Map;

/**
 * 搜索条件
 */
public class MicrohurtSearchGoodsConditionAdapter extends BaseAdapter {
    /**
     * Log tag passed to Lu for every message in this file.
     */
    private static final String tag = MicrohurtSearchGoodsConditionAdapter.class.getSimpleName();

    private LayoutInflater inflater = null;

    /**
     * Height in pixels of one grid row; the collapsed grid is one row tall and the expanded grid
     * is this times the row count.
     */
    private int mItemGvHeight = 100;

    /**
     * Application context from App, used only to build the inflater.
     */
    private Context mContext = App.getApp();

    private MicrohurtSearchGoodsConditionBean mBean;

    private MicrohurtSearchGoodsConditionActicity mActivity;

    /**
     * Current selections; only its values are read, each compared with a cell's text to set the
     * toggle's initial state.
     */
    private Map<String, String> mMap;

    public MicrohurtSearchGoodsConditionAdapter(MicrohurtSearchGoodsConditionBean bean, MicrohurtSearchGoodsConditionActicity activity, Map<String, String> map) {
        mBean = bean;
        mActivity = activity;
        mMap = map;

        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // The panel has rows only when the bean's flag is "01", and then always four, one per
        // list; any other flag gives an empty list.
        int size = 0;
        String flag = mBean.getFlag();
        if ("01".equals(flag)) {
            size = 4;
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        if (0 == position) {
            List<MicrohurtSearchGoodsConditionBean.ProductListBean> product_list = mBean.getProduct_list();
        } else if (1 == position) {
            List<MicrohurtSearchGoodsConditionBean.CategoryListBean> category_list = mBean.getCategory_list();
        } else if (2 == position) {
            List<MicrohurtSearchGoodsConditionBean.ColorListBean> color_list = mBean.getColor_list();
        } else if (3 == position) {
            List<MicrohurtSearchGoodsConditionBean.SizeListBean> size_list = mBean.getSize_list();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_search_goods_condition, null);
            holder.cb = (CheckBox) convertView.findViewById(R.id.item_search_goods_condition_cb_arrows);
            holder.rl = (RelativeLayout) convertView.findViewById(R.id.item_search_goods_condition_rl_arrows);
            holder.tv = (TextView) convertView.findViewById(R.id.item_search_goods_condition_tv_name);
            holder.gv = (GridView) convertView.findViewById(R.id.item_search_goods_condition_gv);

            // Stores the grid in the CheckBox tag and the CheckBox in the RelativeLayout tag, so
            // the listeners and setHeight methods can reach the grid from the view they are given.
            holder.cb.setTag(holder.gv);
            holder.rl.setTag(holder.cb);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Entry count of this row's list, which decides both the arrow's visibility and the grid's
        // height.
        int size = 0;
        if (0 == position) {
            List<MicrohurtSearchGoodsConditionBean.ProductListBean> product_list = mBean.getProduct_list();
            holder.tv.setText("品牌:");
            size = product_list.size();
        } else if (1 == position) {
            List<MicrohurtSearchGoodsConditionBean.CategoryListBean> category_list = mBean.getCategory_list();
            holder.tv.setText("分类:");
            size = category_list.size();
        } else if (2 == position) {
            List<MicrohurtSearchGoodsConditionBean.ColorListBean> color_list = mBean.getColor_list();
            holder.tv.setText("颜色:");
            size = color_list.size();
        } else if (3 == position) {
            List<MicrohurtSearchGoodsConditionBean.SizeListBean> size_list = mBean.getSize_list();
            holder.tv.setText("尺寸:");
            size = size_list.size();
        }
        Lu.e(tag, "------item----size:" + size);

        // The arrow shows only with more than four entries, more than the single collapsed row
        // holds.
        if (size > 4) {
            holder.cb.setVisibility(View.VISIBLE);
        } else {
            holder.cb.setVisibility(View.GONE);
        }

        // The grid's own LayoutParams object is changed in place and reapplied by both setHeight
        // methods, so both listeners below share it.
        final ViewGroup.LayoutParams params = holder.gv.getLayoutParams();
        final int finalSize = size;
        // Applies the height for the box's current check state, which on a recycled view is
        // whatever state the box already holds.
        setHeight(finalSize, holder.cb, holder.cb.isChecked(), params);
        //设置监听
        final int i = size;
        // Replaces any listener from an earlier bind, so toggling the arrow resizes with this
        // row's count.
        holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setHeight(i, (CheckBox) buttonView, isChecked, params);
            }
        });
        //设置监听
        holder.rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the area resizes through setHeight1; its setChecked call also fires the
                // box's listener above, which applies the same height again.
                CheckBox cb = (CheckBox) v.getTag();
                setHeight1(i, cb, cb.isChecked(), params);
            }
        });
        //设置数据
        ConditionAdapter adapter = new ConditionAdapter(position, finalSize);
        // A new inner adapter is built on every bind, holding the row index and the entry count.
        holder.gv.setAdapter(adapter);
        return convertView;
    }

    /**
     * 箭头区域的点击,切换显示或隐藏
     */
    private void setHeight1(int size, CheckBox cb, boolean isChecked, ViewGroup.LayoutParams params) {
        // 显示具体高度
        if (size > 4 && !isChecked) {
            // Works from the state before the click: unchecked with more than four entries expands
            // the grid and checks the arrow, checked collapses it and unchecks, and four or fewer
            // entries only clears the box.
            Lu.e(tag, "显示具体高度,size=" + size);
            // Rounds up to whole rows of four, e.g. size 9 gives (9 + 3) / 4 = 3 rows and 300
            // pixels, while size 8 gives 11 / 4 = 2 rows.
            int items = (size + 3) / 4;
            params.height = mItemGvHeight * items;
            GridView gv = (GridView) cb.getTag();
            gv.setLayoutParams(params);
            cb.setChecked(true);
        } else if (size > 4) {
            Lu.e(tag, "隐藏具体高度,size=" + size);
            // Collapsing always returns to exactly one row's height.
            params.height = mItemGvHeight;
            GridView gv = (GridView) cb.getTag();
            gv.setLayoutParams(params);
            cb.setChecked(false);
        } else {
            Lu.e(tag, "没反应,size=" + size);
            cb.setChecked(false);
        }
    }

    /**
     * 箭头的点击,显示或隐藏
     */
    private void setHeight(int size, CheckBox cb, boolean isChecked, ViewGroup.LayoutParams params) {
        // 显示具体高度
        if (size > 4 && isChecked) {
            // Reads isChecked as the new state and leaves the box unchanged while resizing, which
            // fits the CheckBox listener; with four or fewer entries it only clears the box.
            Lu.e(tag, "显示具体高度,size=" + size);
            // Same rounding, e.g. size 5 gives 8 / 4 = 2 rows, 200 pixels.
            int items = (size + 3) / 4;
            params.height = mItemGvHeight * items;
            GridView gv = (GridView) cb.getTag();
            gv.setLayoutParams(params);
        } else if (size > 4) {
            Lu.e(tag, "隐藏具体高度,size=" + size);
            params.height = mItemGvHeight;
            GridView gv = (GridView) cb.getTag();
            gv.setLayoutParams(params);
        } else {
            Lu.e(tag, "没反应,size=" + size);
            cb.setChecked(false);
        }
    }

    /**
     * Caches the label, arrow, grid and click area of one outer row on its view tag.
     */
    public class ViewHolder {
        TextView tv;
        CheckBox cb;
        GridView gv;
        RelativeLayout rl;
    }

    /**
     * Grid adapter for one outer row; pos picks the bean list (0 brand, 1 category, 2 color, 3
     * size), and size fixes the cell count taken at bind time.
     */
    class ConditionAdapter extends BaseAdapter {
        private int pos; //不同的类型
        private int size;

        public ConditionAdapter(int position, int size) {
            pos = position;
            this.size = size;
        }

        @Override
        public int getCount() {
            // Uses the count captured at construction, so a list changed later shows only after
            // the outer row binds again.
            return size;
        }

        @Override
        public Object getItem(int position) {
            if (pos == 0) {
                MicrohurtSearchGoodsConditionBean.ProductListBean productListBean = mBean.getProduct_list().get(position);
            } else if (1 == pos) {
                MicrohurtSearchGoodsConditionBean.CategoryListBean categoryListBean = mBean.getCategory_list().get(position);
            } else if (2 == pos) {
                MicrohurtSearchGoodsConditionBean.ColorListBean colorListBean = mBean.getColor_list().get(position);
            } else if (3 == pos) {
                MicrohurtSearchGoodsConditionBean.SizeListBean sizeListBean = mBean.getSize_list().get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GridHolder holder;
            if (convertView == null) {
                holder = new GridHolder();
                convertView = inflater.inflate(R.layout.item_search_goods_condition_gv, null);
                holder.tb = (ToggleButton) convertView.findViewById(R.id.item_search_goods_condition_gv_tv);
                convertView.setTag(holder);
            } else {
                holder = (GridHolder) convertView.getTag();
            }

            // Cell text: product name, category name, color value or size, by row; it stays null
            // for a pos outside 0 to 3.
            String value = null;
            if (pos == 0) {
                MicrohurtSearchGoodsConditionBean.ProductListBean productListBean = mBean.getProduct_list().get(position);
                value = productListBean.getProduct_name();
            } else if (1 == pos) {
                MicrohurtSearchGoodsConditionBean.CategoryListBean categoryListBean = mBean.getCategory_list().get(position);
                value = categoryListBean.getCategory_name();
            } else if (2 == pos) {
                MicrohurtSearchGoodsConditionBean.ColorListBean colorListBean = mBean.getColor_list().get(position);
                value = colorListBean.getColor_value();
            } else if (3 == pos) {
                MicrohurtSearchGoodsConditionBean.SizeListBean sizeListBean = mBean.getSize_list().get(position);
                value = sizeListBean.getSize();
            }
            //用于与map中已选的值进行对比
            final String finalValue = value;
            //map中包含该值即视为已选中,ToggleButton设为选中状态
            final boolean containsValue = mMap.containsValue(finalValue);
            if (containsValue) {
                holder.tb.setChecked(true);
            } else {
                holder.tb.setChecked(false);
            }
            holder.tb.setText(value);
            //设置监听
            holder.tb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking always reports true with row and cell index; unchecking reports
                    // false only for a value that was not in the map at bind time, while a
                    // preselected value is just logged.
                    if (isChecked) {
                        Lu.e(tag, "选中");
                        mActivity.http(pos, position, true);
                    } else {
                        if (containsValue) {
                            Lu.e(tag, "未选中:包含");
                        } else {
                            Lu.e(tag, "未选中");
                            mActivity.http(pos, position, false);
                        }
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Caches the single ToggleButton of a grid cell.
     */
    public class GridHolder {
        ToggleButton tb;
    }

}
