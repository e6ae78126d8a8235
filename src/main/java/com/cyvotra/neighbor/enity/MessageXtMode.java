/*
 * Response envelope of MessageXtListMode records with a return code and a message.
 */
package com.cyvotra.neighbor.enity;

import java.util.List;

public class MessageXtMode {
	public String returncode;
    public String msg;
    public List<MessageXtListMode> entitys;
}
