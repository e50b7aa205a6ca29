/*
 * Connects to a stream at a URL and reads its bytes on a thread of its own into the parser's
 * buffer, turning each completed record into a LocationFix for the listener. connect must run
 * before startUpdates, because the read loop stops at once while input is null. The reader thread
 * alone moves the parser's buffer and length between reads. The state goes to 1 for a fix with a
 * coordinate, 2 for one without, and 3 when reading ends; only changes are reported. close nulls
 * input, so the loop ends at its next check even without a read failure.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.TimeZone;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * Reads NMEA sentences from a GPS receiver's serial port stream and turns them into locations.
 */
final class BluetoothGpsReader implements Runnable {

	/** Metres per second in one knot. */
	private static final float KNOT = 0.514444f;

	/** Nominal error in metres for one unit of dilution of precision. */
	private static final float DOP_METRES = 5f;

	private final BluetoothGpsConnection owner;
	private final String url;
	private final NmeaParser parser = new NmeaParser();
	private StreamConnection connection = null;
	private InputStream input = null;
	private SourceListener listener = null;
	private int interval = 0;
	/**
	 * Starts at -1, a value setState is never given, so the first state set is always reported.
	 */
	private int state = -1;
	private Thread thread = null;

	BluetoothGpsReader(BluetoothGpsConnection owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	public void connect() throws IOException {
		this.connection = (StreamConnection) Connector.open(this.url);
		this.input = this.connection.openInputStream();
	}

	/**
	 * Starts reading on a thread of its own, pausing interval milliseconds between reads.
	 */
	public void startUpdates(SourceListener listener, int interval) {
		this.listener = listener;
		this.interval = interval;
		// A second call only swaps the listener and interval; the one thread reads on with the new
		// values.
		if (this.thread == null) {
			this.thread = new Thread(this);
			this.thread.start();
		}
	}

	public void run() {
		try {
			int count;
			// Reads into the free tail of the buffer, after the bytes kept from earlier passes;
			// read returns -1 at end of stream, which ends the loop.
			while (this.input != null && (count = this.input.read(this.parser.buffer,
					this.parser.length, this.parser.buffer.length - this.parser.length)) > -1) {
				this.parser.length += count;
				// Bit 0 of parseBuffer's result is taken as the sign of a finished record; other
				// bits are ignored here.
				if ((this.parser.parseBuffer() & 1) != 0) {
					deliver(this.parser.getLatest());
				} else if (this.parser.length == this.parser.buffer.length) {
					// no sentence end in a full buffer: drop it
					this.parser.length = 0;
				}
				// An interval of 0 or less reads again without pausing.
				if (this.interval > 0) {
					Thread.sleep(this.interval);
				}
			}
		} catch (Exception e) {
			ConsoleLog.logValue("BluetoothGpsReader", e);
		}
		// Reached on end of stream, on any exception and after close, so the listener always hears
		// state 3 when the thread finishes.
		setState(3);
	}

	private void deliver(RecordFields data) {
		LocationFix fix = toLocation(data);
		// The state is set before the fix is handed on, so a listener learns of the change before
		// it sees the fix.
		setState(fix.getCoordinate() == null ? 2 : 1);
		if (this.listener != null) {
			this.listener.onLocation(fix);
		}
	}

	private void setState(int state) {
		if (state != this.state) {
			this.state = state;
			if (this.listener != null) {
				this.listener.stateChanged(state);
			}
		}
	}

	/**
	 * A record without a position or with GGA fix quality 0 gives an invalid fix.
	 */
	static LocationFix toLocation(RecordFields data) {
		// Only the text "0" rejects on fix quality; a null quality, as when no GGA fields have
		// come, still lets a position through.
		if (isEmpty(data.latitude) || isEmpty(data.longitude) || "0".equals(data.fixQuality)) {
			return new LocationFix();
		}
		// Example: "6010.5000" with 'N' gives whole 60 and minutes 10.5, so 60 + 10.5/60 = 60.175;
		// with 'S' it is -60.175.
		double latitude = degrees(data.latitude, data.latitudeHemisphere == 'S');
		double longitude = degrees(data.longitude, data.longitudeHemisphere == 'W');
		// DOP values are scaled to metres: an hdop of "1.2" gives 6 m; a missing value stays NaN.
		PositionFix position = new PositionFix(latitude, longitude, number(data.altitude),
				number(data.hdop) * DOP_METRES, number(data.vdop) * DOP_METRES);
		// Speed arrives in knots: 10 knots becomes 5.14444 m/s.
		return new LocationFix(position, number(data.speed) * KNOT, number(data.course),
				time(data.date, data.time));
	}

	/** ddmm.mmmm or dddmm.mmmm to degrees. */
	private static double degrees(String text, boolean negative) {
		double value = Double.parseDouble(text);
		int whole = (int) (value / 100);
		double result = whole + (value - whole * 100) / 60;
		return negative ? -result : result;
	}

	private static float number(String text) {
		// An empty or null field gives NaN; text that is not a number throws NumberFormatException
		// out of toLocation.
		return isEmpty(text) ? Float.NaN : Float.parseFloat(text);
	}

	/** ddmmyy and hhmmss(.sss) in UTC to milliseconds since the epoch, 0 when unknown. */
	private static long time(String date, String time) {
		// Both strings need at least six characters; anything shorter gives a time of 0.
		if (isEmpty(date) || date.length() < 6 || isEmpty(time) || time.length() < 6) {
			return 0;
		}
		// The calendar works in GMT so the fields are read as UTC, not in the device's local zone.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		calendar.set(Calendar.DATE, Integer.parseInt(date.substring(0, 2)));
		calendar.set(Calendar.MONTH, Integer.parseInt(date.substring(2, 4)) - 1);
		// GPS dates begin in 1980
		int year = Integer.parseInt(date.substring(4, 6));
		// Two-digit years below 80 go to the 2000s: "24" gives 2024, "95" gives 1995.
		calendar.set(Calendar.YEAR, year < 80 ? 2000 + year : 1900 + year);
		calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)));
		calendar.set(Calendar.MINUTE, Integer.parseInt(time.substring(2, 4)));
		// Any fraction after the sixth character of time is dropped, and the milliseconds are
		// cleared on the next line.
		calendar.set(Calendar.SECOND, Integer.parseInt(time.substring(4, 6)));
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime().getTime();
	}

	private static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	public void close() {
		// Clearing thread lets a later startUpdates start a new reader.
		this.thread = null;
		try {
			if (this.input != null) {
				this.input.close();
			}
			if (this.connection != null) {
				this.connection.close();
			}
		} catch (IOException e) {
			ConsoleLog.logValue("BluetoothGpsReader.close", e);
		}
		// input is nulled even when close threw, so the read loop still stops.
		this.input = null;
	}

	public void setChannel(int id) {
		// The channel id goes straight to the owning connection.
		this.owner.setChannel(id);
	}
}
