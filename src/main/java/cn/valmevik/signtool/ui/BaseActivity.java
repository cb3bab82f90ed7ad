/*
 * Supplies shared behavior for the app's activities: a non-cancelable progress dialog, one reused
 * toast, soft keyboard display and opening the feedback page. The lifecycle overrides report to
 * Umeng analytics in onResume and onPause and start push in onCreate. onActivityResult forwards
 * results to UMShareAPI. Subclasses must call super.onCreate before using the dialog, because it
 * is only built there.
 */
package cn.valmevik.signtool.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.valmevik.signtool.R;
import cn.valmevik.signtool.utils.AppUtil;

import com.ta.utdid2.device.UTDevice;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;

import java.text.MessageFormat;

public class BaseActivity extends AppCompatActivity {
    public AlertDialog progressDialog;
    Toast toast;

    /**
     * Does nothing until onCreate has built the dialog. The window is restyled only after show(),
     * once the dialog has installed its own content. It gets a transparent background and the
     * progress_dialog layout, and dimAmount 0.2 keeps the backdrop only lightly dimmed.
     */
    public void showProgressDialog() {
        if (progressDialog != null) {
            progressDialog.show();
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            progressDialog.getWindow().setContentView(R.layout.progress_dialog);
            WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
            params.dimAmount = 0.2f;
            progressDialog.getWindow().setAttributes(params);
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setCancelable(false) stops back presses and outside taps from closing the dialog, so
        // dismissProgressDialog is the way to hide it.
        progressDialog = new AlertDialog.Builder(this).setCancelable(false).create();
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Reuses one Toast, so a new message replaces the current text instead of queueing another
     * toast behind it.
     */
    public void showToast(String note) {
        if (toast == null) {
            toast = Toast.makeText(this, note, Toast.LENGTH_SHORT);
        } else {
            toast.setText(note);
        }
        toast.show();
    }

    /**
     * 显示软件盘
     */
    public void showSoftInputView(View view) {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks the keyboard to stay open until it is explicitly hidden.
        manager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to super first and then to UMShareAPI, so that library receives results
        // for activities it launched from here.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 打开反馈页
     */
    public void openFeedback() {
        Intent intent = new Intent(this, FeedBackActivity.class);
        // The page's address is the system property signtool.feedback, by default the given one.
        // MessageFormat fills {0} to {3} with the app version, OS release, device model and device
        // id. The other query values stay as written.
        String url = MessageFormat.format(System.getProperty("signtool.feedback", "http://c.51wnl.com/wnl_feedback_new/android.html") + "?appid=YOUR_APP_ID&pushToken=&appver={0}&osver={1}&deviceType={2}&userId=&deviceId={3}", AppUtil.getVersionName(), Build.VERSION.RELEASE, Build.MODEL, UTDevice.getUtdid(this));
        // FeedBackActivity receives the formatted address as the "url" extra.
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
