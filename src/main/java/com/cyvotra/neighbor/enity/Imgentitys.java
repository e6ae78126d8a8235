/*
 * Serializable image record with an id, a path, a businesstype and two host Strings that are kept
 * apart from the path.
 */
package com.cyvotra.neighbor.enity;

import java.io.Serializable;

public class Imgentitys implements Serializable {
	public String imgid;
    public String imgpath;
    public String businesstype;
    public String thumbnailhost;
    public String comparedhost;
}
