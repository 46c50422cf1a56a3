/*
 * Holds timing values in milliseconds, as they are passed to Handler delays and LocationManager
 * update intervals; any argument of 0 or less takes the default, so a shortTimeout of 0 gives a
 * fastTimeout of 10000.
 */
package app.location;

public class LocationSettings {
    public final long maxLocationAge;
    public final int fastTimeout;
    public final int slowTimeout;
    public final int shortDelay;
    public final int longDelay;

    public LocationSettings(long cacheAge, int shortTimeout, int longTimeout, int shortDelay, int longDelay) {
        this.maxLocationAge = cacheAge > 0 ? cacheAge : (1000 * 60 * 15); // 15 minutes
        this.fastTimeout = shortTimeout > 0 ? shortTimeout : 10000;
        this.slowTimeout = longTimeout > 0 ? longTimeout : 15000;
        this.shortDelay = shortDelay > 0 ? shortDelay : 4000;
        this.longDelay = longDelay > 0 ? longDelay : 8000;
    }
}
