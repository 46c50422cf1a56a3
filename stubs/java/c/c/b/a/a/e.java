// Stand-in for the Google Mobile Ads SDK: AdSize (obfuscated c.c.b.a.a.e).
package c.c.b.a.a;

/**
 * There is no width or height here; the SDK's SMART_BANNER sizes itself to the screen.
 */
public final class e {
	/** SMART_BANNER */
	public static final e h = new e();
}
