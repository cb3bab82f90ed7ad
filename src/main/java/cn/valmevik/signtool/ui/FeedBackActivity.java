/*
 * Shows a web page whose URL comes from the launching Intent and answers one image request from
 * that page. Navigating to a fixed protocol URL opens the system image picker. The picked image is
 * then loaded as a bitmap, scaled, PNG-encoded to Base64 and passed to the page's filecodecallback
 * script function. A load error reveals a reload text, which reloads the Intent URL and hides
 * itself.
 */
package cn.valmevik.signtool.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valmevik.signtool.R;
import cn.valmevik.signtool.utils.AppUtil;
import cn.valmevik.signtool.utils.Logger;
import cn.valmevik.signtool.utils.PhotoUtil;
import cn.valmevik.signtool.utils.WebViewUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.ByteArrayOutputStream;

public class FeedBackActivity extends BaseActivity {

  @Bind(R.id.rl_back) RelativeLayout rlBack;
  @Bind(R.id.web_view)
  WebView webView;
  @Bind(R.id.tv_reload) TextView tvRefresh;

  private String url;
  private String title;
  /**
   * Holds this activity for the web view setup and for the network check inside the error
   * callback.
   */
  private Context context;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_feedback);
    ButterKnife.bind(this);
    initWebView();
  }

  protected void initWebView() {
    context = this;
    WebViewUtil.setupWebView(context, webView);
    //获取参数
    url = getIntent().getStringExtra("url");
    title = getIntent().getStringExtra("title");

    rlBack.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        onBackPressed();
      }
    });

    // Scripts must be enabled, because the picked image reaches the page through a javascript:
    // URL.
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setDomStorageEnabled(true);
    webView.setWebViewClient(new WebViewClient() {
      @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.log("url", "webview url " + url);
        // 页面请求选择图片
        if ("protocol://getfilecode#filecodecallback".equals(url)) {
          pickImage();
        }
        // Returning true for every URL keeps navigation in this handler, so the view itself never
        // follows links the page opens. Only the picker URL triggers an action.
        return true;
      }

      @Override public void onPageFinished(WebView view, String url) {
      }

      @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.log("onPageStarted", "" + url);
      }

      @Override public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        // The reload text always shows on error, and its message changes to a no-network prompt
        // only when the network check fails.
        tvRefresh.setVisibility(View.VISIBLE);
        if (!AppUtil.isNetworkAvailable(context)) tvRefresh.setText("无网络，请配置网络后重试。");
      }
    });

    webView.setWebChromeClient(new WebChromeClient() {
      @Override public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
      }

      @Override public void onProgressChanged(WebView webView, int newProgress) {
        Logger.log("data", "progress " + newProgress);
        super.onProgressChanged(webView, newProgress);
      }
    });

    webView.loadUrl(url);
    // Reloads the original Intent URL, not the URL that failed.
    tvRefresh.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        webView.loadUrl(url);
        tvRefresh.setVisibility(View.GONE);
      }
    });
  }

  private void pickImage() {
    Intent intent =
        new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    // Request code 1 identifies this pick in onActivityResult.
    startActivityForResult(intent, 1);
  }

  private void sendFileCodeToPage(String code) {
    // The code sits inside double quotes in the script. Base64 with NO_WRAP contains no quotes or
    // line breaks, so it passes through unchanged.
    webView.loadUrl("javascript:filecodecallback(\"" + code + "\")");
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // A cancelled pick or a missing result sends nothing to the page.
    if (requestCode == 1 && resultCode == RESULT_OK) {
      if (data != null) {
        // Glide decodes the picked URI and delivers the bitmap here, where it is scaled before
        // encoding.
        Glide.with(FeedBackActivity.this).load(data.getData()).asBitmap().into(new SimpleTarget<Bitmap>() {
          @Override public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
            bitmap = PhotoUtil.scaleBitmap(bitmap);
            sendFileCodeToPage(encodeBitmapToBase64(bitmap));
          }
        });
      }
    }
  }

  public static String encodeBitmapToBase64(Bitmap image) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // PNG is lossless, so the quality value of 100 has no effect. NO_WRAP keeps the output on one
    // line for the script call.
    image.compress(Bitmap.CompressFormat.PNG, 100, baos);
    byte[] b = baos.toByteArray();
    String imageEncoded = Base64.encodeToString(b, Base64.NO_WRAP);
    return imageEncoded;
  }

  @Override protected void onDestroy() {
    super.onDestroy();
  }
}
