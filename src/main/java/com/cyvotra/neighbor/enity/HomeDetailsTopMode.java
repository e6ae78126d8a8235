/*
 * Serializable envelope whose Main1ListItem entries are also Serializable, so the whole object can
 * be serialized when the list implementation allows it.
 */
package com.cyvotra.neighbor.enity;

import java.io.Serializable;
import java.util.List;

public class HomeDetailsTopMode implements Serializable {
	
	public String returncode;
    public String msg;
    public List<Main1ListItem> entitys;
}
