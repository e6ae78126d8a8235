/*
 * Response envelope with a return code, a message and a list of HomeListItemMode entries.
 */
package com.cyvotra.neighbor.enity;

import java.util.List;

public class HomeDetailsListMode {
	public String returncode;
    public String msg;
    public List<HomeListItemMode> entitys;
}
