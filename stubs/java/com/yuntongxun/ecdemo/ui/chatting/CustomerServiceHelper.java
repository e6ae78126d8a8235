// Stand-in for the Yuntongxun demo UI's com.yuntongxun.ecdemo.ui.chatting.CustomerServiceHelper (not served
// by any registry). There is no customer-service server here, so starting one fails.
package com.yuntongxun.ecdemo.ui.chatting;

import com.yuntongxun.ecsdk.ECError;

public class CustomerServiceHelper {

	public static void startService(String sessionId, OnStartCustomerServiceListener listener) {
		listener.onError(new ECError(-1, "没有客服"));
	}

	public interface OnStartCustomerServiceListener {
		void onServiceStart(String event);

		void onError(ECError error);
	}
}
