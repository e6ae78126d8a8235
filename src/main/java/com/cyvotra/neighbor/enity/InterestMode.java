/*
 * Response envelope with a return code, a message and InterestListMode entries.
 */
package com.cyvotra.neighbor.enity;

import java.util.List;

public class InterestMode {
	public String returncode;
    public String msg;
    public List<InterestListMode> entitys;
}
