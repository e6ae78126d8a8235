/*
 * Response envelope with a return code, a message and a list of HomeCommentItemMode comments.
 */
package com.cyvotra.neighbor.enity;

import java.util.List;

public class HomeCommentMode {
	public String returncode;
	public String msg;
	public List<HomeCommentItemMode> entitys;
}
