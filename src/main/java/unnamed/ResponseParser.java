package unnamed;

/**
 * Collects string fields from parsed data and copies them
 * into a record.
 */
final class ResponseParser implements DataListener {

    private String firstString;  // field 6
    private String secondString; // field 7
    private String thirdString;  // field 9, null when empty

    ResponseParser() {
    	firstString = null;
        secondString = null;
        thirdString = null;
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
        	firstString = new String(data, off, len);
        	break;
        case 7:
        	secondString = new String(data, off, len);
        	break;
        case 9:
        	if (len > 0) {
            	thirdString = new String(data, off, len);
            } else {
            	thirdString = null;
            }
        	break;
        }
    }

	/**
	 * Copies the last value seen for each field. Fields never received stay null.
	 */
	public void onRecord(RecordFields out) {
        out.user = firstString;
        out.testCase = secondString;
        out.identifier = thirdString;
	}
}
