/*
 * Keeps three tab fragments in one container. It switches by hiding the others and then showing
 * the chosen one, or adding it on first use under the tag "tab" plus its index. The tabs array and
 * currentTab are shared state: onCreate refills the array from the FragmentManager, and
 * handleIntent and onClick both route into selectTab, which updates that state and the labels'
 * selected look.
 */
package cn.valmevik.signtool.ui;

import android.content.Intent;
import android.os.Bundle;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.valmevik.signtool.R;
import cn.valmevik.signtool.ui.Fragment.BaziFragment;
import cn.valmevik.signtool.ui.Fragment.SignCustomFragment;
import cn.valmevik.signtool.ui.Fragment.SignFragment;
import cn.valmevik.signtool.utils.Logger;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

/**
 * The main screen: the three tabs (签名, 定制, 八字) under one title bar with the user-centre entry.
 * The extra "tab" selects a tab; the extra "bundledAppUrl" is downloaded once the screen opens.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * A slot's index is also its tag suffix; null means that tab has not been added yet.
     */
    private final Fragment[] tabs = new Fragment[3];
    private TextView[] tabViews;
    /**
     * Starts at -1 so the first selectTab call is never skipped as a repeat.
     */
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabViews = new TextView[]{(TextView) findViewById(R.id.tv_tab_sign),
                (TextView) findViewById(R.id.tv_tab_custom), (TextView) findViewById(R.id.tv_tab_bazi)};
        for (TextView tabView : tabViews) {
            tabView.setOnClickListener(this);
        }
        findViewById(R.id.iv_user).setOnClickListener(this);
        // After a screen turn the FragmentManager has restored the tabs: take them back by tag.
        int shown = 0;
        for (int i = 0; i < tabs.length; i++) {
            tabs[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (tabs[i] != null && !tabs[i].isHidden()) {
                shown = i;
            }
        }
        // Only a fresh start reads the intent; after recreation the restored tab is reselected and
        // the intent is not handled again.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        } else {
            selectTab(shown);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Without a tab extra the current tab stays, or tab 0 before any is shown; selectTab
        // ignores values outside 0 to 2.
        selectTab(intent.getIntExtra("tab", currentTab < 0 ? 0 : currentTab));
        String bundledAppUrl = intent.getStringExtra("bundledAppUrl");
        if (!TextUtils.isEmpty(bundledAppUrl)) {
            // Removing the extra stops the same intent object from starting the download twice.
            intent.removeExtra("bundledAppUrl");
            downloadBundledApp(bundledAppUrl);
        }
    }

    private Fragment createTab(int index) {
        switch (index) {
            case 0:
                return new SignFragment();
            case 1:
                return new SignCustomFragment();
            default:
                return new BaziFragment();
        }
    }

    public void selectTab(int index) {
        // An invalid index or the tab already shown returns at once, so tapping the current tab
        // does nothing.
        if (index < 0 || index >= tabs.length || index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            if (i != index && tabs[i] != null) {
                transaction.hide(tabs[i]);
            }
        }
        // A tab is built only on its first visit and afterwards just hidden, so its fragment and
        // state are kept across switches.
        if (tabs[index] == null) {
            tabs[index] = createTab(index);
            transaction.add(R.id.fl_content, tabs[index], "tab" + index);
        } else {
            transaction.show(tabs[index]);
        }
        // commitAllowingStateLoss lets a switch from onNewIntent go through after state was saved,
        // though such a change can be lost on restore.
        transaction.commitAllowingStateLoss();
        currentTab = index;
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == index);
        }
    }

    private void downloadBundledApp(String url) {
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = getFilesDir();
        }
        String name = Uri.parse(url).getLastPathSegment();
        // A URL with no path segment, such as a bare host, saves to bundled.apk.
        String path = new File(dir, name == null ? "bundled.apk" : name).getAbsolutePath();
        // Only completion and errors are logged; the downloaded file is not used further here.
        FileDownloader.getImpl().create(url).setPath(path).setListener(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                Logger.log("bundledApp", "downloaded " + task.getTargetFilePath());
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                Logger.log("bundledApp", "" + e);
            }

            @Override
            protected void warn(BaseDownloadTask task) {
            }
        }).start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_tab_sign:
                selectTab(0);
                break;
            case R.id.tv_tab_custom:
                selectTab(1);
                break;
            case R.id.tv_tab_bazi:
                selectTab(2);
                break;
            case R.id.iv_user:
                startActivity(new Intent(this, UserCenterActivity.class));
                break;
            default:
                break;
        }
    }
}
