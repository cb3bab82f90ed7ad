/*
 * Handles clicks on the positive button. It forwards BUTTON_POSITIVE to the builder's
 * positiveListener when one is set, then cancels the dialog either way.
 */
package cn.melvotia.sdk.dialog;

import android.content.DialogInterface;
import android.view.View;

/**
 * 确定按钮监听器
 */
final class PositiveClickListener implements View.OnClickListener {

    private final TranslucentDialog dialog;

    private DialogBuilder builder;

    PositiveClickListener(DialogBuilder builder, TranslucentDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The listener is looked up on the builder at click time, not when this object is
        // constructed.
        if (builder.positiveListener != null)
            builder.positiveListener.onClick(dialog,
                    DialogInterface.BUTTON_POSITIVE);
        dialog.cancel();
    }
}
