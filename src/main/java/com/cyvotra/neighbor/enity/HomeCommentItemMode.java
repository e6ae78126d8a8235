/*
 * Public String fields for one comment entry: the author's ids, names, image paths, comment text,
 * category and target ids, and two separate date strings.
 */
package com.cyvotra.neighbor.enity;

public class HomeCommentItemMode {
	public String addtime;
    public String name;
    public String userid;
    public String fromuserid;
    public String id;
    public String userheaderimagepath;
    public String nickname;
    public String headerimg;
    public String commenttext;
    public String commentcategoryid;
    public String commentdemandserverId;
    public String createdate;
}
