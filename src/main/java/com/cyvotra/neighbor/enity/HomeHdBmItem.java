/*
 * Serializable record of one person in a HomeHdBmMode list: user id, name, image, sex, mobile,
 * creation date and acid.
 */
package com.cyvotra.neighbor.enity;

import java.io.Serializable;

public class HomeHdBmItem implements Serializable {
	public String userid;
    public String name;
    public String headerimg;
    public String sex;
    public String mobile;
    public String createdate;
    public String acid;
}
