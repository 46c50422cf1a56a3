// Stand-in for the Google Mobile Ads SDK: AdListener (obfuscated c.c.b.a.a.b).
package c.c.b.a.a;

public abstract class b_2 {
	/** onAdFailedToLoad */
	public void g(int errorCode) {}
	/** onAdLoaded */
	public void u() {}
	/** onAdOpened */
	public void y() {}
	/** onAdClosed */
	public void e() {}
}
