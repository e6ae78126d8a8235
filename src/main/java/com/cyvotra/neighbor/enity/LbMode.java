/*
 * Response envelope with a return code, a message and a list of LbInfo entries.
 */
package com.cyvotra.neighbor.enity;

import java.util.List;

public class LbMode {
	public String returncode;
    public String msg;
    public List<LbInfo> entitys;
}
