/*
 * Draws a label with a bar beneath it that fills in proportion to value over maximum. While the
 * maximum is 0, the same space shows a twelve-spoke clock whose highlighted spoke, phase, is moved
 * on by a Timer. The timer lives only between onShow and onHide, and those two are synchronized so
 * they cannot race over it.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;

/**
 * Progress of a test: a label above a bar of value out of maximum. While the maximum is 0 the
 * progress is unknown, and a clock of 12 steps turns instead while the item is shown.
 */
public final class ProgressClock extends Widget {

	/** Step of the clock, 0 to 11; AnimationTask advances it. */
	int phase = 0;

	private final WrappedTextItem label = new WrappedTextItem();
	private int value = 0;
	private int maximum = 0;
	/**
	 * Non-null only while the item is shown.
	 */
	private Timer timer = null;

	public final void setLabel(String text) {
		this.label.setText(text);
		reset();
	}

	public final void setValue(int value) {
		// setValue and setMaximum do not repaint; the new value shows on the next paint.
		this.value = value;
	}

	public final void setMaximum(int maximum) {
		this.maximum = maximum;
	}

	protected final synchronized void onShow() {
		this.label.setVisible(true);
		// The null check keeps a repeated onShow from starting a second timer.
		if (this.timer == null) {
			this.timer = new Timer();
			// The first step comes after 200 ms, then one every 200 ms.
			this.timer.schedule(new AnimationTask(this), 200, 200);
		}
		super.onShow();
	}

	protected final synchronized void onHide() {
		this.label.setVisible(false);
		if (this.timer != null) {
			// A cancelled Timer cannot be reused, so it is dropped and the next onShow makes a new
			// one.
			this.timer.cancel();
			this.timer = null;
		}
		super.onHide();
	}

	protected final void paintContent(Graphics g, Theme theme, int width, int height,
			boolean focused) {
		// The label takes its preferred height at the top, and the bar or clock starts below it.
		int top = this.label.getPreferredSize(theme, width, height)[1];
		this.label.paintInto(g, theme, this.screen, 0, 0, width, top, focused);
		int size = barHeight(theme);
		if (this.maximum > 0) {
			drawFrame(g, theme, top, width, size, focused);
			// Example: width 104, value 50, maximum 200 gives 100 × 50 / 200 = 25 px; values above
			// the maximum are capped at a full bar.
			int filled = (width - 4) * Math.min(this.value, this.maximum) / this.maximum;
			g.setColor(0x0080FF);
			g.fillRect(2, top + 2, filled, size - 4);
		} else {
			// twelve spokes, the current one highlighted
			int cx = width / 2;
			int cy = top + size / 2;
			// Spokes run from half the radius to the full radius, leaving a hollow centre.
			int r = size / 2;
			for (int i = 0; i < 12; i++) {
				// Spokes sit 30° apart, with 0 at the top; sin for x and a subtracted cos for y
				// turn them clockwise.
				double angle = Math.toRadians(i * 30);
				g.setColor(i == this.phase ? 0x0080FF : 0xC0C0C0);
				g.drawLine(cx + (int) (Math.sin(angle) * r / 2), cy - (int) (Math.cos(angle) * r / 2),
						cx + (int) (Math.sin(angle) * r), cy - (int) (Math.cos(angle) * r));
			}
		}
	}

	protected final int[] computePreferredSize(Theme theme, int width, int height) {
		// The item takes the full width and the label's height plus one bar.
		return new int[] { width,
				this.label.getPreferredSize(theme, width, height)[1] + barHeight(theme) };
	}

	private static int barHeight(Theme theme) {
		// The bar is as high as one line of the regular font.
		return theme.regularFont.getHeight();
	}
}
