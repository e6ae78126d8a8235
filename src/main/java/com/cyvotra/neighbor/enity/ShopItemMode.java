/*
 * One shop listing with names, phones, tip and activity text, type, lat and lng, image, address, a
 * distance value that nothing here computes, and two counts, all as Strings.
 */
package com.cyvotra.neighbor.enity;

public class ShopItemMode {
	public String id;
    public String ShopName;
    public String Mobilephone;
    public String TipContent;
    public String Telephone;
    public String ActiveTitle;
    public String ShopInfo;
    public String Shoptype;
    public String lat;
    public String lng;
    public String ShopImage;
    public String CreateDate;
    public String Address;
    public String distance;
    public String usedCount;
    public String fuliCount;
}
