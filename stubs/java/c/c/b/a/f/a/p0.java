// Stand-in for the Google Mobile Ads SDK: flag values (obfuscated); every flag answers its default.
package c.c.b.a.f.a;

public class p0 {
	public <T> T a(b0<T> flag) {
		return flag.a;
	}
}
