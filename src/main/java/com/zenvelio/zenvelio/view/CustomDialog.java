/*
 * A plain Dialog subclass whose constructor only passes the context to Dialog.
 */
package com.zenvelio.zenvelio.view;

import android.app.Dialog;
import android.content.Context;

/**
 * 测试界面用的对话框
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }
}
