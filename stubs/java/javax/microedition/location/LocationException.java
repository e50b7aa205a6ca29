/*
 * Stand-in for the JSR-179 location API, which no registry serves: only the members that
 * Mobiilimittari calls. See README, "Stand-ins".
 */
package javax.microedition.location;

public class LocationException extends Exception {
    public LocationException(String message) {
        super(message);
    }
}
