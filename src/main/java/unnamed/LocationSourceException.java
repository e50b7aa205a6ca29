/*
 * Unchecked, so callers of LocationSource.create need not declare it.
 */
package unnamed;

/**
 * Thrown when no location source can be had.
 */
public class LocationSourceException extends RuntimeException {

	public LocationSourceException(String message) {
		super(message);
	}
}
