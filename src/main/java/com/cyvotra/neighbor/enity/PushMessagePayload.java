/*
 * Joins a display_type String with the PushMessageBody and PushMessageExtra objects.
 */
package com.cyvotra.neighbor.enity;

public class PushMessagePayload {
	public String display_type;

	public PushMessageBody body;
	public PushMessageExtra extra;
}
