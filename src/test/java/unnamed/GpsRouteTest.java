/*
 * Feeds the route file named by location.route through the location provider to the settings
 * screen, waiting in turn for the GPS state text, a fix's coordinates, and later coordinates once
 * updates restart.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GpsRouteTest {

	@Test
	public void routeReachesTheSettingsScreen() throws Exception {
		System.setProperty("location.route", "stubs/route.txt");
		ConnectionSettingsScreen settings = Emulator.openSettings();
		Emulator.waitForText(settings, "GPS päällä", 20);
		Emulator.waitForText(settings, "60.16 24.93", 5);
		assertEquals("60.16 24.93", settings.gpsNotesLabel.text);

		// updates started again on the same provider go on
		settings.listener.getProvider().startUpdates(settings.listener, 1, -1, -1);
		Emulator.waitForText(settings, "60.17 24.942", 10);
	}
}
