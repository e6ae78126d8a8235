/*
 * Response envelope of MyDiscountListMode entries with a return code and a message.
 */
package com.cyvotra.neighbor.enity;

import java.util.List;

public class MyDiscountMode {
	public String returncode;
    public String msg;
    public List<MyDiscountListMode> entitys;
}
