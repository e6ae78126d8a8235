/*
 * Serializable position with an id, a name, and lat and lng Strings.
 */
package com.cyvotra.neighbor.enity;

import java.io.Serializable;

public class ShequItemMode implements Serializable {
	/**
	 * This fixed id keeps earlier serialized copies loadable after the class is recompiled.
	 */
	private static final long serialVersionUID = 1L;
	public String positionid;
	public String positionname;
	public String lat;
	public String lng;
}
