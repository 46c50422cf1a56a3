// Stand-in for the Google Mobile Ads SDK: the interstitial's ad manager holder (obfuscated oj2).
package c.c.b.a.f.a;

public class oj2 {
	public vh2 e;
}
