/*
 * Holds a latitude, a longitude and an optional altitude, and measures the ground distance between
 * two points on a sphere of mean earth radius.
 */
package unnamed;

/**
 * A point on the earth: x is the latitude and y the longitude in degrees, as the Finnish grid
 * names north X and east Y; the altitude is in metres, NaN when not known.
 */
public class GeoPoint {

	/** Mean earth radius in metres. */
	private static final double EARTH_RADIUS = 6371000d;

	public double x;
	public double y;
	public float altitude;

	public GeoPoint(double latitude, double longitude, float altitude) {
		this.x = latitude;
		this.y = longitude;
		this.altitude = altitude;
	}

	/**
	 * Distance along the ground in metres, altitudes left out. CLDC has no inverse
	 * trigonometry, so the short distances between fixes use the equirectangular projection.
	 */
	public float horizontalDistanceTo(GeoPoint other) {
		double lat1 = Math.toRadians(x);
		double lat2 = Math.toRadians(other.x);
		// The longitude difference is scaled by the cosine of the mean latitude: one degree east
		// at 60° gives 0.01745 × 0.5 × 6371000 ≈ 55.6 km.
		double east = Math.toRadians(other.y - y) * Math.cos((lat1 + lat2) / 2);
		double north = lat2 - lat1;
		return (float) (Math.sqrt(east * east + north * north) * EARTH_RADIUS);
	}

	public String toString() {
		String s = x + " " + y;
		// A NaN altitude is left out, giving just "lat lon".
		if (!Float.isNaN(altitude)) {
			s += " " + altitude + "m";
		}
		return s;
	}
}
