// Stand-in for the Google Play services: ObjectWrapper (obfuscated c.c.b.a.d.b).
package c.c.b.a.d;

public final class b_2<T> {
	public final T a;

	public b_2(T object) {
		a = object;
	}
}
