package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Settings screen that tests the connection to the measurement server and shows
 * the connection type, operator, GPS state and device.
 */
public final class ConnectionSettingsScreen extends BaseDialog implements TestEventListener, SourceValueListener
{

	/** The network to get information about */
	BenchmarkJob network = null;

	/** Info label used to report the status of the network. */
	private WrappedTextItem statusLabel = null;

	/** Test progress */
	ProgressClock testProgress = null;

	/** The URL of the link to test. */
	private String testUrl = null;

	/** The GPS listener we are using to get location updates. */
	LocationService listener = null;

	/** Label for GPS status */
	WrappedTextItem gpsStatusLabel = null;

	/** Label for GPS fix location */
	WrappedTextItem gpsNotesLabel = null;

	/** The name and type of this device */
	private WrappedTextItem deviceLabel = null;

	/** The network operator */
	private WrappedTextItem operatorNameLabel = null;

	private WrappedTextItem operatorLabel = null;

	private ChoiceItem connectionChoice =  null;


	/**
	 * constructor
	 * @param network
	 * @param listener
	 */
	public ConnectionSettingsScreen(BenchmarkJob network, LocationService listener)
	{
		super(null, null);
		this.network = network;
		this.listener = listener;
	}

	/**
	 * @see unnamed.TestEventListener#onTestUrl(java.lang.String)
	 */
	public final void onTestUrl(String message)
	{
		// The message is stored as the URL that activate tests next; populate and onDecline pass the
		// network's test URL here.
		testUrl = message;
		testProgress.setLabel("Testaa yhteyttä ....");
		testProgress.setValue(0);
		// Value and maximum of 0 put the clock back into its untested state, the same one populate
		// sets up.
		testProgress.setMaximum(0);
		testProgress.repaint2();
		statusLabel.setText("Verkkoyhteys: Valitse verkko yhteysasetuksista.");
		statusLabel.repaint2();
	}

	/**
	 * @see unnamed.DeviceScreen#activate()
	 */
	public final void activate()
	{
		try
		{
			if (!network.isConnected())
			{
				testProgress.setLabel("Testaa yhteyttä ....");
				testProgress.repaint2();
				ConsoleLog.logValue("show", "Testing link:" + testUrl);
				setStatus("Keskeytä", null);

				statusLabel.setText("");
				// testUrl comes from onTestUrl, so this screen must be populated before it is shown.
				// A null URL throws here, and the catch below only prints it.
				String trimmedUrl = testUrl.trim();
				StartupThread startupThread = new StartupThread(this, trimmedUrl);
				startupThread.start();
			}
			else
			{
				// When already connected, no test runs and onAccept acts at once on the right
				// command set here.
				setStatus("Uudelleen", "Jatka");
				onAccept();
			}
		}
		catch (Exception nested)
		{
			nested.printStackTrace();
		}
		// Runs even when starting the test failed, so the screen is still shown.
		super.activate();
	}

	/**
	 * @see unnamed.TestEventListener#onPhase(int)
	 */
	public final void onPhase(int phase)
	{
		testProgress.setMaximum(phase);
	}

	/**
	 * @see unnamed.TestEventListener#onWarning(java.lang.String)
	 */
	public final void onWarning(String message)
	{
		// This label holds the operator name, and onAccept stores its text as the operator, so
		// warnings end up stored as the operator.
		operatorNameLabel.setText(message);
	}

	/**
	 * @see unnamed.TestEventListener#onResult(int, java.lang.String)
	 */
	public final void onResult(int resultId, String message)
	{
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
	 * @see unnamed.TestEventListener#onProgress(int)
	 */
	public final void onProgress(int challengeId)
	{
		// A positive id counts as a reachable server and fills the clock (2 of 2). Otherwise the
		// clock is left empty, and the right command Ohita lets the user skip.
		if (challengeId > 0)
		{
			setStatus("Uudelleen", "Jatka");
			testProgress.setLabel("");
			testProgress.setMaximum(2);
			testProgress.setValue(2);
			testProgress.repaint2();
		}
		else
		{
			onMessage("Yhteys mittauspalvelimeen ei toimi. Tarkista Internet asetukset ja yritä uudelleen tai jatka ilman tulosten tallennusta.");
			setStatus("Uudelleen", "Ohita");
			testProgress.setValue(0);
			testProgress.setMaximum(2);
			testProgress.repaint2();
		}
	}

	/**
	 * Handles the left command: cancels the test, restarts it, or returns to the previous screen.
	 */
	protected final void onDecline()
	{
		ConsoleLog.log("Asetukset" + " declineNotify(" + leftText + "," + rightText + ")");

		if ("Keskeytä".equals(getStatus()))
		{
			setStatus(null, null);
		}
		else
			if ("Uudelleen".equals(getStatus()))
			{
				onTestUrl(network.getTestUrl());
				// Clearing the flag makes activate start a new test instead of passing straight to
				// onAccept.
				network.connected = false;
				setStatus("Keskeytä", null);
				activate();
				// Returning keeps a restart on this screen; only the cancel path and other left
				// commands reach the previous screen.
				return;
			}

		left.activate();
	}

	/**
	 * Handles the right command: stores the connection type and operator and shows the next screen.
	 */
	protected final void onAccept()
	{
		// Both commands store the selected type and the operator text, but only Jatka resets the
		// network. Any other right command does nothing.
		if ("Ohita".equals(getDetail()))
		{
			network.setNetworkType(connectionChoice.getSelectedChoice());
			network.setOperatorName(operatorNameLabel.text);
			right.activate();
		}
		else
			if ("Jatka".equals(getDetail()))
			{
				network.setNetworkType(connectionChoice.getSelectedChoice());
				network.setOperatorName(operatorNameLabel.text);
				network.reset();
				right.activate();
			}
	}

	/**
	 * A type not found in the stored network type string is appended as an option. Otherwise the
	 * whole stored string is inserted at the top, and the entry equal to it is then selected.
	 */
	private void addConnectionOption(String type)
	{
		String networkType = network.getNetworkType();

		if (networkType.indexOf(type) < 0)
		{
			networkType += "," + type;
			connectionChoice.appendChoice(type);
		}
		else
		{
			connectionChoice.insertChoice(0, networkType);
		}

		String selectedValue = network.getNetworkType();
		removeConnectionOption(selectedValue);

		connectionChoice.repaint2();
	}

	private void removeConnectionOption(String type)
	{
		// The loop does not stop at a match, so with duplicates the last equal entry ends up
		// selected.
		for (int i = 0; i < connectionChoice.getChoiceCount(); i++)
		{
			String choice = connectionChoice.getChoice(i);

			if (choice.equals(type))
			{
				connectionChoice.setSelectedIndex(i);
			}
		}

		connectionChoice.repaint2();
	}


	/**
	 * @see unnamed.TestEventListener#onCounts(int, int, int)
	 */
	public final void onCounts(int unusedA, int unusedB, int unusedC)
	{
	}

	/**
	 * @see unnamed.TestEventListener#onSpeedRange(long, long)
	 */
	public final void onSpeedRange(long max, long min)
	{
	}

	/**
	 * @see unnamed.TestEventListener#onComplete(java.lang.String)
	 */
	public final void onComplete(String optionalArgument)
	{
	}

	/**
	 * @see unnamed.BaseDialog#setTitle(java.lang.String)
	 */
	public final void setTitle(String title)
	{
		// The title argument is not used. The image is added even when loading it fails.
		ImageItem titleImage = new ImageItem();

		try
		{
			titleImage.loadImage("/4.png");
		}
		catch (Exception nested)
		{
			nested.printStackTrace();
		}

		titleImage.setHorizontalAlignment(Graphics.HCENTER);

		addItem(titleImage);
	}

	/**
	 * @see unnamed.BaseDialog#populate()
	 */
	public final void populate()
	{
		addItem(loadPicture("title_rs.png"));

		BaseDialog.addLabel(this, "Verkko ja GPS");

		testProgress = new ProgressClock();
		testProgress.setLabel("Testaa yhteyttä ....");
		testProgress.setMaximum(0);
		addItem(testProgress);

		statusLabel = BaseDialog.createColoredLabel("Verkkoyhteys: Valitse verkko yhteysasetuksista.");
		addItem(statusLabel);

		connectionChoice = new ChoiceItem();
		connectionChoice.setCaption("Liittymäni tyyppi");
		// The call order sets the order of the choices. Each call reads network, so network must
		// be set before populate.
		addConnectionOption("3G liittymä - yli 1 Mbps");
		addConnectionOption("3G liittymä - alle 1 Mbps");
		addConnectionOption("GSM tai GPRS data - alle 100 kbps");
		addConnectionOption("Langaton verkko kotona");
		addConnectionOption("Langaton verkko yrityksessä");
		addConnectionOption("Langaton muu verkko");
		addConnectionOption("En tiedä - muu liittymä");
		addItem(connectionChoice);

		operatorLabel = BaseDialog.createLabel("Operaattori");
		operatorNameLabel = BaseDialog.createColoredLabel(network.getOperatorName());

		addItem(operatorLabel);
		addItem(operatorNameLabel);

		gpsStatusLabel = BaseDialog.createLabel("GPS tila");
		gpsNotesLabel = BaseDialog.createColoredLabel("");
		gpsNotesLabel.setText("Käynnistää GPS:ää - hyväksy GPS:n käyttö");

		addItem(gpsStatusLabel);
		addItem(gpsNotesLabel);

		addItem(BaseDialog.createLabel("Laite"));
		deviceLabel = BaseDialog.createColoredLabel("N/A");
		addItem(deviceLabel);
		String platform = network.getPlatform();

		// A null or blank platform, or one containing "SunMicro", is shown as N/A.
		if ((platform == null) || (platform.trim().length() == 0) || (platform.indexOf("SunMicro") > -1))
		{
			deviceLabel.setText("N/A");
		}
		else
		{
			deviceLabel.setText(platform);
		}

		// Must stay after testProgress and statusLabel are created, because onTestUrl writes to
		// both; it also sets testUrl, which activate trims.
		onTestUrl(network.getTestUrl());

		super.populate();
	}

	/**
	 * @see unnamed.BaseDialog#getTitle()
	 */
	protected final String getTitle()
	{
		return "Asetukset";
	}

	/**
	 * Shows that GPS is on and the current location.
	 */
	public final void valuesChanged(LocationFix fix, float speed, float course)
	{
		network.setLatitude(fix.getCoordinate().x);
		network.setLongitude(fix.getCoordinate().y);
		network.setSpeed(speed);
		gpsStatusLabel.setText("GPS päällä");
		gpsStatusLabel.repaint2();
		// The text comes from the network, which now holds the fix.
		gpsNotesLabel.setText(network.getLocation());
		gpsNotesLabel.repaint2();
	}

	/**
	 * Shows the GPS state.
	 */
	public final void statusChanged(int state, String message)
	{
		// Only states 1 to 4 change the text; any other value just repaints the labels.
		switch (state)
		{
			case 1:
				gpsStatusLabel.setText("GPS päällä");
				break;
			case 2:
				gpsStatusLabel.setText("GPS odottaa signaalia");
				gpsNotesLabel.setText("");
				break;
			case 3:
				gpsStatusLabel.setText("GPS ei saatavilla");
				gpsNotesLabel.setText("Voit mitata sovelluksella, mutta tuloksia ei voida asettaa kartalle.");
				break;
			case 4:
				gpsStatusLabel.setText("GPS pois päältä");
				gpsNotesLabel.setText("");
				break;
		}

		gpsStatusLabel.repaint2();
		gpsNotesLabel.repaint2();
	}
}
