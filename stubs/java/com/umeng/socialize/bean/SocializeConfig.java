// Stand-in for Umeng social share's com.umeng.socialize.bean.SocializeConfig (old API; not served).
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {

	private final List<SHARE_MEDIA> mPlatforms = new ArrayList<SHARE_MEDIA>();

	public void setPlatforms(SHARE_MEDIA... platforms) {
		mPlatforms.clear();
		mPlatforms.addAll(Arrays.asList(platforms));
	}

	/** No platform signs in here, so no request code belongs to an SSO handler. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
