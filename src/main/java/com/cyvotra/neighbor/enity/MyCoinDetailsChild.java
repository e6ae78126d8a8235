/*
 * One coin transaction line with ids, dates, getway fields, a coin count, income, expenditure and
 * month, all kept as Strings.
 */
package com.cyvotra.neighbor.enity;

public class MyCoinDetailsChild {
	public String cid;
    public String cdate;
    public String getwawtext;
    public String coinnum;
    public String ctype;
    public String createdate;
    public String cText;
    public String getway;
    public String income;
    public String expenditure;
    public String month;
}
