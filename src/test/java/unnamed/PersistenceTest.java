/*
 * Checks that what the MIDlet stored survives a restart. The second run reaches the settings
 * screen, passes its connection test, and keeps both the install id the server handed out and the
 * network type.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

import server.MeasurementServer;

public class PersistenceTest {

	@Test
	public void settingsOutliveARestart() throws Exception {
		MeasurementServer server = new MeasurementServer().start();
		ConnectionSettingsScreen settings = Emulator.openSettings();
		Emulator.waitForText(settings, "Yhteys toimii", 20);
		Emulator.press(Emulator.SOFT_RIGHT); // Jatka
		Emulator.waitFor(DownloadSpeedScreen.class, 5);
		Emulator.press(Emulator.SOFT_LEFT); // Takaisin
		Emulator.waitFor(MainScreen.class, 5);
		Object first = Emulator.midlet();
		Emulator.press(Emulator.SOFT_LEFT); // Poistu

		Emulator.restart();
		assertNotSame(first, Emulator.midlet());
		Emulator.waitFor(MainScreen.class, 10);
		Emulator.press(Emulator.SOFT_RIGHT);
		settings = (ConnectionSettingsScreen) Emulator.waitFor(ConnectionSettingsScreen.class, 5);
		Emulator.waitForText(settings, "Yhteys toimii", 20);
		// The server adds an id only for a command=344 request, so a single id means the second
		// connection test went by command=342.
		assertEquals(1, server.installIds.size());
		assertEquals(server.installIds.get(0), settings.network.settings.getString(SettingsStore.idKey));
		assertEquals("3G liittymä - yli 1 Mbps", settings.network.getNetworkType());
		server.stop();
	}
}
