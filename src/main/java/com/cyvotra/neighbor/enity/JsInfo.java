/*
 * Response envelope holding JsMode entries alongside a message and a return code.
 */
package com.cyvotra.neighbor.enity;

import java.util.List;

public class JsInfo {
	public List<JsMode> entitys;
    public String msg;
    public String returncode;
}
