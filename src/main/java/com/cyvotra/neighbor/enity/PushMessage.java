/*
 * Top of a push request tree: keys, timestamp, mode, description, type and target device tokens,
 * with the nested PushMessagePayload.
 */
package com.cyvotra.neighbor.enity;

public class PushMessage {
	public String appKey;
	public String validation_token;

	public PushMessagePayload payload;

	public String timestamp;
	public String production_mode;
	public String description;    //消息描述
	public String type;    //消息发送类型
	public String device_tokens;    //设备Token
}
