/*
 * Response envelope with a return code, a message and ShequItemMode positions.
 */
package com.cyvotra.neighbor.enity;

import java.util.List;

public class ShequMode {
	public String returncode;
	public String msg;
	public List<ShequItemMode> entitys;
}
