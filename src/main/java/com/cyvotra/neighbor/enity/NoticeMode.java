/*
 * Response envelope with a return code, a message and NoticeListMode entries.
 */
package com.cyvotra.neighbor.enity;

import java.util.List;

public class NoticeMode {
	public String returncode;
    public String msg;
    public List<NoticeListMode> entitys;
}
