/*
 * Envelope with two lists of the same ShopDetailsListTopMode type, coupons and welfare, used in
 * place of entitys.
 */
package com.cyvotra.neighbor.enity;

import java.util.List;

public class ShopDetailsListMode {
	public String returncode;
    public String msg;
    public List<ShopDetailsListTopMode> coupons;
    public List<ShopDetailsListTopMode> welfare;
}
