/*
 * Five public Strings: id, addtime, nickname, user id and header image path.
 */
package com.cyvotra.neighbor.enity;

public class JsMode {
	public String id;
    public String addtime;
    public String nickname;
    public String userid;
    public String userheaderimagepath;
}
