/*
 * Envelope whose list is named coinList rather than entitys; it holds MyCoinDetailsItemMode month
 * groups.
 */
package com.cyvotra.neighbor.enity;

import java.util.List;

public class MyCoinDetailsMode {
	public String returncode;
    public String msg;
    public List<MyCoinDetailsItemMode> coinList;
}
