// Stand-in for Play Core tasks: OnCompleteListener (obfuscated c.c.b.b.a.h.a).
package c.c.b.b.a.h;

public interface a_2<T> {
	void a(p<T> task);
}
