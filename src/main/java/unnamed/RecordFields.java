package unnamed;

/**
 * Mutable holder for the fields of one position, as the NMEA sentences give them: all public and
 * unvalidated text, latitude ddmm.mmmm and longitude dddmm.mmmm with their hemisphere letters,
 * speed in knots, time hhmmss and date ddmmyy.
 */
final class RecordFields {

    public String altitude;

    public String date;
    public String time;
    public String hdop;
    public String latitude;
    public char latitudeHemisphere;

    public String longitude;
    public char longitudeHemisphere;

    public String fixQuality;
    public String satellites;

    public String vdop;
    public String speed;
    public String course;

    public RecordFields() {

    }

    /**
     * Field-by-field shallow copy; the strings are shared with other. A null other throws
     * NullPointerException.
     */
    public RecordFields(RecordFields other) {
        altitude = other.altitude;
        date = other.date;
        time = other.time;
        hdop = other.hdop;
        latitude = other.latitude;
        latitudeHemisphere = other.latitudeHemisphere;
        longitude = other.longitude;
        longitudeHemisphere = other.longitudeHemisphere;
        fixQuality = other.fixQuality;
        satellites = other.satellites;
        vdop = other.vdop;
        speed = other.speed;
        course = other.course;
    }
}
