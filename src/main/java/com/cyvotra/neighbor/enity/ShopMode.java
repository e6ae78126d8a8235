/*
 * Response envelope with a return code, a message and a list of ShopItemMode shops.
 */
package com.cyvotra.neighbor.enity;

import java.util.List;

public class ShopMode {
	public String returncode;
    public String msg;
    public List<ShopItemMode> entitys;
}
