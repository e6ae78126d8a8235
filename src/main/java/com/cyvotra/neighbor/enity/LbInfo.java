/*
 * Entry with ids and separate pc, iOS and Android targets; sort is a String, so numeric ordering
 * needs parsing.
 */
package com.cyvotra.neighbor.enity;

public class LbInfo {
	public String title;
    public String id;
    public String channel;
    public String businesstype;
    public String sort;
    public String businessid;
    public String pcurl;
    public String iosfuncid;
    public String androidfuncid;
    public String androidurl;
}
