// Stand-in for the Yuntongxun IM SDK's com.yuntongxun.ecsdk.ECInitParams (not served by any registry).
package com.yuntongxun.ecsdk;

public class ECInitParams {

	public enum LoginAuthType {
		NORMAL_AUTH
	}

	public enum LoginMode {
		FORCE_LOGIN
	}
}
