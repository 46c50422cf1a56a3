// Stand-in for the Google Mobile Ads SDK: ad request parcel (obfuscated fg2).
package c.c.b.a.f.a;

public class fg2 {
}
