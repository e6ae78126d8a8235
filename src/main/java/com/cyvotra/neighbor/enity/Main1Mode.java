/*
 * Top of a three-level tree: Main1Mode holds Main1ListEntity channels, which hold Main1ListItem
 * categories.
 */
package com.cyvotra.neighbor.enity;

import java.util.List;

public class Main1Mode {
	public String returncode;
    public String msg;
    public List<Main1ListEntity> entitys;
}
