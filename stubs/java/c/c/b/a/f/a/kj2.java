// Stand-in for the Google Mobile Ads SDK: a built ad request (obfuscated kj2).
package c.c.b.a.f.a;

public class kj2 {
	public final nj2 a;

	public kj2(nj2 params) {
		a = params;
	}
}
