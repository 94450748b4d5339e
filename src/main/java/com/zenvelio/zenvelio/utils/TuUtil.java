/*
 * Shows toasts through the application context. show cancels the toast it made last before showing
 * a new short one, so rapid calls replace the message instead of queuing. longShow keeps no
 * reference, so its toasts are never cancelled here. showCust applies the same cancel-then-show
 * pattern to a CustToast with the launcher icon and fixed text.
 */
package com.zenvelio.zenvelio.utils;

import android.content.Context;
import android.widget.Toast;

import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.utils.tool.CustToast;

public class TuUtil {
	private static Toast mToast=null;
	private static CustToast mCustToast;

	private static Context getContext() {
		return AppUtil.getContext();
	}

	public static void show(String msg) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
		mToast.show();
	}

	public static void show(int id) {
		// Resolves the string resource and delegates, so this overload shares the single
		// cancellable toast.
		String msg = getContext().getResources().getString(id);
		show(msg);
	}

	public static void longShow(String msg) {
		Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
	}

	public static void longShow(int id) {
		String msg = getContext().getResources().getString(id);
		Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
	}


    public static void showCust() {
        if(mCustToast!=null){
            mCustToast.cancel();
        }
        mCustToast=CustToast.makeImgAndText(R.drawable.ic_launcher,"我是自定义Toast", Toast.LENGTH_SHORT);
        mCustToast.show();
    }
}
