// Stand-in for Umeng social share's com.umeng.socialize.weixin.media.CircleShareContent (old API; not served).
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/** Content shared to the WeChat moments (朋友圈). */
public class CircleShareContent extends BaseShareContent {
}
