// Stand-in for Umeng social share's com.umeng.socialize.bean.SHARE_MEDIA (old API; not served).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE
}
