/*
 * Shows the results of a download speed test held by a BenchmarkJob and lets the user rate the
 * speed on a slider. populate builds the labels and the slider and fills them from the model, so
 * it must run before any of the event callbacks, which write into those labels. A measurement
 * starts from onAccept or onDecline by handing the model and this screen to the midlet's
 * bindDownload. The screen then receives text, counts and range updates through its callbacks, and
 * onDecline can pause the model.
 */
package unnamed;

import fi.torrarex.moset.Mobiilimittari;

import javax.microedition.lcdui.Canvas;

public final class DownloadSpeedScreen extends BaseDialog implements TestEventListener {
	
	/** Info Label Object */
	private WrappedTextItem statusText = null;
	private WrappedTextItem infoText = null;
	private WrappedTextItem summaryText = null;
	private WrappedTextItem rangeText = null;
	private WrappedTextItem[] lines = new WrappedTextItem[3];
	private Mobiilimittari midlet = null;
	private DownloadSatisfactionSlider speedTest = null;
	private BenchmarkJob model = null;
	
	public DownloadSpeedScreen(Mobiilimittari parent, BenchmarkJob testModel) {
		this.midlet = parent;
		this.model = testModel;
	}

	/**
	 * With no downloads yet, a different pair of status labels is set; onAccept and onDecline
	 * compare getDetail and getStatus against these same strings to pick their branch.
	 */
	public final void activate() {
		if(model.getDownloadCount() < 1)  {
			setStatus("Takaisin", "Mittaa");
		} else {
			setStatus("Mittaa nyt", right.getTitle());
		}
		super.activate();
	}
	
	public final void populate() {
		ConsoleLog.log("DownloadSpeedScreen.init");
		
		ImageItem img;
		
		// Set top label
		img = loadPicture("title_rs.png");
		addItem(img);
		
		// Each label field is assigned before the first call that writes through it; the same
		// holds for rangeText, summaryText and statusText below.
		infoText = createLabel("                                                                ");
		onTestUrl(model.getTestUrl());
		
		lines[0] = createBoldLabel("0 kbps");
		lines[1] = createItalicLabel("0 - 0 - 0");
		lines[2] = createColoredLabel("Aika 0s Koko 0");
		addLabel(this, "Latausnopeus");
		addItem(lines[0]);
		onResult(0, model.getAverageSpeed() + "kbps");
		addItem(lines[1]);
		// rangeText is the same item as lines[1], so onSpeedRange and onResult(1, ...) both write
		// to that one line.
		rangeText = lines[1];
		long max = model.getMaxSpeed();
		model.getMeanSpeed();
		onSpeedRange(max, model.getMinSpeed());
		addItem(lines[2]);
		onResult(2, "Aika 0s Koko 0");
		summaryText = createColoredLabel("");
		onCounts((int)model.getDownloadCount(), model.getErrorCount(), model.getTimeoutCount());
		addItem(summaryText);

		addItem(createSpacer());
		
		speedTest = new DownloadSatisfactionSlider(model);
		addItem(createColoredLabel("Nopeus on mielest\u00e4ni:"));
		speedTest.setText("");
		addItem(speedTest);
		speedTest.setLevel( 0 );
		
		statusText = createLabel("");
		
		onMessage("Valmis mittaamaan.");
		super.populate();
		// Runs after super.populate so the slider is selected once the dialog is fully built.
		selectItem(speedTest);
	}

	/**
	 * With measurements above zero the formatted traffic string is used, otherwise the raw total.
	 * For example, (3, 1, 2) gives "Mittauksia 3 ja dataa " plus that string, then "Virheitä 3" on
	 * the next line.
	 */
	public final void onCounts(int measurements, int errors, int timeouts) {
		String text = "";
		if(measurements > 0)
			text += "Mittauksia " + measurements + " ja dataa "
			+ model.getTotalTrafficString() + "\n"; 
		else
			text += "Dataa " + model.getTotalTraffic() + "\n";
		// Errors and timeouts are shown as one sum; the line is left out when
		// neither is above zero.
		if(errors > 0 || timeouts > 0)
			text += "Virheit\u00e4 " + (errors + timeouts); 
		summaryText.setText(text);
		summaryText.repaint2();
	}

	/**
	 * Prints max before min, so (512, 128) shows "512 - 128 kbps"; a max of zero or less blanks
	 * the line.
	 */
	public final void onSpeedRange(long max, long min) {
		if(max > 0)
			rangeText.setText(max+" - "+min+" kbps");
		else 
			rangeText.setText("  ");
		rangeText.repaint2();
	}
	
	public final void onMessage(String text) {
		statusText.setText(text);
		statusText.repaint2();
	}
	
	public final void onTestUrl(String text) {
		infoText.setText(text);
		infoText.repaint2();
	}

	public final void onWarning(String text) {
		lines[0].setText(text);
		lines[0].repaint2();
	}

	public final void onResult(int line, String text) {
		lines[line].setText(text);
		lines[line].repaint2();
		if(line == 0) setStatus("Keskeyt\u00e4", null);
	}

	public final void onPhase(int index) {
		// intentionally empty
	}

	protected final String getTitle() {
		return "Lataustesti";
	}

	public final void onProgress(int keyCode) {

	}

	public final void onKeyPressed(int keyCode) {
		String action = "DSS: keypressed " + keyCode;
		// FIRE goes only to the slider. Keys '1' to '5' set the slider level and are then passed
		// to the base dialog as well.
		if(keyCode == -Canvas.FIRE) {
			speedTest.onKey(keyCode);
		} else {
			if(keyCode == '1') speedTest.setLevel(1);
			if(keyCode == '2') speedTest.setLevel(2);
			if(keyCode == '3') speedTest.setLevel(3);
			if(keyCode == '4') speedTest.setLevel(4);
			if(keyCode == '5') speedTest.setLevel(5);
			super.onKeyPressed(keyCode);
		} 
	}

	public final void onComplete(String title) {
		// Only a completion titled "Mittaa" restores the "Mittaa nyt" status.
		if("Mittaa".equals(title))
			setStatus("Mittaa nyt", right.getTitle());
	}

	public final void onAccept() {
		// Clears the speed line, the slider and the status before bindDownload starts a new
		// measurement.
		if(getDetail().equals("Mittaa")) {
			onWarning("----");
			speedTest.setLevel(0);
			setStatus(null, null);
			long max = model.getMaxSpeed();
			model.getMeanSpeed();
			onSpeedRange(max, model.getMinSpeed());
			midlet.bindDownload(model, this);
		} else 	if(getDetail().equals(right.getTitle()))
			right.activate();
	}
	
	public final void onDecline() {
		// Starts a new measurement when the status is "Mittaa nyt", pauses the model when it is
		// "Keskeytä", and otherwise activates the left target.
		if(getStatus().equals("Mittaa nyt")) {
			long max = model.getMaxSpeed();
			model.getMeanSpeed();
			onSpeedRange(max, model.getMinSpeed());
			onWarning("----");
			speedTest.setLevel(0);
			midlet.bindDownload(model, this);
		} else
			 if(getStatus().equals("Keskeyt\u00e4")) {
			setStatus(null, left.getTitle());
			model.pause();
		} else {
			left.activate();
		}
	}
	
}
