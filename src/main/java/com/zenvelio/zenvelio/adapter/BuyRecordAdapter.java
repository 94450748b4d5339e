/*
 * Binds a list of purchase orders to rows, one row per order. Each row shows the logged-in user's
 * name, the order id, the purchase date and the totals. An order whose has_child_order is "1"
 * shows its products in a nested WrapListView fed by the inner ItemAdapter, with count and money
 * summed from its child orders. Any other order fills a single inline product block from the
 * order's own fields. Both paths reuse rows through ViewHolder tags, so each bind must reset
 * visibility and click handlers. Tapping a product, inline or nested, starts GoodsDetailActivity
 * with the goods id as the "id" extra.
 */
package com.zenvelio.zenvelio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.activity.home.GoodsDetailActivity;
import com.zenvelio.zenvelio.activity.my.BuyRecordActivity;
import com.zenvelio.zenvelio.bean.BuyRecordBean;
import com.zenvelio.zenvelio.utils.ImageUtil;
import com.zenvelio.zenvelio.utils.ResUtil;
import com.zenvelio.zenvelio.view.listview.WrapListView;

import java.util.List;

public class BuyRecordAdapter extends BaseAdapter {

    /**
     * Backing list, held by reference; getCount and getView read it directly, so changes made by
     * the caller show once the list view is refreshed.
     */
    private List<BuyRecordBean.OrderListBean> mDatas;
    private LayoutInflater inflater = null;
    /**
     * Application context from App, used only to build the inflater; mActivity is kept separately
     * because it serves as the Intent context when starting GoodsDetailActivity.
     */
    private Context mContext = App.getApp();
    private BuyRecordActivity mActivity;

    public BuyRecordAdapter(List<BuyRecordBean.OrderListBean> mDatas, BuyRecordActivity mActivity) {
        this.mDatas = mDatas;
        this.mActivity = mActivity;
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
        // The row id is simply the position, so ids do not stay with an order when the data
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // First use of a row: inflate the layout once and cache every child view in a ViewHolder
        // tag, so recycled rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_buy_record, null);
            holder.tvUserName = (TextView) convertView.findViewById(R.id.item_buy_record_tv_username);
            holder.tvOrderNumber = (TextView) convertView.findViewById(R.id.item_buy_record_tv_order_number);
            holder.llOneItem = (LinearLayout) convertView.findViewById(R.id.item_buy_record_ll_item);
            holder.ivItemPic = (NetworkImageView) convertView.findViewById(R.id.item_buy_record_iv_item_pic);
            holder.tvItemTitle = (TextView) convertView.findViewById(R.id.item_buy_record_tv_item_title);
            holder.tvItemColor = (TextView) convertView.findViewById(R.id.item_buy_record_tv_item_color_size);
            holder.tvItemPrice = (TextView) convertView.findViewById(R.id.item_buy_record_tv_item_price);
            holder.tvItemCount = (TextView) convertView.findViewById(R.id.item_buy_record_tv_item_count);
            holder.lvOrders = (WrapListView) convertView.findViewById(R.id.item_buy_record_lv_orders);
            holder.tvTotalCount = (TextView) convertView.findViewById(R.id.item_buy_record_tv_total_count);
            holder.tvTotalMoney = (TextView) convertView.findViewById(R.id.item_buy_record_tv_total_money);
            holder.tvBuyTime = (TextView) convertView.findViewById(R.id.item_buy_record_tv_buy_time);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final BuyRecordBean.OrderListBean bean = mDatas.get(position);

        // Every row shows the same name, taken from the current login bean rather than from the
        // order.
        holder.tvUserName.setText(ResUtil.getStr(R.string.username) + ":" + App.loginBean.getShow_name());
        holder.tvOrderNumber.setText(ResUtil.getStr(R.string.order_number) + ":" + bean.getId());
        // Only the date part is shown: getShowTime keeps the text before the first space of the
        // order time.
        holder.tvBuyTime.setText(getShowTime(bean.getTime()));

        String has_child_order = bean.getHas_child_order();
        // Only the exact string "1" selects the multi-item layout; null or any other value falls
        // into the single-item branch. Both branches set both visibilities because a recycled row
        // may come from the other kind.
        if ("1".equals(has_child_order)) {
            holder.llOneItem.setVisibility(View.GONE);
            holder.lvOrders.setVisibility(View.VISIBLE);

            final List<BuyRecordBean.ChildOrderBean> childOrders = bean.getChild_order();
            // A new ItemAdapter is built on every bind, so the nested list always shows this
            // order's children rather than those of the order the row showed before.
            ItemAdapter itemAdapter = new ItemAdapter(childOrders);
            holder.lvOrders.setAdapter(itemAdapter);

            int size = childOrders.size();
            int totalCount = 0;
            int totalMoney = 0;
            // Totals are summed in int from string fields, so goods_count and current_price must
            // be whole-number strings, or Integer.parseInt throws NumberFormatException. Example:
            // children (count 2, price 150) and (count 1, price 80) give totalCount 3 and
            // totalMoney 2*150+1*80 = 380, shown as "￥380.00".
            for (int i = 0; i < size; i++) {
                BuyRecordBean.ChildOrderBean childOrderBean = childOrders.get(i);
                int count = Integer.parseInt(childOrderBean.getGoods_count());
                int price = Integer.parseInt(childOrderBean.getCurrent_price());
                totalCount += count;
                totalMoney += count * price;
            }
            holder.tvTotalCount.setText(totalCount + ResUtil.getStr(R.string.jian));
            // Money is shown as a whole amount with a fixed ".00" suffix, since the sum is an int.
            holder.tvTotalMoney.setText("￥" + totalMoney + ".00");
            // The listener is replaced on each bind and captures this bind's childOrders, so a tap
            // at nested position n opens child n of the order now shown in the row.
            holder.lvOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    BuyRecordBean.ChildOrderBean childOrderBean = childOrders.get(position);
                    String goods_id = childOrderBean.getGoods_id();
                    Intent intent = new Intent(mActivity, GoodsDetailActivity.class);
                    intent.putExtra("id", goods_id);
                    mActivity.startActivity(intent);
                }
            });
        } else {
            holder.llOneItem.setVisibility(View.VISIBLE);
            holder.lvOrders.setVisibility(View.GONE);

            // Single-item path: every product field comes straight from the order bean, and
            // pic_default_130x130 is passed to ImageUtil as the fallback image.
            ImageUtil.setImage(holder.ivItemPic, bean.getThumb_img(), R.drawable.pic_default_130x130);
            holder.tvItemTitle.setText(bean.getTitle());
            holder.tvItemColor.setText(getColorSize(bean.getColor_value(), bean.getSize()));
            holder.tvItemPrice.setText("￥" + bean.getCurrent_price() + ".00");
            holder.tvItemCount.setText("X" + bean.getGoods_count());
            holder.tvTotalCount.setText(bean.getGoods_count() + ResUtil.getStr(R.string.jian));
            // Same arithmetic as the multi-item loop, for one line: price 120 and count 3 give
            // "￥360.00".
            holder.tvTotalMoney.setText(getTotalMoney(bean.getCurrent_price(), bean.getGoods_count()));
            // Reset on every bind so a recycled row does not open the goods of the order it showed
            // before; the final bean captured here is this position's order.
            holder.llOneItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String goods_id = bean.getGoods_id();
                    Intent intent = new Intent(mActivity, GoodsDetailActivity.class);
                    intent.putExtra("id", goods_id);
                    mActivity.startActivity(intent);
                }
            });
        }

        return convertView;
    }

    private String getShowTime(String time) {
        // Returns the text before the first space, and a value with no space comes back whole; a
        // null time throws NullPointerException.
        return time.split(" ")[0];
    }

    /**
     * Builds "<color label>:<color>;<size label>:<size>" from string resource labels; ItemAdapter
     * calls it too, so nested and inline rows format alike.
     */
    private String getColorSize(String color, String size) {
        return ResUtil.getStr(R.string.color) + ":" + color + ";" + ResUtil.getStr(R.string.size) + ":" + size;
    }

    private String getTotalMoney(String price, String count) {
        // Both strings must parse as int and the product is computed in int, so "45" and "2" give
        // "￥90.00".
        int intPrice = Integer.parseInt(price);
        int intCount = Integer.parseInt(count);
        int intTotalMoney = intPrice * intCount;
        return "￥" + intTotalMoney + ".00";
    }

    /**
     * Sums the measured height of each adapter row plus the dividers between them, then sets that
     * as the list's fixed height so every row can show inside a scrolling parent. Example: three
     * rows of 100 px with a 2 px divider give 300 + 2*2 = 304.
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    /**
     * Non-static inner adapter for the nested list of one order's child orders. It reuses the
     * outer inflater and getColorSize and handles no clicks itself, since taps go to the listener
     * set on lvOrders.
     */
    class ItemAdapter extends BaseAdapter {
        List<BuyRecordBean.ChildOrderBean> childOrders;

        public ItemAdapter(List<BuyRecordBean.ChildOrderBean> childOrders) {
            this.childOrders = childOrders;
        }

        @Override
        public int getCount() {
            return childOrders.size();
        }

        @Override
        public Object getItem(int position) {
            return childOrders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            // Same holder pattern as the outer rows, with its own ItemHolder tag because this
            // layout has different child views.
            if (convertView == null) {
                holder = new ItemHolder();
                convertView = inflater.inflate(R.layout.item_buy_record_lv_item, null);
                holder.ivItemPic_ = (NetworkImageView) convertView.findViewById(R.id.item_buy_record_lv_item_iv_pic);
                holder.tvItemTitle_ = (TextView) convertView.findViewById(R.id.item_buy_record_lv_item_tv_title);
                holder.tvItemColor_ = (TextView) convertView.findViewById(R.id.item_buy_record_lv_item_tv_color_size);
                holder.tvItemPrice_ = (TextView) convertView.findViewById(R.id.item_buy_record_lv_item_tv_price);
                holder.tvItemCount_ = (TextView) convertView.findViewById(R.id.item_buy_record_lv_item_tv_count);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            BuyRecordBean.ChildOrderBean childBean = childOrders.get(position);

            ImageUtil.setImage(holder.ivItemPic_, childBean.getThumb_img(), R.drawable.pic_default_130x130);
            holder.tvItemTitle_.setText(childBean.getTitle());
            holder.tvItemColor_.setText(getColorSize(childBean.getColor_value(), childBean.getSize()));
            // Only unit price and count are shown per child; the totals appear in the outer row.
            holder.tvItemPrice_.setText("￥" + childBean.getCurrent_price() + ".00");
            holder.tvItemCount_.setText("X" + childBean.getGoods_count());

            return convertView;
        }
    }

    /**
     * View cache for a nested child-order row, stored as the row's tag.
     */
    public static class ItemHolder {
        NetworkImageView ivItemPic_;
        TextView tvItemTitle_;
        TextView tvItemColor_;
        TextView tvItemPrice_;
        TextView tvItemCount_;
    }

    /**
     * View cache for an order row; it holds the views of both the inline product block and the
     * nested list, since one inflated row serves both kinds of order.
     */
    public static class ViewHolder {
        TextView tvUserName; // 用户名
        TextView tvOrderNumber; // 订单号
        LinearLayout llOneItem; // 一件商品的条目

        NetworkImageView ivItemPic; // 商品图
        TextView tvItemTitle; // 商品标题
        TextView tvItemColor; // 颜色尺寸
        TextView tvItemPrice; // 单价
        TextView tvItemCount; // 件数 X 2

        WrapListView lvOrders; // 购买商品列表
        TextView tvTotalCount; // 商品件数
        TextView tvTotalMoney; // 总金额
        TextView tvBuyTime; // 购买时间
    }

}
