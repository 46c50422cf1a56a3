/*
 * Orders entries by their order field descending, so a higher order value sorts first; equal
 * values compare as zero.
 */
package app.moreapps.loader;

import com.lanrano.moreapps.MAEntry;

import java.util.Comparator;

public class EntryOrderComparator implements Comparator<MAEntry> {

	@Override
	public int compare(MAEntry arg0, MAEntry arg1) {
        int id0 = arg0.order;
        int id1 = arg1.order;
        if(id0 < id1) return 1;
        if(id0 > id1) return -1;
		return 0;
	}
}
