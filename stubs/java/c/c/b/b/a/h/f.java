// Stand-in for Play Core tasks: a completion listener bound to its executor (obfuscated c.c.b.b.a.h.f).
package c.c.b.b.a.h;

import java.util.concurrent.Executor;

public class f<T> {
	public final Executor executor;
	public final a_2<T> listener;

	public f(Executor e, a_2<T> l) {
		executor = e;
		listener = l;
	}

	public void a(p<T> task) {
		executor.execute(() -> listener.a(task));
	}
}
