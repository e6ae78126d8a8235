package com.cyvotra.neighbor.utils;

import android.content.Context;

import com.cyvotra.neighbor.enity.ShareItemMode;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * Prepares Umeng sharing to WeChat: the two WeChat platforms, and the text, title and link that a
 * share to a friend or to the moments will carry.
 */
public class ShareUtil {

	private static ShareUtil instance;

	public static ShareUtil getInstance(Context context) {
		if (instance == null) {
			instance = new ShareUtil();
		}
		return instance;
	}

	public void addWXPlatfrom() {
		UMServiceFactory.getUMSocialService("com.umeng.share").getConfig()
				.setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
	}

	public void setShareContent(ShareItemMode mode, UMSocialService mController) {
		WeiXinShareContent weixin = new WeiXinShareContent();
		weixin.setShareContent(mode.ShareContent);
		weixin.setTitle(mode.Title);
		weixin.setTargetUrl(mode.SharePath);
		mController.setShareMedia(weixin);

		CircleShareContent circle = new CircleShareContent();
		circle.setShareContent(mode.ShareContent);
		circle.setTitle(mode.Title);
		circle.setTargetUrl(mode.SharePath);
		mController.setShareMedia(circle);
	}
}
