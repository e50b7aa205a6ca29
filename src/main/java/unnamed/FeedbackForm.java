/*
 * Builds a screen of a picture, a heading, a coloured note and an empty status label. When the
 * status text is "Lähetä", the decline command queues the job's result with the reporter and
 * reports the outcome in that label; with any other status it falls back to the base dialog's
 * handling.
 */
package unnamed;

/**
 * Summary screen after the results. The left command sends the rated result of the job to the
 * result reporter; the right one leads on.
 */
public final class FeedbackForm extends BaseDialog {

	private BenchmarkJob job = null;
	/**
	 * Set in populate; onDecline needs populate to have run first.
	 */
	private WrappedTextItem statusLabel = null;

	public FeedbackForm(BenchmarkJob job, SettingsStore settings) {
		this.job = job;
	}

	protected final String getTitle() {
		return "Palaute";
	}

	public final void populate() {
		addItem(loadPicture("title_rs.png"));
		BaseDialog.addLabel(this, "Palaute");
		addItem(createColoredLabel("Lähetä mittaustulos ja arviosi palvelimelle."));
		statusLabel = createLabel("");
		addItem(statusLabel);
		super.populate();
	}

	protected final void onDecline() {
		// The send path runs only while getStatus returns exactly "Lähetä"; any other text leaves
		// the base behaviour unchanged.
		if (!"Lähetä".equals(getStatus())) {
			super.onDecline();
			return;
		}
		SpeedTestResult result = job.result;
		// Both a result and a reporter are needed; without either, the label says there is nothing
		// to send.
		if (result != null && job.jobRecord.reporter != null) {
			job.jobRecord.reporter.enqueue(result);
			statusLabel.setText("Tulos lähetetty palvelimelle.");
		} else {
			statusLabel.setText("Ei lähetettävää tulosta.");
		}
		// Repainted at once so the new status text shows without waiting for another redraw.
		statusLabel.repaint2();
	}
}
