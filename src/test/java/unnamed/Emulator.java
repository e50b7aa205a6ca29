/*
 * Starts the MIDlet inside MicroEmulator's headless host and drives it the way a user would. press
 * and tap first paint the current screen into an off-screen image, then send press and release
 * events to its canvas. The waitFor methods poll every 100 ms and fail with what is actually
 * shown. answer fills the platform TextBox that the MIDlet puts up and fires its OK command.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.TextBox;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Runs the MIDlet in MicroEmulator's headless host and works its screens by key and pointer.
 * Each test class runs in a JVM of its own (see pom.xml).
 */
final class Emulator {

	/** MicroEmulator's default device: game keys and soft keys. */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6,
			SOFT_RIGHT = -7;

	static void start() {
		// The record store is kept in memory, so every JVM starts with no saved settings; the
		// system class loader lets tests reach the MIDlet's classes directly.
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
				"fi.torrarex.moset.Mobiilimittari" });
	}

	/** Starts the MIDlet, accepts the terms and opens the settings from the main screen. */
	static ConnectionSettingsScreen openSettings() throws InterruptedException {
		start();
		waitFor(TermsScreen.class, 10);
		// The terms must be accepted before the main screen appears.
		press(SOFT_RIGHT); // Hyväksyn
		waitFor(MainScreen.class, 5);
		press(SOFT_RIGHT); // Asetukset
		return (ConnectionSettingsScreen) waitFor(ConnectionSettingsScreen.class, 5);
	}

	/** Starts the MIDlet again in the same emulator, its record store kept. */
	static void restart() {
		((org.microemu.app.Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
	}

	static Object midlet() {
		return MIDletBridge.getCurrentMIDlet();
	}

	static DeviceScreen screen() {
		return UiManager.getCurrentScreen();
	}

	/** Waits up to the given seconds for the screen of that class to be shown. */
	static DeviceScreen waitFor(Class type, int seconds) throws InterruptedException {
		// Polls every 100 ms, so the limit is seconds × 10 tries.
		for (int i = 0; i < seconds * 10 && !type.isInstance(screen()); i++) {
			Thread.sleep(100);
		}
		// Checked again after the loop so that a timeout fails with the screen that is actually
		// shown.
		if (!type.isInstance(screen())) {
			throw new AssertionError("not shown: " + type.getName() + ", but " + screen());
		}
		return screen();
	}

	/** Waits up to the given seconds for the screen's text to contain the words. */
	static String waitForText(ScrollList list, String words, int seconds)
			throws InterruptedException {
		// Same polling as waitFor, over the list's texts.
		for (int i = 0; i < seconds * 10 && text(list).indexOf(words) < 0; i++) {
			Thread.sleep(100);
		}
		if (text(list).indexOf(words) < 0) {
			throw new AssertionError("no \"" + words + "\" in: " + text(list));
		}
		return text(list);
	}

	/** Paints the current screen, as the display does before a person acts on it. */
	static void paint() {
		SoftKeyCanvas canvas = screen().displayable;
		// Drawn into an off-screen image the size of the canvas; nothing reaches the emulated
		// display.
		canvas.paint(javax.microedition.lcdui.Image.createImage(canvas.getWidth(), canvas.getHeight()).getGraphics());
	}

	static void press(int key) {
		// Painting first gives the screen a layout before the key arrives.
		paint();
		SoftKeyCanvas canvas = screen().displayable;
		// Both press and release are sent, so handlers that act on either one run.
		canvas.keyPressed(key);
		canvas.keyReleased(key);
	}

	static void tap(int x, int y) {
		paint();
		SoftKeyCanvas canvas = screen().displayable;
		canvas.pointerPressed(x, y);
		canvas.pointerReleased(x, y);
	}

	/** Types the text into the input box once it is on the display and picks its OK command. */
	static void answer(String text) throws InterruptedException {
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		// Waits up to 5 seconds; if no TextBox appears, the cast below throws ClassCastException.
		for (int i = 0; i < 50 && !(display.getCurrent() instanceof TextBox); i++) {
			Thread.sleep(100);
		}
		TextBox box = (TextBox) display.getCurrent();
		box.setString(text);
		for (Enumeration e = display.getCurrentUI().getCommandsUI().elements(); e.hasMoreElements();) {
			Command command = ((CommandUI) e.nextElement()).getCommand();
			// Every OK command is sent to the box, which is cast to CommandListener.
			if (command.getCommandType() == Command.OK) {
				((CommandListener) box).commandAction(command, box);
			}
		}
	}

	/** The texts of the list's items, one a line. */
	static String text(ScrollList list) {
		StringBuffer text = new StringBuffer();
		for (Enumeration e = list.items.elements(); e.hasMoreElements();) {
			Object item = e.nextElement();
			// Only WrappedTextItem texts are collected; other items add nothing.
			if (item instanceof WrappedTextItem) {
				text.append(((WrappedTextItem) item).text).append('\n');
			}
		}
		return text.toString();
	}
}
