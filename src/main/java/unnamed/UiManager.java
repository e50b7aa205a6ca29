package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * Provides access to display, current screen and theme so that
 * consistent appearance can easily be maintained throughout the
 * application.
 *
 */
public final class UiManager {

    /**
     * One shared theme, created at class load.
     */
    private static Theme styles = new Theme();
    private static Display display;
    private static DeviceScreen currentScreen;

    /** Initializes UI with the MIDlet. */
    public static void initDisplay(MIDlet midlet) {
    	// initDisplay must run before showScreen or getDisplay, or they throw
    	// IllegalStateException.
    	if (midlet == null) {
            throw new IllegalArgumentException();
    	}
    	display = Display.getDisplay(midlet);
    }
    
    /** Gets theme provider. */
    public static Theme getStyles() {
    	return styles;
    }

    /**
     * Switches view to a given screen.
     *
     * @param destination screen to show.
     * @param parent <code>Displayable</code> to set current in display.
     */
    protected static void showScreen(
                 DeviceScreen destination, Displayable parent) {

    	if (display == null) {
            throw new IllegalStateException(
                    "Must first call UIManager.init");
    	}
        if (parent == null) {
            throw new IllegalArgumentException();
        }

        // Switches are serialized on the display, so hiding the old screen and recording the new
        // one cannot interleave.
        synchronized (display) {

            // Prepare old screen for exiting
            if (currentScreen != null) {
                // A failure in the old screen's hide is only logged and never stops the switch.
                try {
                    currentScreen.deactivateItems();
                } catch (Throwable e) {
                    Log.warn(
                            "Unhandled exception in hideNotify() of "
                            + currentScreen, e);
                }
            }

            // The destination is recorded as current, while the parent is what the display shows.
            currentScreen = destination;
            display.setCurrent(parent);
            // Full screen is enabled after the display has switched.
            destination.enableFullScreen();
            

            // The guard avoids building the message when debug logging is off.
            if (Log.isDebugEnabled()) {
                Log.debug("Screen switched to " + destination);
            }
        }
    }

    /**
     * Gets screen that is currently shown in display.
     */
    public static DeviceScreen getCurrentScreen() {
        return currentScreen;
    }

    /**
     * Gets display abstraction.
     */
	public static Display getDisplay() {
		if (display == null) {
            throw new IllegalStateException(
                    "Must first call UIManager.init");
		}
		return display;
	}
}
