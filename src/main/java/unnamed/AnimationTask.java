/*
 * Timer task that steps the owner's phase through 0 to 11, then repaints it.
 */
package unnamed;

final class AnimationTask extends java.util.TimerTask {
	private ProgressClock owner;

	AnimationTask(ProgressClock owner0) {
		owner = owner0;
	}

	public final void run() {
		owner.phase = (owner.phase + 1) % 12;
		owner.repaint2();
	}
}
