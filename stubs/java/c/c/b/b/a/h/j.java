// Stand-in for Play Core tasks: a task's listener queue (obfuscated c.c.b.b.a.h.j).
package c.c.b.b.a.h;

import java.util.ArrayList;

public class j<T> {
	public final ArrayList<f<T>> listeners = new ArrayList<>();

	public synchronized void a(f<T> listener) {
		listeners.add(listener);
	}

	/** hands the complete task to every queued listener once */
	public void b(p<T> task) {
		ArrayList<f<T>> due;
		synchronized (this) {
			due = new ArrayList<>(listeners);
			listeners.clear();
		}
		for (f<T> l : due) l.a(task);
	}
}
