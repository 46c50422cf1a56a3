/*
 * Shared context for the overlay: the container it is added to, the manager that owns the loader,
 * an optional resource source, the controller and a shown flag. getMoreApps asks the manager for
 * its lazily created loader in the manager's current mode and returns null without a manager;
 * findResources returns null without a resource source. OverlayStyle collects the visual defaults
 * that MoreAppsView and OverlayController read.
 */
package app.moreapps;

import android.graphics.Typeface;
import android.widget.RelativeLayout;

import app.moreapps.loader.MoreAppsLoader;
import app.common.UiHelper;

public class OverlayHolder {
    public RelativeLayout container;
    public MoreAppsManager manager;
    public ResourceSource resourceProvider;
    public OverlayController overlayController;
    public boolean shown = false;

    public interface ResourceSource {
        UiHelper getRes();
    }

    /**
     * No argument is checked here; the getters below handle a null manager or resource source.
     */
    public OverlayHolder(MoreAppsManager ctrl, ResourceSource resourceProvider, RelativeLayout host) {
        manager = ctrl;
        this.resourceProvider = resourceProvider;
        container = host;
    }

    public MoreAppsLoader getMoreApps() {
        if (manager == null) return null;
        return manager.getLoader(manager.mode);
    }

    public UiHelper findResources() {
        return resourceProvider != null ? resourceProvider.getRes() : null;
    }

    public interface Listener {
    }

    /**
     * Mutable style defaults; titleColor is also used by OverlayController as the loading bar's
     * ColorDrawable colour. buttonColors, gradientColors and pressedColors each hold two colours.
     */
    public static class OverlayStyle {
        public int titleSize = 15;
        public int titleColor = 0xFF202020;
        public int headerColor = 0;
        public boolean titleBold = false;
        public String installedLabel;
        public String headerText = null;
        public Typeface titleTypeface = null;
        public int backIcon = 0;

        public int messageColor = 0xFF242831, messagePadding, messageMargin;
        public String freeLabel;

        public int buttonSize = 16, buttonTextSize = 15;
        public int buttonColors[] = { 0xFF121212, 0xFF121212 };
        public String paidLabel;
        public Typeface buttonTypeface = null;

        public int subtitleSize = 13;
        public Typeface subtitleTypeface = null;

        public int backgroundColor = 0xFFFEFEFE;
        public int accentColor = 0xFF424242;
        public int borderColor = 0xFF2A2A2A;
        public int hintSize = 13;
        public int cornerRadius = 20;
        public String errorText;
        public int gradientColors[] = { 0xFF212121, 0xFF000000 };
        public int pressedColors[] = { 0xFF212121, 0xFF000000 };
        public boolean dismissOnTap = false;
        public int offsetX = 0;
        public int minHeight = 48;
        public int maxHeight = 72;
    }

    /**
     * OverlayController casts its listener to this class, so any listener passed to it must be a
     * DefaultCallback or a subclass.
     */
    public static class DefaultCallback implements OverlayHolder.Listener {
    }
}
