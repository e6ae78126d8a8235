/*
 * Response envelope pairing a list of ImUserDataMode records with a message and a return code.
 */
package com.cyvotra.neighbor.enity;

import java.util.List;

public class ImUserDataInfo {
	public List<ImUserDataMode> entitys;
    public String msg;
    public String returncode;
}
