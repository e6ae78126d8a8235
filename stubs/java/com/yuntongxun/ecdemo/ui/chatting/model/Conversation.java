// Stand-in for the Yuntongxun demo UI's com.yuntongxun.ecdemo.ui.chatting.model.Conversation (not served by
// any registry): one chat partner with the latest message.
package com.yuntongxun.ecdemo.ui.chatting.model;

public class Conversation {

	private final String sessionId;
	private String username;
	private final String content;
	private String imgicon;

	public Conversation(String sessionId, String username, String content) {
		this.sessionId = sessionId;
		this.username = username;
		this.content = content;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/** The latest message. */
	public String getContent() {
		return content;
	}

	public String getImgicon() {
		return imgicon;
	}

	public void setImgicon(String imgicon) {
		this.imgicon = imgicon;
	}
}
