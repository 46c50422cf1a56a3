package app.net;

import java.util.ArrayList;

// The parameters of a request, as {key, value} pairs in the order they are put.
public class RequestParams {
	/**
	 * Order is kept and duplicate keys are all sent.
	 */
	public ArrayList<String[]> params = new ArrayList<String[]>();

	public void put(String key, String value) {
		params.add(new String[] { key, value });
	}
}
