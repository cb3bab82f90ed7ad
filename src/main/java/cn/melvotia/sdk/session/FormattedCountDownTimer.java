/*
 * Builds a fresh CountDownTimer with the stored duration and interval on each start, ignores ticks
 * and forwards only the finish to Callback.
 */
package cn.melvotia.sdk.session;

import android.os.CountDownTimer;

/**
 * 可重复启动的倒计时，时间到后回调Callback
 */
public final class FormattedCountDownTimer {

    private final long millisInFuture;
    private final long countDownInterval;
    private final Callback callback;
    private CountDownTimer timer;

    public FormattedCountDownTimer(long millisInFuture, long countDownInterval, Callback callback) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        this.callback = callback;
    }

    /**
     * 开始计时，正在计时的会重新开始
     */
    public final void startTimer() {
        // Stopping first cancels any running timer, so a restart cannot leave two timers that both
        // fire onFinish.
        stopTimer();
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        };
        timer.start();
    }

    /**
     * 停止计时
     */
    public final void stopTimer() {
        if (timer != null) {
            timer.cancel();
            // Clearing the field makes repeated stopTimer calls harmless.
            timer = null;
        }
    }
}
