/*
 * Shares a local image by starting an explicit ACTION_SEND intent aimed at a particular app's
 * activity, given by package and class name. Each shareTo method builds the intent in
 * buildShareIntent, sets the component and starts it for result with its own request code (1000,
 * 1002, 1003), so the caller's onActivityResult can tell them apart. Any exception, such as
 * ActivityNotFoundException when the target is not installed, is caught and turned into a toast
 * chosen by package name. cacheShareImage copies an asset image into a cached file and returns its
 * path, ready to pass in as imgPath.
 */
package cn.valmevik.signtool.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import cn.valmevik.signtool.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SystemShareUtils {

    /**
     * Each array holds a package name followed by an activity class name. Index 0 also picks the
     * failure message in toastShareFailure.
     */
    public static String[] wechatShareTarget = new String[]{"com.tencent.mm","com.tencent.mm.ui.tools.ShareImgUI"};
    public static String[] qqShareTarget = new String[]{"com.tencent.mobileqq","com.tencent.mobileqq.activity.JumpActivity"};
    public static String[] wechatTimelineTarget = new String[]{"com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"};
    public static String[] weiboShareTarget = new String[]{"com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity"};


    public static void shareToWechat(Activity context, String imgPath, String content) {
        try {
            Intent intent = buildShareIntent(imgPath);
            intent.setComponent(new ComponentName(wechatShareTarget[0], wechatShareTarget[1]));
            context.startActivityForResult(intent,1000);
        } catch (Exception e) {
            toastShareFailure(SystemShareUtils.wechatShareTarget[0]);
        }
    }

    public static void shareToTimeline(Activity context, String imgPath, String content) {
        try {
            Intent intent = buildShareIntent(imgPath);
            intent.setComponent(new ComponentName(wechatTimelineTarget[0], wechatTimelineTarget[1]));
            // The caption is sent in the extra "Kdescription", while shareToWeibo uses EXTRA_TEXT.
            intent.putExtra("Kdescription", content);
            context.startActivityForResult(intent,1002);
        } catch (Exception e) {
            // The timeline target has the same package as wechatShareTarget, so it shows the same
            // failure message.
            toastShareFailure(SystemShareUtils.wechatShareTarget[0]);
        }
    }

    public static void shareToWeibo(Activity context, String imgPath, String content) {
        try {
            Intent intent = buildShareIntent(imgPath);
            intent.setComponent(new ComponentName(weiboShareTarget[0], weiboShareTarget[1]));
            intent.putExtra(Intent.EXTRA_TEXT, content);
            context.startActivityForResult(intent,1003);
        } catch (Exception e) {
            toastShareFailure(SystemShareUtils.weiboShareTarget[0]);
        }
    }

    /**
     * 构建分享的Intent。
     */
    private static Intent buildShareIntent(String imgPath) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        // A null imgPath makes new File throw NullPointerException, which the calling shareTo
        // method catches and reports as a failed share.
        Uri uri = Uri.fromFile(new File(imgPath));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        return intent;
    }

    /**
     * 根据pkgName提示分享至xx失败的文案提示
     */
    private static void toastShareFailure(String pkgName) {
        // A package not listed here shows no toast.
        switch (pkgName) {
            case "com.tencent.mm":
                Toast.makeText(App.getInstance(), "分享至微信失败", Toast.LENGTH_SHORT).show();
                break;
            case "com.tencent.mobileqq":
                Toast.makeText(App.getInstance(),"分享至QQ失败",Toast.LENGTH_SHORT).show();
                break;
            case "com.sina.weibo":
                Toast.makeText(App.getInstance(),"分享至新浪微博失败",Toast.LENGTH_SHORT).show();
                break;
        }
    }

    public static String cacheShareImage(Context context, String templateItem) {
        String path;
        String cacheDir;
        // Uses the root of external storage when it is mounted, otherwise the app's internal cache
        // directory.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//如果有SD卡，则使用SD卡存储缓存文件
            cacheDir = Environment.getExternalStorageDirectory().toString();
        } else {
            cacheDir =  App.getInstance().getCacheDir().toString();
        }
        // The file name does not depend on templateItem, so once the file exists every call
        // returns it, whatever asset is asked for. The leading dot hides it from ordinary file
        // listings.
        File file = new File(cacheDir + "/." + AuthCode.md5Hex("shareimg") + ".png");
        Log.d("FileUtils","path:"+file.getPath());
        // Reuse depends only on the file existing; its contents are not checked.
        if(file.exists()){//如果缓存文件已经存在，则直接使用缓存
            Log.d("FileUtils","文件已经写入");
            path = file.getPath();
        } else {
            Log.d("FileUtils","文件不存在重新写入");
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = context.getAssets().open(templateItem);//从assets目录读取图片写入缓存文件
                file.createNewFile();
                fos = new FileOutputStream(file);
                byte[] buffer = new byte[1024];
                int byteCount = 0;
                // Copies in 1024-byte chunks until read returns -1 at the end of the asset.
                while ((byteCount = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, byteCount);
                }
                fos.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
                // The streams are closed and a partly written file removed, so the next call
                // writes it again. Failure is reported as an empty string, not null.
                try {
                    if (fos != null) fos.close();
                    if (is != null) is.close();
                } catch (IOException ignored) {
                }
                file.delete();
                return "";
            }
            path = file.getPath();
        }
        return path;
    }

}
