/*
 * Tests GPS input two ways: an NMEA file read as a Bluetooth receiver, and the GpsScreen with its
 * settings menu. The class setup starts the emulator, waits for the terms screen and registers one
 * LocationService for a GpsScreen. That service sits in a static field shared by every test, and
 * no method order is fixed here, so options one test changes stay for whichever test runs after
 * it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.FileWriter;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

public class GpsTest {

	private static LocationService service;

	@BeforeClass
	public static void start() throws Exception {
		Emulator.start();
		Emulator.waitFor(TermsScreen.class, 10);
		service = LocationService.register(new GpsScreen());
	}

	/** The sentence with its checksum. */
	private static String nmea(String body) {
		// XORs every char of the body, so "AB" gives 0x41 ^ 0x42 = 0x03, padded to two hex digits
		// as "*03".
		int sum = 0;
		for (int i = 0; i < body.length(); i++) {
			sum ^= body.charAt(i);
		}
		String hex = Integer.toHexString(sum).toUpperCase();
		return "$" + body + "*" + (hex.length() < 2 ? "0" + hex : hex) + "\r\n";
	}

	@Test
	public void nmeaFromABluetoothReceiver() throws Exception {
		String file = "target/receiver.nmea";
		FileWriter out = new FileWriter(file);
		out.write(nmea("GPGGA,123519,4807.038,S,01131.000,W,1,08,0.9,545.4,M,46.9,M,,"));
		out.write(nmea("GPGSA,A,3,04,05,,09,12,,,24,,,,,2.5,1.3,2.1"));
		out.write(nmea("GPRMC,123519,A,4807.038,S,01131.000,W,022.4,084.4,230394,003.1,W"));
		// This sentence's checksum is forced to 00 in place of the computed one, and the test
		// expects a single fix.
		out.write(nmea("GPRMC,123520,A,6010.000,N,02456.000,E,001.0,000.0,230394,003.1,W").replaceFirst("\\*..", "*00"));
		out.close();
		System.setProperty("btspp.nmea", file);

		final Vector fixes = new Vector();
		LocationOptions options = new LocationOptions();
		options.horizontalAccuracy = 100;
		options.receiverAddress = "0123456789AB";
		LocationSource receiver = BluetoothGpsConnection.create(options);
		receiver.startUpdates(new SourceListener() {
			public void onLocation(LocationFix location) {
				fixes.addElement(location);
			}

			public void stateChanged(int state) {
			}
		}, 0, -1, -1);
		// Polls for up to 50 × 100 ms = 5 s and stops at the first fix.
		for (int i = 0; i < 50 && fixes.isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertEquals(1, fixes.size());
		LocationFix fix = (LocationFix) fixes.elementAt(0);
		// NMEA writes ddmm.mmm, so 4807.038 S is -(48 + 7.038/60) ≈ -48.1173° and 01131.000 W is ≈
		// -11.5167°. The altitude comes from GGA, 22.4 knots × 0.514444 ≈ 11.52 m/s, and the
		// timestamp is the RMC time and date as epoch milliseconds.
		assertEquals(-(48 + 7.038 / 60), fix.getCoordinate().x, 1e-6);
		assertEquals(-(11 + 31.0 / 60), fix.getCoordinate().y, 1e-6);
		assertEquals(545.4f, fix.getCoordinate().altitude, 1e-3f);
		assertEquals(22.4f * 0.514444f, fix.getSpeed(), 1e-3f);
		assertEquals(84.4f, fix.getCourse(), 1e-3f);
		assertEquals(764426119000L, fix.getTimestamp());

		// stopped, the receiver can be connected again
		receiver.stop();
		receiver = BluetoothGpsConnection.create(options);
		assertNotNull(receiver);
		receiver.stop();
	}

	@Test
	public void gpsScreenSumsTheDistance() throws Exception {
		GpsScreen gps = new GpsScreen();
		gps.populate();
		// 0.009° of latitude is about 1000.75 m on a sphere of 6371 km radius, the figure asserted
		// below; the fix's 2 m/s is 7.2 km/h, the value passed alongside and expected in the text.
		gps.valuesChanged(new LocationFix(new PositionFix(60.0, 25.0, 10f, 5f, Float.NaN), 2f, 0f, 1000), 7.2f, 0f);
		gps.valuesChanged(new LocationFix(new PositionFix(60.009, 25.0, 10f, 5f, Float.NaN), 2f, 0f, 2000), 7.2f, 0f);
		String text = Emulator.text(gps);
		// Reads the number between the label and the end of its line.
		int at = text.indexOf("Matka (m):  ") + "Matka (m):  ".length();
		float metres = Float.parseFloat(text.substring(at, text.indexOf('\n', at)));
		assertEquals(1000.75f, metres, 0.5f);
		assertTrue(text, text.indexOf("Nopeus (km/h):  7.2") >= 0);
	}

	@Test
	public void gpsScreenTurnsTheGpsOnAndOff() throws Exception {
		GpsScreen gps = new GpsScreen();
		gps.populate();
		gps.activate();
		assertEquals("GPS ei ole päällä", gps.getDetail());
		Emulator.press(Emulator.SOFT_RIGHT);
		assertTrue(service.running);
		assertEquals("GPS on päällä", gps.getDetail());
		Emulator.press(Emulator.SOFT_RIGHT);
		assertEquals(4, service.getState());
	}

	@Test
	public void locationSettingsSetTheCriteria() throws Exception {
		// Set first so the menu shows altitude as required and the FIRE below clears it.
		service.getOptions().altitudeRequired = true;
		GpsScreen gps = new GpsScreen();
		LocationSettingsScreen menu = new LocationSettingsScreen(gps, service);
		menu.activate();
		Emulator.press(Emulator.DOWN); // accuracy
		Emulator.press(Emulator.FIRE);
		Emulator.answer("50");
		Emulator.press(Emulator.DOWN); // altitude, shown as set: cleared
		Emulator.press(Emulator.FIRE);
		Emulator.press(Emulator.DOWN); // speed and course
		Emulator.press(Emulator.DOWN); // network
		Emulator.press(Emulator.FIRE);
		Emulator.press(Emulator.SOFT_RIGHT);
		Emulator.waitFor(GpsScreen.class, 5);
		assertEquals(false, service.getOptions().altitudeRequired);
		assertEquals(false, service.getOptions().speedAndCourseRequired);
		assertEquals(false, service.getOptions().costAllowed);
		assertEquals(50, service.getOptions().horizontalAccuracy);
	}
}
