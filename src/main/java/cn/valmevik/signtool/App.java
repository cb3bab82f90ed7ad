/*
 * Sets up the application when the process starts. After the base WPayApplication setup, it stores
 * itself as the static instance and records the default display's size and density. It then
 * fetches online config, sets up the file downloader, registers keys for three sharing platforms
 * and registers for push messages. A successful push registration saves its device token in
 * preferences under "deviceToken".
 */
package cn.valmevik.signtool;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.valmevik.signtool.utils.Logger;
import cn.valmevik.signtool.utils.OnlineConfigUtil;
import cn.valmevik.signtool.utils.SPUtil;

import com.bx.pay.WPayApplication;
import com.liulishuo.filedownloader.FileDownloader;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.PlatformConfig;

public class App extends WPayApplication {
    /**
     * 当前这个类的实例
     */
    public static App instance;
    /**
     * 屏幕的宽
     */
    public static int screenWidth;
    /**
     * 屏幕的高
     */
    public static int screenHeight;
    /**
     * 屏幕分辨率系数
     */
    public static float screenDensity;
    /**
     * 设置Application对象
     */
    @Override
    public void onCreate() {
        // The base class setup runs before any of this app's own setup.
        super.onCreate();
        initialize();

    }
    /**
     * 获取这个类的实例
     */
    public static App getInstance() {
        return instance;
    }
    /**
     * 初始化app
     */
    private void initialize() {
        // getInstance returns null until this line has run.
        instance = this;

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Pixel sizes of the default display read once at startup; nothing here refreshes them
        // later.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        screenDensity = dm.density;

        //初始化在线配置、下载器和分享平台
        OnlineConfigUtil.fetchConfig();
        FileDownloader.setup(getApplicationContext());
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_SINA_WEIBO_APP_KEY", "YOUR_SINA_WEIBO_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

        //友盟推送注册
        registerPush();
    }

    //注册到友盟
    private void registerPush() {
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.register(new IUmengRegisterCallback() {
            // Saves the device token through SPUtil so other code can read it back under the same
            // key.
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                SPUtil.putValue(getApplicationContext(), "deviceToken", deviceToken);
                Logger.log("deviceToken", deviceToken);
            }

            // A failure stores no token, so "deviceToken" stays unset.
            @Override
            public void onFailure(String s1, String s2) {

            }
        });
    }

}
