package unnamed;

import fi.torrarex.moset.Mobiilimittari;

import javax.microedition.lcdui.Canvas;

/**
 * Screen for reporting data transfer speed up from device.
 */
public final class UploadSpeedScreen extends BaseDialog implements TestEventListener
{
	/** Info label used to report the status of the network. */
	private WrappedTextItem statusLabel = null;

	private WrappedTextItem speedLabel = null;

	private WrappedTextItem statsLabel = null;

	private WrappedTextItem resultLabel = null;

	private WrappedTextItem[] infoLabels = new WrappedTextItem[3];

	private Mobiilimittari meter = null;

	private SpeedTestRunner session = null;

	private UploadSatisfactionSlider ratingSlider = null;

	/**
	 * constructor
	 * @param hub
	 * @param session
	 */
	public UploadSpeedScreen(Mobiilimittari hub, SpeedTestRunner session)
	{
		this.meter = hub;
		this.session = session;
	}

	/**
	 * @see unnamed.DeviceScreen#activate()
	 */
	public final void activate()
	{
		// Before any sample the commands are Takaisin/Mittaa; after that, Mittaa nyt and the title
		// of the next screen.
		if (session.getErrorCount() < 1)
		{
			setStatus("Takaisin", "Mittaa");
		}
		else
		{
			setStatus("Mittaa nyt", right.getTitle());
		}
		super.activate();
	}

	/**
	 * @see unnamed.BaseDialog#populate()
	 */
	public final void populate()
	{
		ConsoleLog.log("UploadSpeedScreen.init");
		addItem(loadPicture("title_rs.png"));

		// Must exist before the onTestUrl call below, which writes to it.
		speedLabel = BaseDialog.createLabel("                                                                ");
		onTestUrl(session.getTestUrl());
		// Index 0 shows the average speed, 1 the speed range (aliased as resultLabel), 2 time and
		// size; onResult and onWarning address them by these indices.
		infoLabels[0] = BaseDialog.createBoldLabel("0 kbps");
		infoLabels[1] = BaseDialog.createItalicLabel("0 - 0 - 0");
		infoLabels[2] = BaseDialog.createColoredLabel("Aika 0 Koko 0");

		BaseDialog.addLabel(this, "Lähetysnopeus");

		this.addItem(infoLabels[0]);

		onResult(0, session.getAverageSpeed() +"kbps");

		this.addItem(infoLabels[1]);

		// onSpeedRange writes through this alias, so it must be set before the onSpeedRange call
		// below.
		resultLabel = infoLabels[1];

		/* Calculate values*/

		long maxSpeed = session.getMaxSpeed();
		session.getMeanSpeed();
		onSpeedRange(maxSpeed, session.getMinSpeed());

		this.addItem(infoLabels[2]);
		onResult(2, "Aika 0 Koko 0");

		statsLabel = BaseDialog.createColoredLabel("");
		// statsLabel must exist before onCounts, which writes to it.
		onCounts(session.getErrorCount(), session.getTimeoutCount(), session.getErrorCount());
		addItem(statsLabel);


		addItem(BaseDialog.createSpacer());


		ratingSlider = new UploadSatisfactionSlider(session);
		addItem(BaseDialog.createColoredLabel("Nopeus on mielestäni:"));
		ratingSlider.setText("");
		addItem(ratingSlider);
		ratingSlider.setLevel(0);

		selectItem(ratingSlider);

		// Created just before onMessage, which writes to it.
		statusLabel = BaseDialog.createLabel("");

		onMessage("Valmis mittaamaan.");

		super.populate();
	}

	/**
	 * @see unnamed.TestEventListener#onCounts(int, int, int)
	 */
	public final void onCounts(int measurements, int errors, int timeouts)
	{
		String results = "";

		// Example: 3 measurements, 1 error and 2 timeouts give "Mittauksia 3 ja dataa <traffic>"
		// on the first line and "Virheitä 3" on the second.
		if (measurements > 0)
		{
			results += "Mittauksia " + measurements + " ja dataa " + session.getTotalTrafficString() + "\n";
		}
		else
		{
			results += "Dataa " + session.getTotalTrafficString() + "\n";
		}

		if ((errors > 0) || (timeouts > 0))
		{
			results += "Virheitä " + (errors + timeouts);
		}

		statsLabel.setText(results);

		statsLabel.repaint2();
	}

	/**
	 * @see unnamed.TestEventListener#onSpeedRange(long, long)
	 */
	public final void onSpeedRange(long max, long min)
	{
		// The range is shown only for a positive maximum that differs from the minimum; otherwise
		// a single space keeps the label in place.
		if ((max > 0) && (min != max))
		{
			resultLabel.setText(max + " - " + min + " kbps");
		}
		else
		{
			resultLabel.setText(" ");
		}

		resultLabel.repaint2();

		if (session.isPaused())
		{
			session.pause();
		}
	}

	/**
	 * @see unnamed.TestEventListener#onMessage(java.lang.String)
	 */
	public final void onMessage(String message)
	{
		statusLabel.setText(message);
		statusLabel.repaint2();
	}

	/**
	 * @see unnamed.TestEventListener#onTestUrl(java.lang.String)
	 */
	public final void onTestUrl(String message)
	{
		speedLabel.setText(message);
		speedLabel.repaint2();
	}

	/**
	 * @see unnamed.TestEventListener#onWarning(java.lang.String)
	 */
	public final void onWarning(String message)
	{
		infoLabels[0].setText(message);
		infoLabels[0].repaint2();
	}

	/**
	 * @see unnamed.TestEventListener#onResult(int, java.lang.String)
	 */
	public final void onResult(int index, String message)
	{
		infoLabels[index].setText(message);
		infoLabels[index].repaint2();
	}

	/**
	 * @see unnamed.BaseDialog#onKeyPressed(int)
	 */
	public final void onKeyPressed(int keyCode)
	{
		new StringBuffer("USS:keypressed:").append(keyCode).toString();

		// Key -8 goes only to the slider and is not passed to super. Keys '1' to '5' set the level
		// and are also passed on.
		if (keyCode == -Canvas.FIRE)
		{
			ratingSlider.onKey(keyCode);
			return;
		}

		if (keyCode == '1')
		{
			ratingSlider.setLevel(1);
		}
		if (keyCode == '2')
		{
			ratingSlider.setLevel(2);
		}
		if (keyCode == '3')
		{
			ratingSlider.setLevel(3);
		}
		if (keyCode == '4')
		{
			ratingSlider.setLevel(4);
		}
		if (keyCode == '5')
		{
			ratingSlider.setLevel(5);
		}

		super.onKeyPressed(keyCode);
	}

	/**
	 * @see unnamed.TestEventListener#onComplete(java.lang.String)
	 */
	public final void onComplete(String directive)
	{
		if ("Mittaa".equals(directive))
		{
			setStatus("Mittaa nyt", right.getTitle());
		}
	}

	/**
	 * @see unnamed.TestEventListener#onPhase(int)
	 */
	public final void onPhase(int phase)
	{}

	/**
	 * Handles the right command: starts the measurement, or stores the rating and shows the next screen.
	 */
	public final void onAccept()
	{
		// Starting a measurement resets the rating to 0, which shows the "(paina 1-5)" prompt, and
		// dashes the speed until new results arrive.
		if (getDetail().equals("Mittaa"))
		{
			setStatus("Keskeytä", null);
			long max = session.getMaxSpeed();
			long median = session.getMeanSpeed();
			long min = session.getMinSpeed();
			onSpeedRange(max, min);

			ratingSlider.setLevel(0);
			onWarning("----");
			meter.bindUpload(session, this);
		}
		else
		{
			if (getDetail().equals(right.getTitle()))
			{
				// The rating must be copied into the result before the next screen is shown.
				session.result.uploadRating = ratingSlider.level;
				right.activate();
			}
		}
	}

	/**
	 * Handles the left command: starts or pauses the measurement, or returns to the previous screen.
	 */
	public final void onDecline()
	{
		// The left command starts a new measurement, pauses a running one, or otherwise returns.
		if (getStatus().equals("Mittaa nyt"))
		{
			setStatus("Keskeytä", null);
			long max = session.getMaxSpeed();
			long median = session.getMeanSpeed();
			long min = session.getMinSpeed();
			onSpeedRange(max, min);

			onWarning("----");
			ratingSlider.setLevel(0);
			meter.bindUpload(session, this);
		}
		else
			if (getStatus().equals("Keskeytä"))
			{
				setStatus(null, null);
				session.pause();
				// After pausing, the left command stays Keskeytä and the right one leads to the
				// next screen.
				setStatus("Keskeytä", right.getTitle());
			}
			else
			{
				left.activate();
			}
	}

	/**
	 * @see unnamed.TestEventListener#onProgress(int)
	 */
	public final void onProgress(int intervalMillis)
	{}

	/**
	 * @see unnamed.BaseDialog#getTitle()
	 */
	protected final String getTitle()
	{
		return "Lähetystesti";
	}
}
