/*
 * Stand-in for the JSR-179 location API, which no registry serves: only the members that
 * Mobiilimittari calls. See README, "Stand-ins".
 */
package javax.microedition.location;

public interface LocationListener {
    void locationUpdated(LocationProvider provider, Location location);

    void providerStateChanged(LocationProvider provider, int newState);
}
