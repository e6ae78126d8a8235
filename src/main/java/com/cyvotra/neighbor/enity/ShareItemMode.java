/*
 * Share entry with an id, type, title, content, image path, share path and product id.
 */
package com.cyvotra.neighbor.enity;

public class ShareItemMode {
	public String ShareID;
	public String Type;
	public String Title;
	public String ShareContent;
	public String ImagePath;
	public String SharePath;
	public String ProductID;
}
