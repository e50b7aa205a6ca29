/*
 * Keeps the last text of each field id handed in through onData (1 time, 3 and 5 latitude and
 * longitude, 4 and 6 their hemispheres, 7 speed, 8 course, 9 date) and copies them all onto each
 * record in onRecord.
 */
package unnamed;

final class RmcDecoder implements DataListener {
    
    private String date = null;
    private String time = null;
    private String latitude = null;
    /**
     * Stays 0 until a hemisphere arrives; toLocation only tests for 'S' and 'W', so 0 counts as
     * north or east.
     */
    private char latitudeHemisphere = 0;
    private String longitude = null;
    private char longitudeHemisphere = 0;
    private String speed = null;
    /**
     * Unlike speed, an empty course does not overwrite the old value.
     */
    private String course = null;

    RmcDecoder() {
    }
    
    /**
     * Each id sets one field and unknown ids are ignored. Text is decoded with the platform
     * default encoding. Values persist until the same id arrives again.
     */
    public final void onData(short id, byte[] data, int offset, int length) {
        switch (id) {
        case 1:
            // Time and date are stored separately; toLocation needs both at six characters or more
            // before it makes a timestamp.
            time = new String(data, offset, length);
            break;
        case 3:
            latitude = new String(data, offset, length);
            break;
        case 4:
            // An empty value keeps the previous character. Only the first byte is used.
            if (length > 0) {
                latitudeHemisphere = (char) data[offset];
            }
            break;
        case 5:
            longitude = new String(data, offset, length);
            break;
        case 6:
            if (length > 0) {
                longitudeHemisphere = (char) data[offset];
            }
            break;
        case 7:
            // An empty speed is stored as "", which toLocation reads as NaN.
            speed = new String(data, offset, length);
            break;
        case 8:
            if (length > 0) {
                course = new String(data, offset, length);
            }
            break;
        case 9:
            // Only a value of exactly 6 bytes is accepted; any other length keeps the previous
            // date.
            if (length == 6) {
                this.date = new String(data, offset, length);
            }
            break;
        }
        return;
    }

    /**
     * Copies the current values. Fields never received stay null or 0.
     */
    public final void onRecord(RecordFields data) {
        data.date = date;
        data.time = time;
        data.latitude = latitude;
        data.latitudeHemisphere = latitudeHemisphere;
        data.longitude = longitude;
        data.longitudeHemisphere = longitudeHemisphere;
        data.speed = speed;
        data.course = course;
    }
}
