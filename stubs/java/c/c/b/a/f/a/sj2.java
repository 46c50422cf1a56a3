// Stand-in for the Google Mobile Ads SDK: initialization status (obfuscated sj2).
package c.c.b.a.f.a;

public class sj2 {
	public sj2(rj2 manager) {
	}
}
