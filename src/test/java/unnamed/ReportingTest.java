/*
 * Tests how the reporter reacts to busy replies and how a download with the server down is
 * counted. Methods run in name order because they share one server and one settings screen, and b_
 * stops the server a_ needs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import server.MeasurementServer;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ReportingTest {

	private static MeasurementServer server;
	private static ConnectionSettingsScreen settings;

	@BeforeClass
	public static void connect() throws Exception {
		// With a 60 s busy window and lastReport starting at 0, only the first report gets a plain
		// answer. Reports 2 and 3 follow soon and are answered busy, so the wait before report 4
		// comes after two busy replies.
		System.setProperty("busyMillis", "60000");
		server = new MeasurementServer().start();
		settings = Emulator.openSettings();
		Emulator.waitForText(settings, "Yhteys toimii", 20);
	}

	/** Milliseconds until the server holds that many reports. */
	private static long waitForReports(int count) throws InterruptedException {
		long start = System.currentTimeMillis();
		// Polls for up to 30 s; the time returned runs from this call, right after the previous
		// count was reached.
		for (int i = 0; i < 300 && server.reports.size() < count; i++) {
			Thread.sleep(100);
		}
		assertEquals(count, server.reports.size());
		return System.currentTimeMillis() - start;
	}

	@Test
	public void a_busyRepliesSlowTheReporter() throws Exception {
		Reporter reporter = settings.network.jobRecord.reporter;
		for (int i = 1; i <= 4; i++) {
			reporter.enqueue(new SpeedTestResult(5000 + i, 1000000, 1600000, i));
		}
		waitForReports(1);
		long notBusy = waitForReports(2);
		waitForReports(3);
		long busyTwice = waitForReports(4);
		assertTrue(notBusy + " ms, then " + busyTwice + " ms", busyTwice - notBusy >= 1500);
	}

	@Test
	public void b_aDownloadWithoutDataCountsAnError() throws Exception {
		server.stop();
		Emulator.press(Emulator.SOFT_RIGHT); // Jatka
		DownloadSpeedScreen download = (DownloadSpeedScreen) Emulator.waitFor(DownloadSpeedScreen.class, 5);
		Emulator.press(Emulator.SOFT_RIGHT); // Mittaa
		String text = Emulator.waitForText(download, "Virheitä 1", 30);
		assertTrue(text, text.indexOf("Mittauksia") < 0);
	}
}
