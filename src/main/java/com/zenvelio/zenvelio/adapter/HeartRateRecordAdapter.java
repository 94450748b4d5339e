/*
 * Adapts a list of heart-rate records into list rows. Each row shows a zero-padded bpm value
 * colored by range, a formatted record time, and either a shop-name header or a divider line. The
 * caller passes the records, a list of shop names that should get a header, and the owning
 * activity. getView consumes names from the front of that name list as matching rows are drawn,
 * and records those positions in mShowTitlePositions so the header comes back when a row is
 * redrawn; notifyDataSetChanged clears them. Tapping a row opens the detail screen for that
 * record.
 */
package com.zenvelio.zenvelio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.activity.my.heart_rate.HeartRateDetailActivity;
import com.zenvelio.zenvelio.activity.my.heart_rate.HeartRateRecordActivity;
import com.zenvelio.zenvelio.bean.HeartRateRecordBean;
import com.zenvelio.zenvelio.utils.DateUtil;
import com.zenvelio.zenvelio.utils.Lu;

import java.util.ArrayList;
import java.util.List;

public class HeartRateRecordAdapter extends BaseAdapter {
    private static final String tag = HeartRateRecordAdapter.class.getSimpleName();

    /**
     * Records shown in order; the adapter reads but never changes this list, and its size is the
     * row count.
     */
    private List<HeartRateRecordBean.HeartRateListBean> mDatas;
    private LayoutInflater inflater = null;
    private Context mContext = App.getApp();
    /**
     * Shop names still waiting for a header row; shared with the caller and shortened from the
     * front by getView each time a header is drawn.
     */
    private List<String> mNameList;
    /**
     * Positions that have already shown a header, checked so a row scrolled back into view keeps
     * its header after its name has left mNameList.
     */
    private List<Integer> mShowTitlePositions;
    /**
     * Used to start the detail activity from row clicks.
     */
    private HeartRateRecordActivity mActivity;

    public HeartRateRecordAdapter(List<HeartRateRecordBean.HeartRateListBean> mDatas, List<String> nameList
            , HeartRateRecordActivity activity) {
        this.mDatas = mDatas;
        this.mNameList = nameList;
        this.mActivity = activity;
        inflater = LayoutInflater.from(mContext);
        /** 已显示标题的position */
        mShowTitlePositions = new ArrayList<>();
    }

    /**
     * Called after the list is refilled by a refresh or search: the remembered title positions
     * belong to the old rows, so they start afresh.
     */
    @Override
    public void notifyDataSetChanged() {
        mShowTitlePositions.clear();
        super.notifyDataSetChanged();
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
            // Inflated without a parent; a recycled convertView skips this and reuses the holder
            // stored in its tag.
            convertView = inflater.inflate(R.layout.item_heart_rate_record, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.item_heart_rate_record_tv_name);
            holder.tvValue = (TextView) convertView.findViewById(R.id.item_heart_rate_record_tv_value);
            holder.tvUnit = (TextView) convertView.findViewById(R.id.item_heart_rate_record_tv_unit);
            holder.tvTime = (TextView) convertView.findViewById(R.id.item_heart_rate_record_tv_time);
            holder.llItem = (LinearLayout) convertView.findViewById(R.id.item_heart_rate_record_ll);
            holder.line = convertView.findViewById(R.id.item_heart_rate_record_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final HeartRateRecordBean.HeartRateListBean bean = mDatas.get(position);
        String bpm = bean.getBpm();

        // The raw bpm string must be an integer or parseInt throws. The color bands are below 60,
        // above 90, and 60 through 90 inclusive. Both value and unit are set in every branch so a
        // recycled row never keeps an old color.
        int intBpm = Integer.parseInt(bpm);
        if (intBpm < 60) {
            holder.tvValue.setTextColor(0xFFEE9A2E);
            holder.tvUnit.setTextColor(0xFFEE9A2E);
        } else if (intBpm > 90) {
            holder.tvValue.setTextColor(0xFFEF3434);
            holder.tvUnit.setTextColor(0xFFEF3434);
        } else {
            holder.tvValue.setTextColor(0xFF24B86A);
            holder.tvUnit.setTextColor(0xFF24B86A);
        }

        // Pads to three digits: "72" becomes "072" and "5" becomes "005"; three or more digits are
        // left as they are.
        if (2 == bpm.length()) {
            bpm = "0" + bpm;
        } else if (1 == bpm.length()) {
            bpm = "00" + bpm;
        }

        holder.tvValue.setText(bpm);
        holder.tvTime.setText(getShowTime(bean));

        /** 判断显示店名还是横线 */
        String itemName = null;
        // Only the head of the name list is compared; if the list is empty itemName stays null,
        // and a header can only come from a remembered position.
        if (mNameList.size() > 0) {
            itemName = mNameList.get(0);
        }
        Lu.e(tag, "itemName=" + itemName);
        final String name = bean.getShop_name();
        // Example with names [A, B] and rows A, A, B: row 0 matches A, removes it and is
        // remembered; row 1 no longer matches and gets a line; row 2 matches B. The shop name must
        // be non-null or equals throws.
        if (name.equals(itemName) || mShowTitlePositions.contains(position)) {
            holder.tvName.setVisibility(View.VISIBLE);
            holder.line.setVisibility(View.GONE);
            holder.tvName.setText(name);

            if (mNameList.size() > 0) mNameList.remove(0);
            Lu.e(tag, "显示店名," + "itemName=" + itemName + ",name=" + name + ",position=" + position);
            mShowTitlePositions.add(position);
        } else {
            holder.tvName.setVisibility(View.GONE);
            holder.line.setVisibility(View.VISIBLE);
            Lu.e(tag, "不显示店名," + "itemName=" + itemName + ",position=" + position);
        }

        /** 记录点击事件 */
        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = bean.getHeart_rate_id();
                Intent intent = new Intent(mActivity, HeartRateDetailActivity.class);
                intent.putExtra("record_id", id);
                mActivity.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Parses record_time as a long and formats it as year-month-day hour:minute through DateUtil;
     * a non-numeric value throws NumberFormatException.
     */
    private String getShowTime(HeartRateRecordBean.HeartRateListBean bean) {
        String record_time = bean.getRecord_time();
        long timeLong = Long.parseLong(record_time);
        String formatDate = DateUtil.formatDate(timeLong, "yyyy-MM-dd HH:mm");
        return formatDate;
    }

    /**
     * Caches the row's child views in the row's tag so findViewById runs only once per inflated
     * row.
     */
    public static class ViewHolder {
        TextView tvName;
        View line;
        TextView tvValue;
        TextView tvUnit;
        TextView tvTime;
        LinearLayout llItem;
    }
}
