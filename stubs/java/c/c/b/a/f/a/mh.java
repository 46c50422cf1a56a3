// Stand-in for the Google Mobile Ads SDK: rewarded ad request (obfuscated mh).
package c.c.b.a.f.a;

public class mh {
	public final fg2 a;
	public final String b;

	public mh(fg2 request, String adUnitId) {
		a = request;
		b = adUnitId;
	}
}
