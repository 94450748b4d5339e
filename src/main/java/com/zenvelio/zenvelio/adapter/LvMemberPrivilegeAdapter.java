/*
 * Binds the user's coupons to list rows showing title, face value, validity date and description
 * on a colored background. getView joins the business and type names into the title and turns the
 * coupon content into a face value through getDiscount. It picks the background from the coupon
 * state: a gray used box, a gray overdue box, or one of four colored boxes at random for coupons
 * still valid.
 */
package com.zenvelio.zenvelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.bean.MyMemberPrivilegeBean;
import com.zenvelio.zenvelio.utils.DateUtil;
import com.zenvelio.zenvelio.utils.Lu;
import com.zenvelio.zenvelio.utils.ResUtil;

import java.util.List;

public class LvMemberPrivilegeAdapter extends BaseAdapter {
    private static final String tag = LvMemberPrivilegeAdapter.class.getSimpleName();

    private List<MyMemberPrivilegeBean.MyCouponListBean> mDatas;
    private LayoutInflater inflater = null;
    private Context mContext = App.getApp();
    /**
     * Background choices for valid, unused coupons; getRandomBg indexes into this array.
     */
    private int[] bgs = {R.drawable.my_preferential_box_blue, R.drawable.my_preferential_box_green,
            R.drawable.my_preferential_box_purple, R.drawable.my_preferential_box_red};

    public LvMemberPrivilegeAdapter(List<MyMemberPrivilegeBean.MyCouponListBean> mDatas) {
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
            convertView = inflater.inflate(R.layout.item_my_member_privilege, null);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.item_my_member_privilege_tv_title);
            holder.tvTime = (TextView) convertView.findViewById(R.id.item_my_member_privilege_tv_time);
            holder.tvDesc = (TextView) convertView.findViewById(R.id.item_my_member_privilege_tv_desc);
            holder.tvDiscount = (TextView) convertView.findViewById(R.id.item_my_member_privilege_tv_discount);
            holder.rlBg = (RelativeLayout) convertView.findViewById(R.id.item_my_member_privilege_rl_bg);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MyMemberPrivilegeBean.MyCouponListBean bean = mDatas.get(position);
        // The valid date is a numeric string read as seconds, as the later comparison with the
        // current time divided by 1000 shows; it must parse or getView throws.
        long validDate = Long.parseLong(bean.getCoupon_valid_date());
        Lu.e(tag, "优惠券列表:" + validDate + "--" + bean.getCoupon_valid_date());
        holder.tvTitle.setText(bean.getBusiness_name() + bean.getType_name());
        holder.tvDiscount.setText(getDiscount(bean));
        holder.tvTime.setText(getValidTime(validDate));
        holder.tvDesc.setText(bean.getDescription());

        String used = bean.getUsed();
        if ("1".equals(used)) {// 已使用
            holder.rlBg.setBackgroundResource(R.drawable.my_preferential_box_gray_use);
        } else { // 未使用
            long curLong = System.currentTimeMillis() / 1000;// 当前时间
            // Only a date strictly earlier than now counts as overdue, so a coupon whose date
            // equals the current second still gets a colored box.
            if (validDate < curLong) { // 已过期
                holder.rlBg.setBackgroundResource(R.drawable.my_preferential_box_gray_overdue);
            } else {// 未过期
                holder.rlBg.setBackgroundResource(getRandomBg());
            }
        }

        return convertView;
    }

    /**
     * Math.random() is in [0, 1), so the index is 0 to 3 and always within bgs. A new pick is made
     * on each getView, so a row can change color when redrawn.
     */
    private int getRandomBg() {
        int index = (int) (Math.random() * 4);
        return bgs[index];
    }

    /**
     * Formats the date as year-month-day and prefixes it with the valid_until string and a colon.
     */
    private String getValidTime(long validDate) {
        String time = DateUtil.formatDate(validDate, "yyyy-MM-dd");
        return ResUtil.getStr(R.string.valid_until) + ":" + time;
    }

    /**
     * @param bean 优惠券
     * @return 优惠券面额
     */
    private String getDiscount(MyMemberPrivilegeBean.MyCouponListBean bean) {
        String discount;
        String type_name = bean.getType_name(); // type_name优惠券类型
        boolean isMoney = false; // 是否是现金类优惠券
        // Any of these three type names is shown as a money amount; for example, content "20"
        // gives "¥20".
        if ("代金券".equals(type_name) || "现金券".equals(type_name) || "抵扣券".equals(type_name)) {
            isMoney = true;
        }
        if (isMoney) { // 现金类
            discount = "¥" + bean.getCoupon_content();
        } else {
            if ("折扣券".equals(type_name)) { // 折扣券
                // For the discount type the content is divided by ten: "85" gives 8.5, shown as
                // "8.5" plus the zhe_quan string, and "90" gives "9.0". The content must be an
                // integer string or parseInt throws.
                int intDiscount = Integer.parseInt(bean.getCoupon_content());
                float floatDiscount = (intDiscount * 1.0f) / 10;
                String cc = String.valueOf(floatDiscount);
                discount = cc + ResUtil.getStr(R.string.zhe_quan);
            } else {// 其他
                // Any other type shows the raw content unchanged.
                discount = bean.getCoupon_content();
            }
        }
        return discount;
    }

    public static class ViewHolder {
        RelativeLayout rlBg;
        TextView tvTitle;
        TextView tvTime;
        TextView tvDesc;
        TextView tvDiscount;
    }


}
