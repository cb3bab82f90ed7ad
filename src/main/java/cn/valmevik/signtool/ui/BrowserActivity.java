/*
 * Shows a web page in a com.tencent.smtt WebView. The address, an optional title and a type flag
 * come from the intent's "url", "title" and "type" extras. Links load inside the same view. A load
 * error shows a reload prompt that reloads the original url. With type 1, each finished page runs
 * a script stored under bazi_jscode. Back steps through web history before leaving, and the view
 * is destroyed with the activity.
 */
package cn.valmevik.signtool.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valmevik.signtool.R;
import cn.valmevik.signtool.utils.AppUtil;
import cn.valmevik.signtool.utils.Logger;
import cn.valmevik.signtool.utils.SPUtil;
import cn.valmevik.signtool.utils.WebViewUtil;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class BrowserActivity extends BaseActivity {

    private ImageView backButton;
    private WebView webView;
    private TextView titleView;
    private TextView reloadView;
    private int type;
    private String url;
    private String title;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_browser);

        // initViews must run first, because initWebView uses every view it looks up.
        initViews();
        initWebView();
    }

    protected void initViews() {
        webView = (WebView) findViewById(R.id.web_view);
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) findViewById(R.id.iv_back);
        reloadView = (TextView) findViewById(R.id.tv_reload);
    }

    protected void initWebView() {
        context = this;
        WebViewUtil.setupWebView(context, webView);
        // type defaults to 0, so only callers that pass 1 get the script injection.
        type = getIntent().getIntExtra("type", 0);
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        titleView.setText(title);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Logger.log("url", "webview url " + url);
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                // Runs after every page that finishes loading while type is 1, not only the first.
                if (type == 1) {
                    injectJavascript();
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // The prompt's text is changed only when no network is available; otherwise it
                // keeps the text it already has.
                reloadView.setVisibility(View.VISIBLE);
                if (!AppUtil.isNetworkAvailable(context)) {
                    reloadView.setText("无网络，请配置网络后重试。");
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String pageTitle) {
                super.onReceivedTitle(webView, pageTitle);
                // The page title fills the heading only while title is empty. Because it is then
                // stored in title, later pages leave it alone. Example: with no "title" extra, the
                // first page's title sticks.
                if (AppUtil.isNetworkAvailable(context) && TextUtils.isEmpty(title)) {
                    titleView.setText(pageTitle);
                    title = pageTitle;
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.loadUrl(url);

        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads the url from the intent, not the page that failed, then hides the
                // prompt.
                webView.loadUrl(url);
                reloadView.setVisibility(View.GONE);
            }
        });
    }

    private void injectJavascript() {
        // The script is read from SPUtil on every call, so changing the stored value changes what
        // later pages run.
        String script = SPUtil.getValue(this, "bazi_jscode", "").toString();
        webView.loadUrl("javascript:" + script);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Back first walks the WebView history. Only when there is none does the key reach the
        // activity's default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after the activity's own teardown and must not be used
        // afterwards.
        webView.destroy();
    }
}
