/*
 * A Dialog subclass whose superclass always receives Theme_Translucent_NoTitleBar. The theme
 * argument given to the constructor is not passed on.
 */
package cn.melvotia.sdk.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * 半透明的对话框
 */
public final class TranslucentDialog extends Dialog {
    public TranslucentDialog(Context context, int theme) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }
}
