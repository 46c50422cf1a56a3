// Stand-in for the Google Mobile Ads SDK: initialization status (obfuscated sj2).
package c.c.b.a.f.a;

public class sj2 {
	public final rj2 a;

	public sj2(rj2 manager) {
		a = manager;
	}
}
