// Stand-in for Umeng social share's com.umeng.socialize.weixin.media.WeiXinShareContent (old API; not served).
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/** Content shared to a WeChat friend. */
public class WeiXinShareContent extends BaseShareContent {
}
