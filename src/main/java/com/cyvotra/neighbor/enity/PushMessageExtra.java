/*
 * Extra data carried inside the payload: an id and a type String.
 */
package com.cyvotra.neighbor.enity;

public class PushMessageExtra {
	public String id;    //唯一ID
	public String type;    //推送状态表现形式
}
