/*
 * Serializable record of one listing with the owner's details, coordinates, dates, price, state
 * and nested images; every value except the list is a public String.
 */
package com.cyvotra.neighbor.enity;

import java.io.Serializable;
import java.util.List;

public class HomeListItemMode implements Serializable {
	public String id;
    public String title;
    public String createdate;
    public String headerimg;
    public String name;
    public String sex;
    /**
     * Coordinates are Strings, so callers must parse them before doing any numeric work.
     */
    public String lat;
    public String lng;
    public String mobile;
    public String demandtype;
    public String servicecontent;
    public String begindate;
    public String enddate;
    /**
     * Price and unit are separate raw Strings; no numeric format is enforced here.
     */
    public String serviceprice;
    public String unit;
    public String address;
    public String selfintroduction;
    public String servicestate;
    public String age;
    public String userid;
    public String xianshi;
    public String neighborhoodname;
    public String categoryid;
    public String categoryname;
    public String share;
    public String state;
    /**
     * Imgentitys is Serializable, which keeps this object serializable; the list is null until it
     * is set.
     */
    public List<Imgentitys> imgentitys;
}
