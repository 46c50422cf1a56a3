// Stand-in for the Google Mobile Ads SDK: RewardItem (obfuscated hh).
package c.c.b.a.f.a;

public class hh {
}
