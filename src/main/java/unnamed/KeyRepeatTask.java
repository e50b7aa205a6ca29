/*
 * Forwards a held key's code to the screen shown by a canvas, each time a Timer runs it, but only
 * while that screen is still current.
 */
package unnamed;

import java.util.TimerTask;

/**
 * Timer task that repeats a held key by forwarding its key code to the screen behind the canvas.
 */
final class KeyRepeatTask extends TimerTask {
    private SoftKeyCanvas canvas;
    private int keyCode;

    public KeyRepeatTask(SoftKeyCanvas canvas, int keyCode) {
        super();

        this.canvas = canvas;
        this.keyCode = keyCode;
    }

    public final void run() {
    	DeviceScreen screen = SoftKeyCanvas.getView(this.canvas);
        boolean onScreen = UiManager.getCurrentScreen() == screen;
        // Only repeat the key while the owning screen is still shown
        if (onScreen) {
            try {
                SoftKeyCanvas.getView(this.canvas).onKeyHeld(this.keyCode);
            } catch (Throwable e) {
                // Throwable is caught because an exception escaping run would cancel the whole
                // java.util.Timer.
                e.printStackTrace();
            }

        }
    }
}
