// Stand-in for Umeng social share's com.umeng.socialize.sso.UMSsoHandler (old API; not served).
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

	public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
