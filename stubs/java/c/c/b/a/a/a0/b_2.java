// Stand-in for the Google Mobile Ads SDK: RewardedVideoAdListener (obfuscated c.c.b.a.a.a0.b).
package c.c.b.a.a.a0;

import c.c.b.a.f.a.hh;

public interface b_2 {
	void n0();         // opened
	void G();          // started
	void I();          // left application
	void l0();         // closed
	void w0();         // loaded
	void h0(int code); // failed to load
	void m0();         // completed
	void x0(hh item);  // rewarded
}
