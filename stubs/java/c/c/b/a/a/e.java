// Stand-in for the Google Mobile Ads SDK: AdSize (obfuscated c.c.b.a.a.e).
package c.c.b.a.a;

public final class e {
	/** SMART_BANNER: full width, height chosen by the screen (-1 / -2 as in the SDK). */
	public static final e h = new e(-1, -2);
	public final int a, b;

	public e(int width, int height) {
		a = width;
		b = height;
	}
}
