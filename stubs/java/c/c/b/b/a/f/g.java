// Stand-in for Play Core in-app review: the review service (obfuscated c.c.b.b.a.f.g).
package c.c.b.b.a.f;

import android.content.Context;

import c.c.b.b.a.d.o;

public class g {
	public static final c.c.b.b.a.d.f c_4 = new c.c.b.b.a.d.f("PlayCore");
	public final o a = new o();
	public final String b;

	public g(Context context) {
		b = context.getPackageName();
	}
}
