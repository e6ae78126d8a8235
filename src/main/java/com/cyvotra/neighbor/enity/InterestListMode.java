/*
 * One interest option; sort is an int that defaults to 0 when unset, and selected is a String.
 */
package com.cyvotra.neighbor.enity;

public class InterestListMode {
	public String ittid;
    public String ittname;
    public int sort;
    public String selected;
}
