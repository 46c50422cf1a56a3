package com.lanrano.moreapps;

import java.io.Serializable;
import java.util.ArrayList;

// The more-apps list as cached in the cache dir.
public class DB implements Serializable {
	private static final long serialVersionUID = 1L;

	public ArrayList<MAEntry> entries;
	public String lang;
	public String country;
	public String changes;
	public long checked;
	public long checkInterval;
}
