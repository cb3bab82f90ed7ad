/*
 * Shares a title, text and image to one platform through the Umeng ShareAction. shareImageRes and
 * shareImageFile wrap a resource id or a file in a UMImage and pass it to shareImage, which builds
 * the action differently per platform. Every share reports to the static shareListener. On success
 * the listener shows a toast and records an analytics event for the platform through
 * MobclickAgent; on error it shows a failure toast. The context passed in must be an Activity,
 * since shareImage casts it for ShareAction.
 */
package cn.valmevik.signtool.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cn.valmevik.signtool.App;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;

public class SocialShareUtil {

	public static UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(App.getInstance(), "分享成功", Toast.LENGTH_SHORT).show();
			// QQ and QZONE record the same event. Platforms not listed here still show the success
			// toast but record no event.
			if(platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE) {
				MobclickAgent.onEvent(App.getInstance(), "event_share_qq");
			} else if(platform == SHARE_MEDIA.WEIXIN) {
				MobclickAgent.onEvent(App.getInstance(), "event_share_weixin");
			} else if(platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
				MobclickAgent.onEvent(App.getInstance(), "event_share_weixin_circle");
			} else if(platform == SHARE_MEDIA.SINA) {
				MobclickAgent.onEvent(App.getInstance(), "event_share_sina");
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {

			Toast.makeText(App.getInstance(), "分享失败", Toast.LENGTH_SHORT).show();
		}

		// A cancelled share shows nothing and records no event.
		@Override
		public void onCancel(SHARE_MEDIA platform) {

		}
	};

	/**
	 * 分享资源图片
	 * 
	 * @param activity 分享入口
	 * @param title 分享标题
	 * @param text 分享内容
	 * @param resId 图片资源ID
	 * @param platform 分享平台
	 * @param shareUrl 分享地址
	 */
	public static void shareImageRes(Context activity, String title,
			String text, int resId, SHARE_MEDIA platform, String shareUrl) {
		UMImage umImage = new UMImage(activity, resId);
		shareImage(activity, title, text, umImage, platform, shareUrl);
	}

	/**
	 * 分享文件图片
	 * 
	 * @param activity 分享入口
	 * @param title 分享标题
	 * @param text 分享内容
	 * @param imgFile 图片文件
	 * @param platform 分享平台
	 * @param shareUrl 分享地址
	 */
	public static void shareImageFile(Context activity, String title,
			String text, File imgFile, SHARE_MEDIA platform, String shareUrl) {
		UMImage umImage = new UMImage(activity, imgFile);
		shareImage(activity, title, text, umImage, platform, shareUrl);
	}

	/**
	 * 自定义调用友盟分享组件
	 * 
	 * @param activity 分享入口
	 * @param title 分享标题
	 * @param text 分享内容
	 * @param umImage 图片
	 * @param platform 分享平台
	 * @param shareUrl 分享地址
	 */
	public static void shareImage(Context activity, String title, String text,
			UMImage umImage, SHARE_MEDIA platform, String shareUrl) {
		// For SINA the link is appended to the text rather than set as a target URL. Empty text is
		// first replaced by a space, so text "" and shareUrl "u" give " u".
		if (SHARE_MEDIA.SINA == platform) {
			if(TextUtils.isEmpty(text)) {
				text = " ";
			}
			if (!TextUtils.isEmpty(shareUrl)) {
				text = text + shareUrl;
			}
			new ShareAction((Activity) activity).setPlatform(platform)
					.setCallback(shareListener).withTitle(title)
					.withText(text).withMedia(umImage).share();

		} else {
			// Only QQ without an image leaves withMedia out. Every other platform passes umImage,
			// even when it is null.
			if(umImage == null && SHARE_MEDIA.QQ == platform) {
				new ShareAction((Activity) activity).setPlatform(platform)
						.setCallback(shareListener).withTitle(title)
						.withText(text).withTargetUrl(shareUrl).share();
			} else {
				new ShareAction((Activity) activity).setPlatform(platform)
						.setCallback(shareListener).withTitle(title)
						.withText(text).withTargetUrl(shareUrl).withMedia(umImage)
						.share();
			}
		}
	}

}
