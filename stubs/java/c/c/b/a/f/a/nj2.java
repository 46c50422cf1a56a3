// Stand-in for the Google Mobile Ads SDK: ad request parameters (obfuscated nj2): test devices and network extras.
package c.c.b.a.f.a;

import android.os.Bundle;

import java.util.Collection;
import java.util.HashSet;

public class nj2 {
	public final Collection<String> d = new HashSet<>();
	public final Bundle b = new Bundle();
}
