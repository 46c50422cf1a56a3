// Stand-in for the Google Mobile Ads SDK: a feature flag with its default value (obfuscated b0).
package c.c.b.a.f.a;

public class b0<T> {
	public final T a;

	public b0(T defaultValue) {
		a = defaultValue;
	}
}
