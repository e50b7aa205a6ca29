/*
 * Runs a whole measurement against the local server: the connection test, a download and an upload
 * each rated from the keypad, the result screen, and the feedback report. That report's fields
 * must carry both ratings, the phone platform and the server's operator.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import server.MeasurementServer;

public class MeasurementFlowTest {

	/** Index of the user's ratings, the phone model and the operator among a report's fields. */
	private static final int DOWNLOAD_RATING = 32, UPLOAD_RATING = 33, PHONE_MODEL = 15, OPERATOR = 17;

	@Test
	public void downloadUploadResultsAndFeedback() throws Exception {
		// At 16000 kbit/s the server streams 16000 × 1000 / 8 = 2,000,000 bytes a second, so its
		// 10,000,000-byte test file takes about 5 s, well inside the 30 s wait below.
		System.setProperty("rate", "16000");
		MeasurementServer server = new MeasurementServer().start();
		ConnectionSettingsScreen settings = Emulator.openSettings();
		Emulator.waitForText(settings, "Yhteys toimii", 20);
		Emulator.press(Emulator.SOFT_RIGHT); // Jatka

		DownloadSpeedScreen download = (DownloadSpeedScreen) Emulator.waitFor(DownloadSpeedScreen.class, 5);
		Emulator.press(Emulator.SOFT_RIGHT); // Mittaa
		Emulator.press('4');
		String text = Emulator.waitForText(download, "Mittauksia 1", 30);
		assertTrue(text, text.matches("(?s).*\n[1-9][0-9]*(\\.[0-9])?kbps\n.*"));
		// Waits up to 5 s for the right soft key to read Lähetystesti before pressing it.
		for (int i = 0; i < 50 && !"Lähetystesti".equals(download.getDetail()); i++) {
			Thread.sleep(100);
		}
		Emulator.press(Emulator.SOFT_RIGHT); // Lähetystesti

		UploadSpeedScreen upload = (UploadSpeedScreen) Emulator.waitFor(UploadSpeedScreen.class, 5);
		Emulator.press(Emulator.SOFT_RIGHT); // Mittaa
		Emulator.press('3');
		Emulator.waitForText(upload, "Mittauksia 1", 40);
		for (int i = 0; i < 50 && !"Tulos".equals(upload.getDetail()); i++) {
			Thread.sleep(100);
		}
		Emulator.press(Emulator.SOFT_RIGHT); // Tulos

		ResultScreen results = (ResultScreen) Emulator.waitFor(ResultScreen.class, 5);
		// The server begins its analysis with "Lataus " and appends ", lähetys" only when the
		// upload field / 2 / 1000 is at least 1.
		text = Emulator.waitForText(results, "lähetys", 30);
		assertTrue(text, results.uploadSpeed.text.matches("[1-9][0-9]*kbps"));
		assertTrue(text, results.comparison.text.startsWith("Lataus "));

		Emulator.press(Emulator.SOFT_RIGHT); // Palaute
		FeedbackForm feedback = (FeedbackForm) Emulator.waitFor(FeedbackForm.class, 5);
		// Counts the reports first, so the loop below can wait up to 10 s for this one to arrive.
		int reports = server.reports.size();
		Emulator.press(Emulator.SOFT_LEFT); // Lähetä
		Emulator.waitForText(feedback, "Tulos lähetetty", 5);
		for (int i = 0; i < 100 && server.reports.size() == reports; i++) {
			Thread.sleep(100);
		}
		List sent = (List) server.reports.get(server.reports.size() - 1);
		assertEquals("4", sent.get(DOWNLOAD_RATING));
		assertEquals("3", sent.get(UPLOAD_RATING));
		assertEquals(settings.network.getPlatform(), sent.get(PHONE_MODEL));
		// The server's operator answer when no operator property is set.
		assertEquals("Stand-in operator", sent.get(OPERATOR));

		Emulator.press(Emulator.SOFT_RIGHT); // Pääsivu
		Emulator.waitFor(MainScreen.class, 5);
		server.stop();
	}
}
