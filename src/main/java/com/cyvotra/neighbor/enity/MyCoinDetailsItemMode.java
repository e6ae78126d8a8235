/*
 * Month group with income and expenditure Strings and its MyCoinDetailsChild lines in entitys.
 */
package com.cyvotra.neighbor.enity;

import java.util.List;

public class MyCoinDetailsItemMode {
	public String month;
    public String income;
    public String expenditure;
    public List<MyCoinDetailsChild> entitys;
}
