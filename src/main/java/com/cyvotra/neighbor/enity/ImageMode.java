/*
 * Holds a thumbnail host and URL and a compred host and URL as separate Strings; nothing here
 * joins them.
 */
package com.cyvotra.neighbor.enity;

public class ImageMode {
	public String thumbnailhost;
    public String thumbnailimageurl;
    public String compredhost;
    public String compredimageurl;
}
