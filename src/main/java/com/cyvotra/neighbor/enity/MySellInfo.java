/*
 * Response envelope pairing MySellMode order records with a message and a return code.
 */
package com.cyvotra.neighbor.enity;

import java.util.List;

public class MySellInfo {
	public List<MySellMode> entitys;
    public String msg;
    public String returncode;
}
