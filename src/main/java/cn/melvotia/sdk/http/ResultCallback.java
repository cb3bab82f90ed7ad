/*
 * Receives a finished task's response string; each task calls onResult with it.
 */
package cn.melvotia.sdk.http;

public interface ResultCallback {
	public void onResult(String res);
}
