/*
 * Immutable value object for one location reading.
 */
package unnamed;

/**
 * One location from a source: the coordinate, speed in metres per second, course in degrees
 * and the time in milliseconds since the epoch. An invalid fix has no coordinate.
 */
public final class LocationFix {

	private final PositionFix coordinate;
	/**
	 * Speed and course are NaN when unknown.
	 */
	private final float speed;
	private final float course;
	/**
	 * 0 when the time is unknown.
	 */
	private final long timestamp;

	public LocationFix(PositionFix coordinate, float speed, float course, long timestamp) {
		this.coordinate = coordinate;
		this.speed = speed;
		this.course = course;
		this.timestamp = timestamp;
	}

	/** An invalid fix. */
	public LocationFix() {
		// Marks an invalid fix: no coordinate, NaN speed and course, time 0.
		this(null, Float.NaN, Float.NaN, 0);
	}

	public PositionFix getCoordinate() {
		return this.coordinate;
	}

	public float getSpeed() {
		return this.speed;
	}

	public float getCourse() {
		return this.course;
	}

	public long getTimestamp() {
		return this.timestamp;
	}
}
