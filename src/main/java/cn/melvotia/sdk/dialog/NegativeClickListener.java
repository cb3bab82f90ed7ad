/*
 * Handles clicks on the negative button. It forwards BUTTON_NEGATIVE to the builder's
 * negativeListener when one is set, then cancels the dialog either way.
 */
package cn.melvotia.sdk.dialog;

import android.content.DialogInterface;
import android.view.View;

/**
 * 取消按钮监听器
 */
final class NegativeClickListener implements View.OnClickListener {

    private final TranslucentDialog dialog;

    private DialogBuilder builder;

    NegativeClickListener(DialogBuilder builder, TranslucentDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The listener is looked up on the builder at click time, not when this object is
        // constructed.
        if (builder.negativeListener != null)
            builder.negativeListener.onClick(dialog,
                    DialogInterface.BUTTON_NEGATIVE);
        dialog.cancel();
    }
}
