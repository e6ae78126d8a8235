// Stand-in for Umeng social share's com.umeng.socialize.controller.UMSocialService (old API; not served).
// There is no WeChat here: a post reports to its listener that nothing was shared.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {

	/** Not 200 (shared): the platform's client is not installed. */
	private static final int NOT_SHARED = 40000;

	private final SocializeEntity mEntity;
	private final SocializeConfig mConfig = new SocializeConfig();
	private final Map<Class<?>, BaseShareContent> mMedia = new HashMap<Class<?>, BaseShareContent>();

	UMSocialService(String descriptor) {
		mEntity = new SocializeEntity(descriptor);
	}

	public SocializeConfig getConfig() {
		return mConfig;
	}

	/** Content of one platform; replaces earlier content of the same kind. */
	public void setShareMedia(BaseShareContent content) {
		mMedia.put(content.getClass(), content);
	}

	public void postShare(Activity activity, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		listener.onComplete(platform, NOT_SHARED, mEntity);
	}
}
