/*
 * Applies the shared page setting of enabling JavaScript to a WebView from the bundled browser
 * SDK.
 */
package cn.valmevik.signtool.utils;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

public class WebViewUtil {

    /**
     * 网页通用设置：启用JavaScript
     */
    public static void setupWebView(Context context, WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
    }
}
