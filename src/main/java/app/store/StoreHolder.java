/*
 * Pairs an AppInfo with a StoreProvider chosen from an integer by createStore. Values the switch
 * doesn't match, including zero and negatives, get GooglePlayStore.
 */
package app.store;

import java.lang.reflect.Method;

public class StoreHolder {

    public static Method setPackageMethod;

    public final AppInfo appInfo;
    /**
     * Not final, so callers can swap the provider after construction.
     */
    public StoreProvider store;
    public static boolean checked;

    public StoreHolder(int mask, AppInfo ai) {
        // createStore reads no instance state, so calling it before appInfo is assigned is
        // harmless.
        StoreProvider sp = createStore(mask);
        store = sp;
        appInfo = ai;
    }

    public final StoreProvider createStore(int mask) {
        // Matches exact values only, and bits are not tested separately: for example 3 matches no
        // case and yields GooglePlayStore.
        switch (mask) {
            case 2:
                return new AmazonStore();
            case 5:
                return new SlideMeStore();
            case 6:
                return new SocioMallStore();
            case 7:
                return new MobangoStore();
            case 9:
                return new SamsungStore();
            case 10:
                return new BlackBerryStore();
            case 12:
                return new XiaomiStore();
            case 13:
                return new WandoujiaStore();
            case 14:
                return new LgStore();
            default:
                return new GooglePlayStore();
        }
    }
}
