/*
 * Fields of one notice record, including push, create and update times, creator and updator, audit
 * state and suggestion, and an isdel flag, all stored as Strings.
 */
package com.cyvotra.neighbor.enity;

public class MessageXtListMode {
	public String noticeid;
    public String businessid;
    public String noticetype;
    public String notice_url;
    public String noticetitle;
    public String notice_pushtime;
    public String createtime;
    public String updatetime;
    public String creator;
    public String updator;
    public String auditstate;
    public String auditsuggest;
    /**
     * isdel is a String rather than a boolean, and nothing here limits its values.
     */
    public String isdel;
    public String noticecontent;
    public String noticederection;
}
