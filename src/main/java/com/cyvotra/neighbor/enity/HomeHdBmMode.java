/*
 * Serializable envelope of HomeHdBmItem entries plus allcount, a String that nothing here checks
 * against the list size.
 */
package com.cyvotra.neighbor.enity;

import java.io.Serializable;
import java.util.List;

public class HomeHdBmMode implements Serializable {
	public String returncode;
    public String msg;
    public String allcount;
    public List<HomeHdBmItem> entitys;
}
