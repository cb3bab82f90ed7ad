/*
 * A CountDownTimer that writes the remaining whole seconds into a TextView on each tick and
 * forwards the finish to Callback.
 */
package cn.melvotia.sdk.session;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 把剩余秒数显示在TextView上的倒计时，结束后回调Callback
 */
public final class TextCountDownTimer extends CountDownTimer {

    private Context context;
    private TextView textView;
    private Callback callback;

    public TextCountDownTimer(Context context, long millisInFuture, long countDownInterval, TextView textView, Callback callback) {
        super(millisInFuture, countDownInterval);
        this.context = context;
        this.textView = textView;
        this.callback = callback;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Integer division floors the seconds, for example 59999 ms left shows 59 followed by the
        // retry suffix.
        textView.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public final void onFinish() {
        callback.onFinish();
    }
}
