/*
 * Response wrapper pairing a return code and message with one DiscountMode, not a list.
 */
package com.cyvotra.neighbor.enity;

public class DiscountInfo {
	public DiscountMode entitys;
    public String msg;
    public String returncode;
}
