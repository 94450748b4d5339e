/*
 * A DialogFragment that shows a DatePicker in an AlertDialog, starting at the selected date and
 * optionally capped by a maximum date. The setters must run before the dialog is created, since
 * onCreateDialog reads them while building the picker. Confirming rebuilds the chosen day as a
 * Date at midnight, stores it as the new selection and reports it; cancelling only notifies.
 */
package com.zenvelio.zenvelio.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.zenvelio.zenvelio.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择对话框
 */
public class DatePickerDialog extends DialogFragment {
    /**
     * Defaults to the moment the fragment is created; overwritten on each confirm, so a reopened
     * dialog starts at the last accepted day.
     */
    private Date mSelectedDate = new Date();
    private Date mMaxDate;
    private OnDatePickerClickListener mListener;

    public void setSelectedDate(Date date) {
        mSelectedDate = date;
    }

    public void setMaxDate(Date date) {
        mMaxDate = date;
    }

    public void setOnDatePickerClickListener(OnDatePickerClickListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final DatePicker picker = new DatePicker(getActivity());
        Calendar c = Calendar.getInstance();
        c.setTime(mSelectedDate);
        // Calendar and DatePicker both count months from 0, so the month passes through unchanged;
        // no change listener is needed because the value is read on confirm.
        picker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
        if (mMaxDate != null) {
            picker.setMaxDate(mMaxDate.getTime());
        }
        return new AlertDialog.Builder(getActivity()).setView(picker)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar date = Calendar.getInstance();
                        // clear() zeroes every field, including hour, minute, second and
                        // millisecond, so the result is the start of the picked day in the default
                        // time zone.
                        date.clear();
                        date.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                        mSelectedDate = date.getTime();
                        if (mListener != null) {
                            mListener.onAcceptClick(mSelectedDate);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onCancelClick();
                        }
                    }
                }).create();
    }

    public interface OnDatePickerClickListener {
        void onCancelClick();

        void onAcceptClick(Date date);
    }
}
