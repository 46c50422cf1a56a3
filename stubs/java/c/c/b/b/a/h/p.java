// Stand-in for Play Core tasks: Task (obfuscated c.c.b.b.a.h.p).
package c.c.b.b.a.h;

public class p<T> {
	public final j<T> b = new j<>();
	public boolean complete;
	public T result;
	public Exception exception;

	/** setResult */
	public void a(T value) {
		synchronized (this) {
			complete = true;
			result = value;
		}
		b.b(this);
	}

	/** setException */
	public void b(Exception e) {
		synchronized (this) {
			complete = true;
			exception = e;
		}
		b.b(this);
	}

	/** runs the queued listeners if the task is complete */
	public void c() {
		if (complete) b.b(this);
	}

	/** getResult */
	public synchronized T d() {
		if (exception != null) throw new RuntimeException(exception);
		return result;
	}
}
