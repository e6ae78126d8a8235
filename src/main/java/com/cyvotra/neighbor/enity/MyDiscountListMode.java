/*
 * One held discount: validity and creation dates, two coupon ids, product and shop details, and a
 * used state with its text, all Strings with no date parsing.
 */
package com.cyvotra.neighbor.enity;

public class MyDiscountListMode {
	public String BeginDate;
    public String EndDate;
    public String CreateDate;
    public String CouponsNo;
    public String couponsid;
    public String ProductImageUrl;
    public String UsedStateText;
    public String ProductTitle;
    public String ShopName;
    public String UsedState;
    public String TipContent;
    public String productContent;
    public String ShopImage;
    public String ShopId;
}
