/*
 * Loads key/value pairs from the MIDlet's record store once at construction and rewrites the whole
 * table to that store on every put. The stored format is an int count followed by that many UTF
 * key and value pairs, read and written in the same order. Reads and writes are synchronized on
 * the manager. Without a record store, values live only in memory.
 */
package unnamed;

import fi.torrarex.moset.Mobiilimittari;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Keeps the settings as key/value pairs in the MIDlet's record store, written back on every
 * change. A key that was never set reads as the key itself, which SettingsStore takes as unset.
 */
public final class SettingsManager implements KeyValueStore {

	private final Mobiilimittari midlet;
	private final Hashtable values = new Hashtable();
	/**
	 * True only while a put is serialising and storing the table.
	 */
	private boolean busy = false;

	public SettingsManager(Mobiilimittari midlet) {
		this.midlet = midlet;
		// With no record store nothing is loaded.
		if (isOpen()) {
			byte[] data = midlet.loadData(midlet.recordStore);
			if (data != null) {
				try {
					DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
					// Reads the count first, then that many UTF key/value pairs, the same layout
					// putValue writes.
					for (int count = in.readInt(); count > 0; count--) {
						String key = in.readUTF();
						this.values.put(key, in.readUTF());
					}
				} catch (IOException e) {
					// On a read error, the pairs read before it are kept.
					ConsoleLog.logValue("SettingsManager", e);
				}
			}
		}
	}

	/**
	 * Rounds half up to the nearest whole number; CLDC has no Math.round(double).
	 */
	public static long roundToLong(double value) {
		// Example: 2.5 gives 3, 2.4 gives 2, and -2.5 gives floor(-2.0) = -2.
		return (long) Math.floor(value + 0.5d);
	}

	public boolean isOpen() {
		return this.midlet.recordStore != null;
	}

	public synchronized boolean isBusy() {
		return this.busy;
	}

	public synchronized String getValue(String key) {
		String value = (String) this.values.get(key);
		// A missing key returns the key itself, never null.
		return value == null ? key : value;
	}

	public synchronized void putValue(String key, String value) {
		// A null value removes the key, so it reads as unset again.
		if (value == null) {
			this.values.remove(key);
		} else {
			this.values.put(key, value);
		}
		if (!isOpen()) {
			return;
		}
		this.busy = true;
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			// The whole table is written on each change, not just the changed pair.
			out.writeInt(this.values.size());
			for (Enumeration keys = this.values.keys(); keys.hasMoreElements();) {
				String k = (String) keys.nextElement();
				out.writeUTF(k);
				out.writeUTF((String) this.values.get(k));
			}
			out.flush();
			this.midlet.storeData(this.midlet.recordStore, bytes.toByteArray());
		} catch (IOException e) {
			ConsoleLog.logValue("SettingsManager.putValue", e);
		}
		// Cleared after an IOException too, since that is caught above.
		this.busy = false;
	}
}
