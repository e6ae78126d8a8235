// Stand-in for Umeng push's com.umeng.message.UmengRegistrar (old API; not served by any registry).
// The registration id is made once on this device and kept in the app's preferences.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UmengRegistrar {

	public static String getRegistrationId(Context context) {
		SharedPreferences sp = context.getSharedPreferences("umeng_message", Context.MODE_PRIVATE);
		String id = sp.getString("registration_id", "");
		if (id.equals("")) {
			id = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("registration_id", id).commit();
		}
		return id;
	}
}
