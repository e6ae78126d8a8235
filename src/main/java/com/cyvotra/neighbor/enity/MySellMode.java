/*
 * One order record: payment and order ids and statuses, three timestamps, business type and id,
 * the other party's contact details, and service price data, all as Strings.
 */
package com.cyvotra.neighbor.enity;

public class MySellMode {
	public String payment_id;
    public String order_no;
    public String orderstatus;
    public String userid;
    public String add_time;
    public String submit_time;
    public String complete_time;
    public String payment_status;
    public String business_type;
    public String business_id;
    public String otherpeopleheaderimg;
    public String DemandServerUserId;
    public String usertelephone;
    public String telispublic;
    public String id;
    public String serverid;
    public String servicetitle;
    public String unit;
    public String serviceprice;
    /**
     * payment_num and payment_fee are raw Strings, so any arithmetic on them needs parsing first.
     */
    public String payment_num;
    public String usernickname;
    public String sex;
    public String payment_fee;
}
