// Stand-in for the Google Mobile Ads SDK: AdRequest (obfuscated c.c.b.a.a.d) and its Builder.
package c.c.b.a.a;

import android.os.Bundle;

import c.c.b.a.f.a.kj2;
import c.c.b.a.f.a.nj2;

public final class d {
	public final kj2 a;

	public d(a_2 builder) {
		a = new kj2(builder.a);
	}

	public static final class a_2 {
		public final nj2 a = new nj2();

		/** addNetworkExtrasBundle */
		public a_2 a(Class<?> adapter, Bundle extras) {
			a.b.putBundle(adapter.getName(), extras);
			return this;
		}
	}
}
