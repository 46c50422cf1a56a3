/*
 * Sorts string arrays by their second element, descending; shorter arrays throw.
 */
package app.moreapps.loader;

import java.util.Comparator;

public class StringArrayComparator implements Comparator<String[]> {

	@Override
	public int compare(String[] arg0, String[] arg1) {
		return arg1[1].compareTo(arg0[1]);
	}
}
