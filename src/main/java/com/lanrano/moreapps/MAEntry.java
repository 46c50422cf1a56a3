/*
 * Serializable record of one app in the more-apps list, stored inside DB's entries.
 */
package com.lanrano.moreapps;

import java.io.Serializable;

// One app of the more-apps list.
public class MAEntry implements Serializable {
	/**
	 * Held fixed so cached lists deserialize across compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	public String pack;
	public String title;
	public String marketId;
	public String marketWebId;
	public String desc;
	public int order;
	public int category;
	public long modified;
	public long imageModified;
	public boolean isPaid;
}
