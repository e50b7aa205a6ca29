/*
 * Keeps the last text of fields 6, 7 and 9 handed in through onData and copies them into a
 * RecordFields on onRecord. Values carry over from one sentence to the next until the same field
 * arrives again, so a record may mix fields from different sentences.
 */
package unnamed;

/**
 * Collects the fix quality, satellite count and altitude of a GGA sentence and copies them
 * into a record.
 */
final class GgaDecoder implements DataListener {

    private String fixQuality;  // field 6
    private String satellites; // field 7
    private String altitude;  // field 9, null when empty

    GgaDecoder() {
    	fixQuality = null;
        satellites = null;
        altitude = null;
    }

    /**
     * Stores a string field that has been parsed from data.
     *
     * @param arg  field number
     * @param data data buffer
     * @param off  start of the field in the buffer
     * @param len  length of the field
     */
    public void onData(short arg, byte[] data, int off, int len) {
        // Other field numbers are ignored. Fields 6 and 7 keep an empty string for zero length,
        // while field 9 becomes null. Bytes are decoded with the platform default charset.
        switch (arg) {
        case 6:
        	fixQuality = new String(data, off, len);
        	break;
        case 7:
        	satellites = new String(data, off, len);
        	break;
        case 9:
        	// An empty altitude clears the earlier one, so toLocation reads NaN instead of a stale
        	// height.
        	if (len > 0) {
            	altitude = new String(data, off, len);
            } else {
            	altitude = null;
            }
        	break;
        }
    }

	/**
	 * Copies the last value seen for each field. Fields never received stay null.
	 */
	public void onRecord(RecordFields out) {
        // A fixQuality still null here does not block a position in toLocation, which rejects only
        // the text "0".
        out.fixQuality = fixQuality;
        out.satellites = satellites;
        out.altitude = altitude;
	}
}
