/*
 * Serializable category entry with a title, content, image, per-platform URLs and func ids, a
 * chlid and a redirect type.
 */
package com.cyvotra.neighbor.enity;

import java.io.Serializable;

public class Main1ListItem implements Serializable {
	
	public String category_title;
    public String categoryid;
    public String categorty_content;
    public String imageurl;
    public String iosurl;
    public String androidurl;
    public String iosfuncid;
    public String androidfuncid;
    public String chlid;
    public String redirecttype;
    /**
     * The only int here, so it is 0 when never set, while the String fields stay null.
     */
    public int sort_id;

}
