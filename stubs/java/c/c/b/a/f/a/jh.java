// Stand-in for the Google Mobile Ads SDK: rewarded ad listener holder (obfuscated jh).
package c.c.b.a.f.a;

public class jh {
	public c.c.b.a.a.a0.b_2 a;
}
