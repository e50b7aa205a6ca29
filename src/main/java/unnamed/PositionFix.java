/*
 * Location point that adds horizontal and vertical accuracy, each validated on construction.
 */
package unnamed;

public final class PositionFix extends GeoPoint {

    /**
     * Horizontal accuracy in meters. NaN means it is not known.
     */
    public float horizontalAccuracy;

    /**
     * Vertical accuracy in meters. NaN means it is not known.
     */
    public float verticalAccuracy;

    public PositionFix(double latitude, double longitude,
            float altitude, float horizontalAccuracy,
            float verticalAccuracy) {
        super(latitude, longitude, altitude);
        // Accepts NaN or any value >= 0, including infinity; e.g. -1 throws
        // IllegalArgumentException while 0 and 5 are stored.
        if (!Float.isNaN(horizontalAccuracy) && !(horizontalAccuracy >= 0)) {
            throw new IllegalArgumentException("Horizontal accuracy ("
                    + horizontalAccuracy + ") is invalid.");
        }
        this.horizontalAccuracy = horizontalAccuracy;
        if (!Float.isNaN(verticalAccuracy) && !(verticalAccuracy >= 0)) {
            throw new IllegalArgumentException("Vertical accuracy ("
                    + verticalAccuracy + ") is invalid.");
        }
        this.verticalAccuracy = verticalAccuracy;
    }

    /**
     * Adds each known accuracy after the base text with a ± sign and an mH or mV suffix; e.g.
     * horizontal 5.0 with vertical NaN adds ±5.0mH.
     */
    public final String toString() {
        String s = super.toString();
        if (!Float.isNaN(horizontalAccuracy)) {
            s += " \u00B1" + horizontalAccuracy + "mH";
        }
        if (!Float.isNaN(verticalAccuracy)) {
            s += " \u00B1" + verticalAccuracy + "mV";
        }
        return s;
    }
}
