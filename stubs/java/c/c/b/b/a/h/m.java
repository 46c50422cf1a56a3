// Stand-in for Play Core tasks: TaskCompletionSource (obfuscated c.c.b.b.a.h.m).
package c.c.b.b.a.h;

public class m<T> {
	public final p<T> a = new p<>();
}
