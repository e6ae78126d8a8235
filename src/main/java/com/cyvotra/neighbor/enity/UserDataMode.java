/*
 * Flat user profile that carries its own returncode and msg instead of nesting under an entitys
 * list; every field is a public String and stays null until set.
 */
package com.cyvotra.neighbor.enity;

public class UserDataMode {
	public String usernickname;
    public String userlocktime;
    public String userheadercompareimagepath;
    /**
     * userlat and its partner userlng are far apart in the field list, and both are Strings that
     * callers must parse.
     */
    public String userlat;
    public String userid;
    public String usertelephone;
    public String useraddress;
    public String useridno;
    public String userpositionauthentication;
    
    public String userinterest;
    
  public String     usercreatetime;
  /**
   * host is stored apart from the image path fields, and nothing here combines them.
   */
  public String     host;
  public String     userbirthday;
  public String     usersex;
  public String     key;
  public String     userlng;
 public String      userpassword;
 public String      userapprovalcomment;
  public String     userinvitationcode;
  public String     userstate;
  public String     userupdatetime;
  public String     usercomment;
  public String     userloginname;
  public String     userheaderimagepath;
  public String     userneighborhoodid;
  public String    userneighborhoodname;
  public String     useremail;
  
  public String msg;
  public String returncode;
}
