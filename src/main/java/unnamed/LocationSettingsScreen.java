/*
 * Edits the location options held by a LocationService. The constructor builds a source choice, an
 * accuracy field and three check boxes, seeding the boxes from the current options. onAccept
 * copies the boxes and the parsed accuracy back into those options before returning to the GPS
 * screen, while onDecline returns without writing anything.
 */
package unnamed;

import javax.microedition.lcdui.TextField;

public final class LocationSettingsScreen extends ScrollList {
	
	private GpsScreen screens;
    private LocationService settings;
	private final ChoiceItem sourceOption;
	private final PhoneField accuracyOption;
	private final CheckItem altitudeOption;
	private final CheckItem speedOption;
	private CheckItem networkOption = null;
	
	public LocationSettingsScreen (GpsScreen screens, LocationService settings) {
		this.settings = settings;
		this.screens = screens;
		setTitle("GPS setup");
		
		this.sourceOption = new ChoiceItem();
		sourceOption.setCaption("Locationing source");
		sourceOption.appendChoice("Device");
		sourceOption.appendChoice("Bluetooth");
		addItem(sourceOption);
		
		this.accuracyOption = new PhoneField();
        accuracyOption.setText("Horizontal accuracy in meters");
		// NUMERIC limits entry to an integer, the form onAccept parses.
		accuracyOption.setFlags(TextField.NUMERIC);
		accuracyOption.setLabel("100");
		addItem(accuracyOption);
		
		this.altitudeOption =new CheckItem();
		altitudeOption.setText("Altitude required");
		// Each box starts from the option it writes back in onAccept, so accepting without changes
		// keeps the options as they were.
		altitudeOption.checked = settings.getOptions().altitudeRequired;
		addItem(altitudeOption);
		
		this.speedOption = new CheckItem();
		speedOption.setText("Speed and course required");
		speedOption.checked = settings.getOptions().speedAndCourseRequired;
		addItem(speedOption);
		
		this.networkOption = new CheckItem();
		networkOption.setText("Use network locationing");
		networkOption.checked = settings.getOptions().costAllowed;
		addItem(networkOption);
	}
	
	public final void onAccept () {
		// LocationHandler.create maps these onto Criteria.
		settings.getOptions().costAllowed = networkOption.checked;
		settings.getOptions().speedAndCourseRequired = speedOption.checked;
		settings.getOptions().altitudeRequired = altitudeOption.checked;
		// Becomes the Criteria horizontal accuracy.
		try {
			settings.getOptions().horizontalAccuracy = Integer.parseInt(accuracyOption.getText());
		} catch (NumberFormatException e) {
			// empty or non-numeric text keeps the accuracy set before
		}
		screens.activate();
	}
	
	/**
	 * Edits are dropped because only onAccept copies them into the options.
	 */
	public final void onDecline () {
		screens.activate();
	}
}
