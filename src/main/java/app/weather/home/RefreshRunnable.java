/*
 * Runnable that, when run, makes the host show its overlay by calling showOverlay(true).
 */
package app.weather.home;

public class RefreshRunnable implements Runnable {
    public final HomePagerLayout host;

    public RefreshRunnable(final HomePagerLayout host) {
        this.host = host;
    }

    @Override
    public void run() {
        this.host.showOverlay(true);
    }
}
