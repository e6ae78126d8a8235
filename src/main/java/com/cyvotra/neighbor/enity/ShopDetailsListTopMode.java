/*
 * One product offer: shop id, title, content, old and new price, three coupon counts, dates, type,
 * image, tip and state fields, all as Strings.
 */
package com.cyvotra.neighbor.enity;

public class ShopDetailsListTopMode {
	public String ShopId;
    public String ProductTitle;
    public String productContent;
    public String OldPrice;
    public String NewPrice;
    /**
     * The three counts are separate Strings, and nothing here keeps them consistent with one
     * another.
     */
    public String ShengyucouponsCount;
    public String yijingBeiqiangCouponsCount;
    public String AllCouponsCount;
    public String id;
    public String BeginDate;
    public String EndDate;
    public String CreateDate;
    public String ProductType;
    public String ProductImageUrl;
    public String TipContent;
    public String stateId;
    public String stateText;
    public String Sended;
    public String couponsstate;
}
