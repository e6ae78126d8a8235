/*
 * Channel group with an id, a name, a sort id and a date, and its Main1ListItem categories nested
 * in categoryentity.
 */
package com.cyvotra.neighbor.enity;

import java.util.List;

public class Main1ListEntity {
	public String channelid;
    public String createdate;
    public String channelname;
    public String channelsortid;
    public List<Main1ListItem> categoryentity;
}
