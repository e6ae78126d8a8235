// Stand-in for the Yuntongxun demo UI's com.yuntongxun.ecdemo.common.CCPAppManager (not served by any
// registry): keeps the IM account and opens the chat screen.
package com.yuntongxun.ecdemo.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.yuntongxun.ecdemo.core.ClientUser;
import com.yuntongxun.ecdemo.ui.chatting.ChattingActivity;

public class CCPAppManager {

	private static ClientUser sClientUser;

	public static void setClientUser(ClientUser user) {
		sClientUser = user;
	}

	public static ClientUser getClientUser() {
		return sClientUser;
	}

	/** Opens the chat with sessionId (shown as username); userdata says what the chat is about. */
	public static void startChattingAction(Context context, String sessionId, String username, String userdata) {
		Intent intent = new Intent(context, ChattingActivity.class);
		intent.putExtra(ChattingActivity.RECIPIENTS, sessionId);
		intent.putExtra(ChattingActivity.CONTACT_USER, username);
		intent.putExtra(ChattingActivity.USER_DATA, userdata);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void startCustomerServiceAction(Context context, String event) {
		startChattingAction(context, event, event, "");
	}
}
