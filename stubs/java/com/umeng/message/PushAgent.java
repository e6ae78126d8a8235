// Stand-in for Umeng push's com.umeng.message.PushAgent (old API; not served by any registry).
// There is no push server here: deliver(String) hands a message JSON to the registered service.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

public class PushAgent {

	/** Intent extra holding the message JSON for the service set by setPushIntentServiceClass. */
	public static final String MESSAGE_BODY = "body";

	private static PushAgent sInstance;
	private Context mContext;
	private boolean mEnabled;
	private Class<?> mServiceClass;

	public static synchronized PushAgent getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PushAgent();
		}
		sInstance.mContext = context.getApplicationContext();
		return sInstance;
	}

	public void enable() {
		mEnabled = true;
	}

	/** Umeng counts app starts on its server; there is none here. */
	public void onAppStart() {
	}

	public void setPushIntentServiceClass(Class<?> serviceClass) {
		mServiceClass = serviceClass;
	}

	/** Stand-in only: what the push server would do. Starts the registered service with the message. */
	public void deliver(String messageJson) {
		if (!mEnabled || mServiceClass == null) {
			return;
		}
		mContext.startService(new Intent(mContext, mServiceClass).putExtra(MESSAGE_BODY, messageJson));
	}
}
