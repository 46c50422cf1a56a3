// Stand-in for the Google Mobile Ads SDK: the banner's ad manager holder (obfuscated mj2).
package c.c.b.a.f.a;

public class mj2 {
	public vh2 h;
}
