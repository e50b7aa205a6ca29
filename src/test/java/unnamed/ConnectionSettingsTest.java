/*
 * Drives the MIDlet through the emulator: it sees the connection to the measurement server
 * refused, starts a server, retries, and checks the stored id and the reported operator. It then
 * picks the second network type from the choice menu, moves on, and checks the type and operator
 * that were kept.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import server.MeasurementServer;

public class ConnectionSettingsTest {

	@Test
	public void refusedThenConnectedAndTheChosenTypeIsStored() throws Exception {
		ConnectionSettingsScreen settings = Emulator.openSettings();

		// no server yet: the connection is refused
		Emulator.waitForText(settings, "Yhteys mittauspalvelimeen ei toimi.", 20);
		assertEquals("Ohita", settings.getDetail());
		// No id is stored while the server is unreachable.
		assertEquals("", settings.network.settings.getString(SettingsStore.idKey));

		// The server starts only after the refusal, so the retry below is the first call that can
		// succeed.
		MeasurementServer server = new MeasurementServer().start();
		Emulator.press(Emulator.SOFT_LEFT); // Uudelleen
		String text = Emulator.waitForText(settings, "Yhteys toimii, valmis mittaamaan.", 20);
		assertTrue(text, text.indexOf("Stand-in operator") >= 0);
		// The stored id must be the first install id the server handed out.
		assertEquals(server.installIds.get(0), settings.network.settings.getString(SettingsStore.idKey));
		assertEquals("Jatka", settings.getDetail());

		// the choice menu: the second type
		while (!(settings.getItem(settings.getSelectedIndex()) instanceof ChoiceItem)) {
			Emulator.press(Emulator.DOWN);
		}
		// FIRE opens the confirm dialog; DOWN then FIRE picks its second entry and returns to the
		// settings.
		Emulator.press(Emulator.FIRE);
		Emulator.waitFor(ConfirmDialog.class, 5);
		Emulator.press(Emulator.DOWN);
		Emulator.press(Emulator.FIRE);
		Emulator.waitFor(ConnectionSettingsScreen.class, 5);

		Emulator.press(Emulator.SOFT_RIGHT); // Jatka
		Emulator.waitFor(DownloadSpeedScreen.class, 5);
		// The chosen type and the operator stay with the network after leaving the screen.
		assertEquals("3G liittymä - alle 1 Mbps", settings.network.getNetworkType());
		assertEquals("Stand-in operator", settings.network.getOperatorName());
		server.stop();
	}
}
