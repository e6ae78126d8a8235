/*
 * Notification content: title, text, ticker, sourceurl, after_open, and vibrate, lights and sound
 * switches, all held as Strings.
 */
package com.cyvotra.neighbor.enity;

public class PushMessageBody {
	public String title;
	public String text;

	public String ticker;    //顶部通知显示的内容
	public String play_vibrate;
	public String sourceurl;
	public String after_open;
	public String play_lights;
	public String play_sound;
}
