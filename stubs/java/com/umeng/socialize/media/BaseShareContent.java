// Stand-in for Umeng social share's com.umeng.socialize.media.BaseShareContent (old API; not served).
package com.umeng.socialize.media;

public abstract class BaseShareContent {

	public String mShareContent;
	public String mTitle;
	public String mTargetUrl;

	public void setShareContent(String content) {
		mShareContent = content;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setTargetUrl(String url) {
		mTargetUrl = url;
	}
}
