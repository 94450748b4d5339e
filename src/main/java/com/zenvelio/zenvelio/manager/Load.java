/*
 * Holds a singleton loading dialog. showDialog builds it on the first call for the given activity,
 * using a custom style and layout with a wrap-content window, and on later calls only shows it
 * again if it is hidden. hideDialog dismisses it if it is showing and drops the reference in both
 * branches, so the next showDialog builds a new dialog for whichever activity it receives then.
 */
package com.zenvelio.zenvelio.manager;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.utils.Lu;

public class Load {
	private static Load instance;
	private Dialog mCustomDialog;
	
	private Load() {
	}
	
	public static Load getInst() {
		if (instance == null) {
			instance = new Load();
		}
		return instance;
	}
	
	public void showDialog(Activity activity) {
		if (mCustomDialog == null) {
			Lu.e(this.getClass().getSimpleName(), "showDialog---1");
			// The dialog is bound to this activity; activity arguments on later calls are ignored
			// while mCustomDialog is non-null.
			mCustomDialog = new Dialog(activity, R.style.style_custom_dialog_loading);
			mCustomDialog.setContentView(R.layout.dialog_custom_loading);
			setDialogParams(mCustomDialog);
			Lu.e(this.getClass().getSimpleName(), "showDialog---2");
			mCustomDialog.show();
			Lu.e(this.getClass().getSimpleName(), "showDialog---3");
			
		} else {
			// 已初始化过的mCustomDialog,隐藏后再展示时不需要重新初始化
			if (mCustomDialog != null) {
				// 未在展示中才重新展示
				if (!mCustomDialog.isShowing()) {
					setDialogParams(mCustomDialog);
					Lu.e(this.getClass().getSimpleName(), "showDialog---4");
					mCustomDialog.show();
					Lu.e(this.getClass().getSimpleName(), "showDialog---5");
				}
			}
		}
		
		Lu.e(this.getClass().getSimpleName(), "showDialog---2");
	}
	
	public void hideDialog() {
		if (mCustomDialog != null && mCustomDialog.isShowing()) {
			mCustomDialog.dismiss();
			mCustomDialog = null;
			Lu.e(this.getClass().getSimpleName(), "dismiss---null1");

		} else {


			// The reference is dropped even when the dialog was not showing, so the next
			// showDialog always builds a fresh one.
			mCustomDialog = null;
		Lu.e(this.getClass().getSimpleName(), "dismiss---null2");

		}
	}
	
	public boolean isDialogShowing() {
		return mCustomDialog != null && mCustomDialog.isShowing();
	}
	
	/*** 设置弹出框的属性 */
	private void setDialogParams(Dialog dialog) {
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Wrap-content makes the window size itself to the loading layout instead of the default
		// dialog width.
		lp.width = ViewGroup.LayoutParams.WRAP_CONTENT; // 宽度
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
		dialogWindow.setAttributes(lp);
	}
}
