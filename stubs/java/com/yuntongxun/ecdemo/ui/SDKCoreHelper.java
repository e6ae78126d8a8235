// Stand-in for the Yuntongxun demo UI's com.yuntongxun.ecdemo.ui.SDKCoreHelper (not served by any registry).
// There is no IM server: logging in makes the account set by CCPAppManager.setClientUser the owner of the
// conversations and messages kept on this device.
package com.yuntongxun.ecdemo.ui;

import android.content.Context;

import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.core.ClientUser;
import com.yuntongxun.ecsdk.ECInitParams;

public class SDKCoreHelper {

	private static String sUserId = "";

	public static void init(Context context, ECInitParams.LoginMode mode) {
		ClientUser user = CCPAppManager.getClientUser();
		sUserId = user == null ? "" : user.getUserId();
	}

	public static void logout() {
		sUserId = "";
		CCPAppManager.setClientUser(null);
	}

	/** The logged-in account, "" when none. */
	public static String getUserId() {
		return sUserId;
	}
}
