// Stand-in for the Google Mobile Ads SDK: rewarded ad request (obfuscated mh).
package c.c.b.a.f.a;

public class mh {
	public mh(fg2 request, String adUnitId) {
	}
}
