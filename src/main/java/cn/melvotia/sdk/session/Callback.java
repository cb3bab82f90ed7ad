/*
 * Single-method listener that both countdown timer classes call when time runs out.
 */
package cn.melvotia.sdk.session;

/**
 * 倒计时结束的回调
 */
public interface Callback {

    void onFinish();
}
