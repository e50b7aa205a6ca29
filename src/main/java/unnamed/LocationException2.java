package unnamed;

/**
 * Thrown when no location source can be had.
 */
public class LocationException2 extends RuntimeException {

	public LocationException2(String message) {
		super(message);
	}
}
