// Stand-in for the Yuntongxun demo UI's com.yuntongxun.ecdemo.ui.contact.ContactLogic (not served by any
// registry).
package com.yuntongxun.ecdemo.ui.contact;

public class ContactLogic {

	/** There is no customer service here: every session is with a user. */
	public static boolean isCustomService(String sessionId) {
		return false;
	}
}
