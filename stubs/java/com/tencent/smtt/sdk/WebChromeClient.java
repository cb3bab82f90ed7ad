/*
 * Stand-in for Tencent's X5 WebChromeClient (not served): the callbacks the X5 WebView
 * stand-in hands on from the platform's chrome client.
 */
package com.tencent.smtt.sdk;

public class WebChromeClient {

    public void onReceivedTitle(WebView view, String title) {
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }
}
