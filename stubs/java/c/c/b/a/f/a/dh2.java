// Stand-in for the Google Mobile Ads SDK: the SDK's singletons (obfuscated dh2).
package c.c.b.a.f.a;

public class dh2 {
	public static final dh2 j = new dh2();
	public final p0 f = new p0();
}
