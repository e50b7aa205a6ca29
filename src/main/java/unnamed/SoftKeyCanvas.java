/*
 * Full-screen canvas that turns LCDUI events into calls on a DeviceScreen. Raw key codes become
 * negated game actions or two soft-key codes, and pointer y values are shifted below the title bar
 * before they are forwarded. paint draws a header, the view's content and a bottom bar with two
 * status labels. The left soft key calls onDecline and the right one calls onAccept, whether from
 * a key, a tap on either half of the bar, or an LCDUI Command replayed as a press and release. A
 * held key repeats through a Timer.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

final class SoftKeyCanvas extends javax.microedition.lcdui.Canvas implements
		CommandListener {
	/** Translated key codes of the left and right soft keys. */
	private static final int KEY_SOFTLEFT = -21;
	private static final int KEY_SOFTRIGHT = -22;

	/**
	 * Set once by the static initializer; they decide command priorities, key translation on Tao,
	 * and whether native menus and titles are used.
	 */
	private static boolean isBlackberry;
	private static boolean isJ9Jvm;
	private static boolean isTaoJvm;
	private final DeviceScreen view;

	/**
	 * Created in keyPressed and cancelled in stopRepeat, both under this object's monitor, so a
	 * new press replaces the previous timer.
	 */
	private Timer repeatTimer = null;
	private boolean softKeyLeftHeld;
	private boolean softKeyRightHeld;
	static {
		// Detect what platform we're running on
		String property = System.getProperty("microedition.platform");
		// A missing property becomes an empty string, so the Tao check below comes out false.
		String s = property == null ? "" : property.toLowerCase();

		try {
			Class.forName("net.rim.device.api.ui.UiApplication");
			isBlackberry = true;
		} catch (Throwable e) {
			isBlackberry = false;
		}
		
		System.out.println("Blackberry = " + isBlackberry);
		
		try {
			Class.forName("java.lang.J9VMInternals");
			isJ9Jvm = true;
		} catch (Throwable e) {
			isJ9Jvm = false;
		}
		
		System.out.println("IBM's J9 JVM. = " + isJ9Jvm);
		
		if (s.indexOf("intent") > -1) {
			isTaoJvm = true;
		} else {
			isTaoJvm = false;
		}
		
		System.out.println("Tao's JVM = " + isTaoJvm);
	}

	public SoftKeyCanvas(DeviceScreen aView) {
		super();
		view = aView;
		setFullScreenMode(true);

		setCommandListener(this);
	}

	private synchronized void stopRepeat() {
		if (repeatTimer != null) {
			repeatTimer.cancel();
			repeatTimer = null;
		}
	}

	protected final void keyPressed(int ev) {
		ev = translateKey(ev);
		// Cancels the previous key's repeat before the new press is handled.
		stopRepeat();
		view.onKeyPressed(ev);
		if (ev == KEY_SOFTLEFT) {
			if (view.hasStatus()) {
				softKeyLeftHeld = true;
				// serviceRepaints paints the pressed label before onDecline runs.
				repaintSoftKeyArea(true);
			}
			view.onDecline();
		} else if (ev == KEY_SOFTRIGHT) {
			if (view.hasStatus()) {
				softKeyRightHeld = true;
				repaintSoftKeyArea(true);
			}
			view.onAccept();
		}

		// Start the repeat timer.
		synchronized (this) {
			// A fresh Timer per press fires KeyRepeatTask after 200 ms and then every 200 ms until
			// release, the next press or hideNotify.
			repeatTimer = new java.util.Timer();
			repeatTimer.schedule(new KeyRepeatTask(this, ev), 200,
					200);
		}
	}

	protected final void keyReleased(int ev) {
		stopRepeat();
		ev = translateKey(ev);
		view.onKeyReleased(ev);
		// Held flags are cleared only while the status bar shows, matching where keyPressed sets
		// them.
		if (view.hasStatus()) {
			if (ev == KEY_SOFTLEFT) {
				softKeyLeftHeld = false;
				repaintSoftKeyArea(false);
				return;
			}
			if (ev == KEY_SOFTRIGHT) {
				softKeyRightHeld = false;
				repaintSoftKeyArea(false);
				return;
			}
		}
	}

	/**
	 * Translate from whatever various crappy vendor keycodes to the standard
	 * keycodes we expect.
	 */
	private int translateKey(int key) {
		// On Tao's JVM key code 13 is treated as fire.
		if (isTaoJvm && key == 13)
			return -Canvas.FIRE;

		// Codes above 6 pass through unchanged, e.g. Canvas.KEY_NUM5, 53, is returned as is.
		if (key > 6)
			return key;

		// Game actions are returned negated; known soft key codes are mapped
		// to the left and right soft keys.
		try {
			int action = getGameAction(key);
			// Game actions are checked first, so a code such as -1 reaches the soft-key table only
			// when it has no game action; a code whose action is FIRE, 8, returns -8.
			if (action != 0) {
				return action * -1;
			}

			if (key == -6 || key == -21 || key == -1)
				return KEY_SOFTLEFT;
			if (key == -7 || key == -22 || key == -4)
				return KEY_SOFTRIGHT;
		} catch (Exception e) {
			// getGameAction throws for codes the device does not know, and those codes are
			// returned unchanged.
			return key;
		}
		
		return key;
	}

	protected final void pointerPressed(int x, int y) {
		Theme theme = UiManager.getStyles();
		boolean handled = false;
		if (view.hasStatus()) {
			int lineHeight = theme.getLabelLineHeight();
			int lineY = getHeight() - lineHeight;
			if (y > lineY) {
				if (x < getWidth() / 2)
					view.onDecline();
				else
					view.onAccept();
				handled = true;
			}
		}
		boolean hasTitle = view.hasTitle();
		if (!handled && hasTitle) {
			// Taps inside the title bar are consumed without reaching the view.
			if (y < theme.getBoldLineHeight())
				handled = true;
		}
		if (!handled) {
			// The view gets coordinates relative to its content area, e.g. y 100 under a 24-pixel
			// title becomes 76.
			int contentY = y;
			if (hasTitle)
				contentY -= theme.getBoldLineHeight();
			view.onPointerPressed(x, contentY);
		}
		super.pointerPressed(x, y);
	}

	protected final void pointerDragged(int x, int y) {
		int contentY = y;
		if (view.hasTitle())
			contentY -= UiManager.getStyles().getBoldLineHeight();
		view.onPointerDragged(x, contentY);
		super.pointerDragged(x, y);
	}

	protected final void pointerReleased(int x, int y) {
		int contentY = y;
		if (view.hasTitle())
			contentY -= UiManager.getStyles().getBoldLineHeight();
		view.onPointerReleased(x, contentY);
		super.pointerReleased(x, y);
	}

	public final void setTitle(String title) {
		if (!isTitlebarSupported()) {
			// The native title is set only on J9 or Tao, where the title bar check fails;
			// elsewhere paint draws view.title itself.
			super.setTitle(title);
		}
	}

	private Command leftCommand;
	private Command rightCommand;

	public final void setSoftKeyLabels(String left, String right) {
		// Commands are used only on Blackberry, J9 or Tao; elsewhere the canvas draws its own
		// labels.
		if (isMenubarSupported()) {
			return;
		}
		// Old commands are removed first, so each call replaces both labels, and a null label
		// leaves that side empty.
		if (leftCommand != null) {
			removeCommand(leftCommand);
			leftCommand = null;
		}
		if (rightCommand != null) {
			removeCommand(rightCommand);
			rightCommand = null;
		}
		if (left != null) {
			int priority = 1;
			if (isBlackberry) {
				priority = 2;
			}
			leftCommand = new Command(left, Command.CANCEL, priority);
			addCommand(leftCommand);
		}
		if (right != null) {
			int priority = 2;
			if (isBlackberry) {
				priority = 1;
			}
			rightCommand = new Command(right, Command.OK, priority);
			addCommand(rightCommand);

			if ((isJ9Jvm || isTaoJvm) && left == null) {
				// Give these JVMs an empty left command as well when only
				// the right one is set

				leftCommand = new Command("", Command.CANCEL, 1);
				addCommand(leftCommand);
			}
		}
	}

	public final void commandAction(Command cmd, Displayable displayable2) {
		// Command selections run through the same press and release path as hardware soft keys, so
		// the held label and onDecline or onAccept behave alike.
		if (leftCommand != null && cmd == leftCommand) {
			keyPressed(KEY_SOFTLEFT);
			keyReleased(KEY_SOFTLEFT);
		}
		if (rightCommand != null && cmd == rightCommand) {
			keyPressed(KEY_SOFTRIGHT);
			keyReleased(KEY_SOFTRIGHT);
		}
	}

	public static boolean isMenubarSupported() {
		if (isBlackberry) {
			System.out.println("Menubar not supported");
			return false;
		}
		if (isJ9Jvm) {
			System.out.println("Menubar not supported");
			return false;
		}
		if (isTaoJvm) {
			System.out.println("Menubar not supported");
			return false;
		}

		return true;
	}

	public static boolean isTitlebarSupported() {
		if (isJ9Jvm) {
			System.out.println("Titlebar not supported");
			return false;
		}
		if (isTaoJvm) {
			System.out.println("Titlebar not supported");
			return false;
		}
		return true;
	}

	protected final void hideNotify() {
		stopRepeat();
		// Held flags are reset so the bar is not drawn pressed when the canvas is shown again.
		softKeyLeftHeld = softKeyRightHeld = false;
		super.hideNotify();
	}

	private void repaintSoftKeyArea(boolean flushGraphics) {
		Theme theme = UiManager.getStyles();
		int h = theme.getLabelLineHeight();
		// Repaints only the bottom strip, one label line high; passing true forces it to paint
		// before returning.
		repaint(0, getHeight() - h, getWidth(), h);
		if (flushGraphics)
			serviceRepaints();
	}

	@Override
	protected final void paint(Graphics g) {
		try {
			Theme th = UiManager.getStyles();
			int w = getWidth();
			int h = getHeight();
			String s1 = null;
			String s2 = null;
			String title = null;
			int topHeight = 0;
			int bottomHeight = 0;
			int cx = g.getClipX();
			int cy = g.getClipY();
			int cw = g.getClipWidth();
			int ch = g.getClipHeight();

			title = view.title;
			if (view.hasTitle()) {
				topHeight = th.getBoldLineHeight();
			}
			if (view.hasStatus()) {
				s1 = view.getStatus();
				s2 = view.getDetail();
				if (s1 == null)
					s1 = "";
				if (s2 == null)
					s2 = "";
				bottomHeight = th.getLabelLineHeight();
			}
			// E.g. height 320, a 24-pixel title and a 20-pixel bar leave 276 pixels, which are
			// drawn with the origin moved down by 24.
			int contentHeight = h - topHeight - bottomHeight;
			g.translate(0, topHeight);
			g.clipRect(0, 0, w, contentHeight);
			if (DeviceScreen.isVisibleRect(g, 0, 0, w, contentHeight)) {
				// Clear the visible part of the content area to white
				int contentClipX = g.getClipX();
				int contentClipY = g.getClipY();
				int contentClipWidth = g.getClipWidth();
				int contentClipHeight = g.getClipHeight();
				g.setColor(0xFFFFFF);
				g.fillRect(contentClipX, contentClipY, contentClipWidth,
						contentClipHeight);
				g.setFont(th.regularFont);
				g.setColor(128);
				view.paint(g);
			}

			// Restore previous clip if needed
			g.translate(0, -topHeight);
			// clipRect only narrows the clip, so the saved clip is restored before each region is
			// clipped afresh.
			g.setClip(cx, cy, cw, ch);
			if (topHeight > 0
					&& DeviceScreen.isVisibleRect(g, 0, 0, w, topHeight)) {
				g.clipRect(0, 0, w, topHeight);
				UiManager.getStyles().drawHeader(g, title, w, topHeight);
				g.setClip(cx, cy, cw, ch);
			}

			// Draw softkey labels
			if (bottomHeight <= 0)
				return;

			int y = getHeight() - bottomHeight;
			if (!DeviceScreen.isVisibleRect(g, 0, y, w, bottomHeight)) {
				return;
			}
			g.translate(0, y);
			g.clipRect(0, 0, w, bottomHeight);

			g.setColor(128);
			g.fillRect(0, 0, w, bottomHeight);

			boolean b = softKeyLeftHeld;
			boolean b2 = softKeyRightHeld;

			UiManager.getStyles().drawLabelPair(g, s1, b, s2, b2, w,
					bottomHeight);

			g.translate(0, -y);
			g.setClip(cx, cy, cw, ch);
		} catch (Throwable ouch) {
			// Any Throwable from the view or the theme is logged instead of escaping paint.
			Log.warn("Unhandled exception in paint for " + view, ouch);
		}
	}

	/**
	 * Gives access to the screen shown on the given canvas.
	 */
	static DeviceScreen getView(SoftKeyCanvas canvas) {
		return canvas.view;
	}
}
