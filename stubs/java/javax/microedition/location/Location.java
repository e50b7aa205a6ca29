/*
 * Stand-in for the JSR-179 location API, which no registry serves: only the members that
 * Mobiilimittari calls. See README, "Stand-ins".
 */
package javax.microedition.location;

public class Location {
    private final QualifiedCoordinates coordinates;
    private final float speed;
    private final float course;
    private final long timestamp;

    Location(QualifiedCoordinates coordinates, float speed, float course, long timestamp) {
        this.coordinates = coordinates;
        this.speed = speed;
        this.course = course;
        this.timestamp = timestamp;
    }

    public boolean isValid() {
        return coordinates != null;
    }

    public QualifiedCoordinates getQualifiedCoordinates() {
        return coordinates;
    }

    /** Ground speed in metres per second. */
    public float getSpeed() {
        return speed;
    }

    /** Course in degrees from true north. */
    public float getCourse() {
        return course;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
