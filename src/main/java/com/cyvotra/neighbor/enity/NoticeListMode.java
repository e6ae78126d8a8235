/*
 * One notice with an id, title, push time, type, URL, direction and content, all as public
 * Strings.
 */
package com.cyvotra.neighbor.enity;

public class NoticeListMode {
	public String noticeid;
    public String noticetitle;
    public String notice_pushtime;
    public String noticetype;
    public String notice_url;
    public String noticederection;
    public String noticecontent;
}
