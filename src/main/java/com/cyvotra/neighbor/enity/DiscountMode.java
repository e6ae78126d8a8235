/*
 * Plain holder of six public String fields for one discount entry, with no behavior.
 */
package com.cyvotra.neighbor.enity;

public class DiscountMode {
	public String TipContent;
    public String ShopId;
    public String ProductTitle;
    public String CouponsNo;
    public String Id;
    public String productContent;
}
