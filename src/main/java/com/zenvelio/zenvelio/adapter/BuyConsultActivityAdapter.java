/*
 * Binds a user's goods-advice records to a list in which each row can show up to three parts: a
 * goods header, the question and the reply. Records that share a goods id or an advice id are
 * grouped on screen by showing that header or question only in the row whose position first
 * claimed the id. The claims are kept in paired lists of ids and positions, and the shown code
 * never clears them between getView calls. Tapping a visible goods header opens the goods detail
 * screen through the owning activity. Question and reply times are parsed from numeric strings and
 * formatted by DateUtil.
 */
package com.zenvelio.zenvelio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.activity.home.GoodsDetailActivity;
import com.zenvelio.zenvelio.activity.my.BuyConsultActivity;
import com.zenvelio.zenvelio.bean.BuyConsultActivityBean;
import com.zenvelio.zenvelio.utils.DateUtil;
import com.zenvelio.zenvelio.utils.ImageUtil;
import com.zenvelio.zenvelio.utils.ResUtil;
import com.zenvelio.zenvelio.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class BuyConsultActivityAdapter extends BaseAdapter {
    /**
     * The backing rows, held by reference; getCount and getItem read this list on every call.
     */
    private List<BuyConsultActivityBean.MyGoodsAdviceListBean> mDatas;
    /**
     * Goods ids already claimed by some position; a row hides its goods header when its id is in
     * here but its position is not in mGoodsPositionList.
     */
    private List<String> mGoodsList;
    private List<String> mQuestionsList;
    // 是否第一次相同商品id显示，其余相同id的都不在显示
    private List<Integer> mGoodsPositionList;
    /**
     * Positions that own an advice id, paired with mQuestionsList in the same way
     * mGoodsPositionList is paired with mGoodsList.
     */
    private List<Integer> mQuestionsPositionList;
    /**
     * Used to start the detail screen; the application context in mContext is used only for
     * inflation.
     */
    private BuyConsultActivity mActivity;

    public BuyConsultActivityAdapter(List<BuyConsultActivityBean.MyGoodsAdviceListBean> datas,
            BuyConsultActivity activity) {
        this.mDatas = datas;
        this.mActivity = activity;
        // Runs after every field initializer, so mContext, declared further down, is already set,
        // and this assignment replaces the null initializer of inflater.
        inflater = LayoutInflater.from(mContext);
        mGoodsList = new ArrayList<String>();
        mGoodsPositionList = new ArrayList<Integer>();
        mQuestionsList = new ArrayList<String>();
        mQuestionsPositionList = new ArrayList<Integer>();
    }

    private LayoutInflater inflater = null;
    private String space = "                   ";// 19个空格
    private Context mContext = App.getApp();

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
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_buy_consult_activity, null);
            holder.llTop = (LinearLayout) convertView.findViewById(R.id.item_buy_consult_activity_ll_top);
            holder.llTopClick = (LinearLayout) convertView.findViewById(R.id.item_buy_consult_activity_ll_top_click);
            holder.iv = (NetworkImageView) convertView.findViewById(R.id.item_buy_consult_activity_ll_top_iv);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.item_buy_consult_activity_ll_top_tv_title);
            holder.tvColorSize = (TextView) convertView
                    .findViewById(R.id.item_buy_consult_activity_ll_top_tv_color_size);
            holder.rlQuestion = (RelativeLayout) convertView.findViewById(R.id.item_buy_consult_activity_question_rl);
            holder.tvQuestionType = (TextView) convertView
                    .findViewById(R.id.item_buy_consult_activity_question_tv_type);
            holder.tvQuestionContent = (TextView) convertView
                    .findViewById(R.id.item_buy_consult_activity_question_tv_content);
            holder.tvQuestionTime = (TextView) convertView
                    .findViewById(R.id.item_buy_consult_activity_question_tv_time);
            holder.rlAnswer = (RelativeLayout) convertView.findViewById(R.id.item_buy_consult_activity_answer_rl);
            holder.tvAnswerType = (TextView) convertView.findViewById(R.id.item_buy_consult_activity_answer_tv_type);
            holder.tvAnswerContent = (TextView) convertView
                    .findViewById(R.id.item_buy_consult_activity_answer_tv_content);
            holder.tvAnswerTime = (TextView) convertView.findViewById(R.id.item_buy_consult_activity_answer_tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BuyConsultActivityBean.MyGoodsAdviceListBean itemBean = mDatas.get(position);
        // 商品
        final String goods_id = itemBean.getGoods_id();
        // The position that reaches this check first for an id becomes its owner, so the order in
        // which the list asks for views decides which row keeps the header; for example, if
        // position 3 is drawn before position 1 and both have goods id "7", row 3 shows the header
        // and row 1 hides it.
        if (mGoodsList.contains(goods_id) && !mGoodsPositionList.contains(position)) {
            holder.llTop.setVisibility(View.GONE);
        } else {
            // Adding again each time an owning position is redrawn keeps the check above false for
            // it; repeated entries do not change what contains returns.
            mGoodsPositionList.add(position);
            mGoodsList.add(goods_id);
            holder.llTop.setVisibility(View.VISIBLE);
            ImageUtil.setImage(holder.iv, itemBean.getThumb_img(), R.drawable.pic_default_130x130);
            holder.tvTitle.setText(itemBean.getTitle());
            holder.tvColorSize.setText(getColorSize(itemBean));
            // A new listener is set on every bind so that a recycled row opens the goods of its
            // current record; goods_id is final so the anonymous class can capture it.
            holder.llTopClick.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent toDetail = new Intent(mActivity, GoodsDetailActivity.class);
                    toDetail.putExtra("id", goods_id);
                    mActivity.startActivity(toDetail);
                }
            });
        }

        // 问题
        String advice_id = itemBean.getAdvice_id();
        if (mQuestionsList.contains(advice_id) && !mQuestionsPositionList.contains(position)) {
            holder.rlQuestion.setVisibility(View.GONE);
            // The time view is toggled together with rlQuestion on every bind, because a recycled
            // row may still carry the other row's visibility.
            holder.tvQuestionTime.setVisibility(View.GONE);
        } else {
            mQuestionsPositionList.add(position);
            mQuestionsList.add(advice_id);
            holder.rlQuestion.setVisibility(View.VISIBLE);
            holder.tvQuestionTime.setVisibility(View.VISIBLE);
            holder.tvQuestionContent.setText(space + itemBean.getContent());
            holder.tvQuestionTime.setText(getShowTime(itemBean.getAdd_time()));
        }

        // 回复
        String reply_id = itemBean.getReply_id();
        // A reply is shown only when TextUtil reports reply_id as non-empty; both branches set
        // visibility so that a recycled row never keeps a stale reply.
        if (!TextUtil.isEmpty(reply_id)) {
            holder.rlAnswer.setVisibility(View.VISIBLE);
            holder.tvAnswerTime.setVisibility(View.VISIBLE);
            holder.tvAnswerContent.setText(space + itemBean.getReply_content());
            holder.tvAnswerTime.setText(getShowTime(itemBean.getReply_time()));
        } else {
            holder.rlAnswer.setVisibility(View.GONE);
            holder.tvAnswerTime.setVisibility(View.GONE);
        }

        return convertView;
    }

    private String getShowTime(String str) {
        // Throws NumberFormatException if the stored time is null or not a plain integer string,
        // which stops the row from being drawn.
        long add_time = Long.parseLong(str);
        return DateUtil.formatDate(add_time, "yyyy/MM/dd HH:mm:ss");
    }

    /**
     * Builds label, colon and value for color, then six spaces, then the same for size; for
     * example, color "red" and size "M" give "Color:red      Size:M" when the two string resources
     * read Color and Size.
     */
    private String getColorSize(BuyConsultActivityBean.MyGoodsAdviceListBean itemBean) {
        StringBuilder sb = new StringBuilder();
        sb.append(ResUtil.getStr(R.string.color)).append(":");
        sb.append(itemBean.getColor_value()).append("      ");
        sb.append(ResUtil.getStr(R.string.size)).append(":");
        sb.append(itemBean.getSize());
        return sb.toString();
    }

    /**
     * Child views found once per inflated row and reused through the view's tag.
     */
    public static class ViewHolder {
        LinearLayout llTop;// 整个顶部布局(商品)
        LinearLayout llTopClick;
        NetworkImageView iv;
        TextView tvTitle;
        TextView tvColorSize;
        RelativeLayout rlQuestion;
        TextView tvQuestionType;// 分类
        TextView tvQuestionContent;// 内容
        TextView tvQuestionTime;// 时间
        RelativeLayout rlAnswer;
        TextView tvAnswerType;
        TextView tvAnswerContent;
        TextView tvAnswerTime;
    }
}
