/*
 * Binds the advice entries of a goods item to a list in which each row shows an asker block
 * (avatar, name, question text and time) and, when there is one, a reply. A row whose advice id
 * was already claimed by another position hides the asker block, so several replies to one
 * question appear under a single question. Ownership is tracked in two lists that keep growing
 * across getView calls. Rows are reused through a holder in the view's tag, and both branches of
 * each visibility choice are set on every bind.
 */
package com.zenvelio.zenvelio.adapter;

import android.content.Context;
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
import com.zenvelio.zenvelio.bean.BuyConsultFragmentBean;
import com.zenvelio.zenvelio.utils.DateUtil;
import com.zenvelio.zenvelio.utils.ImageUtil;
import com.zenvelio.zenvelio.utils.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class BuyConsultFragmentAdapter extends BaseAdapter {
    private List<BuyConsultFragmentBean.GoodsAdviceListBean> mData;
    /**
     * Advice ids already claimed by a position, paired with mPositionList.
     */
    private List<String> mQuestionsList;
    // 是否第一次相同问题id显示，其余相同id的都不在显示
    private List<Integer> mPositionList;

    public BuyConsultFragmentAdapter(List<BuyConsultFragmentBean.GoodsAdviceListBean> data) {
        this.mData = data;
        // mContext, declared below, is already set here, because field initializers run before the
        // constructor body.
        inflater = LayoutInflater.from(mContext);
        mQuestionsList = new ArrayList<>();
        mPositionList = new ArrayList<>();
    }

    private LayoutInflater inflater = null;
    private String space = "                   ";// 19个空格
    private Context mContext = App.getApp();

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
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
            convertView = inflater.inflate(R.layout.item_buy_consult, null);
            holder.llQuestion = (LinearLayout) convertView.findViewById(R.id.item_buy_consult_ll_question);
            holder.tvQuestionIv = (NetworkImageView) convertView.findViewById(R.id.item_buy_consult_ll_question_iv);
            holder.tvQuestionName = (TextView) convertView.findViewById(R.id.item_buy_consult_ll_question_tv_name);
            holder.tvQuestionContent = (TextView) convertView
                    .findViewById(R.id.item_buy_consult_ll_question_tv_content);
            holder.tvQuestionTime = (TextView) convertView.findViewById(R.id.item_buy_consult_ll_question_tv_time);
            holder.tvAnswerRl = (RelativeLayout) convertView.findViewById(R.id.item_buy_consult_ll_answer_rl);
            holder.tvAnswerContent = (TextView) convertView.findViewById(R.id.item_buy_consult_ll_answer_tv_content);
            holder.tvAnswerTime = (TextView) convertView.findViewById(R.id.item_buy_consult_ll_answer_tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BuyConsultFragmentBean.GoodsAdviceListBean itemBean = mData.get(position);

        // 问题
        String advice_id = itemBean.getAdvice_id();
        // The position drawn first for an advice id owns it; for example, if positions 0 and 1
        // both carry advice id "5" and 0 is drawn first, row 1 hides the question and shows only
        // its reply.
        if (mQuestionsList.contains(advice_id) && !mPositionList.contains(position)) {
            holder.llQuestion.setVisibility(View.GONE);
        } else {
            // Adding again on every redraw of an owning position keeps the check above false for
            // it; repeated entries do not change what contains returns.
            mPositionList.add(position);
            mQuestionsList.add(advice_id);
            holder.llQuestion.setVisibility(View.VISIBLE);
            holder.tvQuestionContent.setText(space + itemBean.getContent());
            holder.tvQuestionTime.setText(getShowTime(itemBean.getAdd_time()));
            ImageUtil.setImage(holder.tvQuestionIv, itemBean.getImage(), R.drawable.pic_default_130x130);
            holder.tvQuestionName.setText(itemBean.getName());
        }

        // 回复
        String reply_id = itemBean.getReply_id();
        // A reply appears only when TextUtil reports reply_id as non-empty; the else branch hides
        // it again on recycled rows.
        if (!TextUtil.isEmpty(reply_id)) {
            holder.tvAnswerRl.setVisibility(View.VISIBLE);
            holder.tvAnswerTime.setVisibility(View.VISIBLE);
            holder.tvAnswerContent.setText(space + itemBean.getReply_content());
            holder.tvAnswerTime.setText(getShowTime(itemBean.getReply_time()));
        } else {
            holder.tvAnswerRl.setVisibility(View.GONE);
            holder.tvAnswerTime.setVisibility(View.GONE);
        }

        return convertView;
    }

    private String getShowTime(String time) {
        // Throws NumberFormatException if the time string is null or not a plain integer, which
        // stops the row from being drawn.
        long add_time = Long.parseLong(time);
        return DateUtil.formatDate(add_time, "yyyy/MM/dd HH:mm:ss");
    }

    /**
     * Child views found once per inflated row; the NetworkImageView field holds the asker's image
     * despite its tv prefix.
     */
    public static class ViewHolder {
        LinearLayout llQuestion;
        NetworkImageView tvQuestionIv;
        TextView tvQuestionName;
        TextView tvQuestionContent;
        TextView tvQuestionTime;
        RelativeLayout tvAnswerRl;
        TextView tvAnswerContent;
        TextView tvAnswerTime;
    }
}
