/*
 * Public String fields for one user's profile: id, nickname, sex, telephone, image path and host,
 * alipay and weixin values, key, birthday and timestamps, with no behavior.
 */
package com.cyvotra.neighbor.enity;

public class ImUserDataMode {
	public String usernickname;
    public String userid;
    public String userupdatetime;
    public String usersex;
    public String usermoney;
    public String userheaderimagepath;
    public String compredimghost;
    public String alipay;
    public String weixin;
    public String key;
    public String userbirthday;
    public String usercreatetime;
    public String usertelephone;
}
