// Stand-in for the Yuntongxun IM SDK's com.yuntongxun.ecsdk.ECError (not served by any registry).
package com.yuntongxun.ecsdk;

public class ECError {

	public final int errorCode;
	public final String errorMsg;

	public ECError(int errorCode, String errorMsg) {
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}
}
