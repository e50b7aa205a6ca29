/*
 * Stand-in for the JSR-179 location API, which no registry serves: only the members that
 * Mobiilimittari calls. See README, "Stand-ins".
 *
 * The provider plays back a route: the file named by the system property "location.route",
 * one fix a line as "latitude,longitude,altitude,accuracy,speed,course" (degrees, metres,
 * metres, m/s, degrees; a missing value is unknown, lines starting with # are skipped). One
 * fix is delivered each interval; at the end of the route the last fix repeats, as from a
 * receiver standing still. Without the property no provider is found.
 */
package javax.microedition.location;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationProvider {
    private final List route;
    private int next = 0;
    private volatile int state = 2;
    private Thread delivery;

    private LocationProvider(List route) {
        this.route = route;
    }

    /**
     * Returns a provider whose route meets the criteria, or null when no route is set or it
     * does not meet them.
     */
    public static LocationProvider getInstance(Criteria criteria) throws LocationException {
        String file = System.getProperty("location.route");
        if (file == null) {
            return null;
        }
        List route = new ArrayList();
        try {
            BufferedReader in = new BufferedReader(new FileReader(file));
            try {
                for (String line; (line = in.readLine()) != null;) {
                    line = line.trim();
                    if (line.length() > 0 && !line.startsWith("#")) {
                        route.add(parse(line));
                    }
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new LocationException("Route " + file + ": " + e);
        } catch (RuntimeException e) {
            throw new LocationException("Route " + file + ": " + e);
        }
        for (int i = 0; i < route.size(); i++) {
            Location fix = (Location) route.get(i);
            QualifiedCoordinates c = fix.getQualifiedCoordinates();
            // A null criteria throws NullPointerException here once the route has a fix, while
            // JSR-179 takes null as the least restrictive criteria.
            if (criteria.altitudeRequired && Float.isNaN(c.getAltitude())
                    || criteria.speedAndCourseRequired && Float.isNaN(fix.getSpeed())
                    || criteria.horizontalAccuracy > 0
                        && !(c.getHorizontalAccuracy() <= criteria.horizontalAccuracy)) {
                return null;
            }
        }
        return route.isEmpty() ? null : new LocationProvider(route);
    }

    private static Location parse(String line) {
        String[] v = (line + ",,,,,").split(",", -1);
        QualifiedCoordinates c = new QualifiedCoordinates(Double.parseDouble(v[0].trim()),
                Double.parseDouble(v[1].trim()), number(v[2]), number(v[3]), Float.NaN);
        return new Location(c, number(v[4]), number(v[5]), 0);
    }

    private static float number(String text) {
        return text.trim().length() == 0 ? Float.NaN : Float.parseFloat(text.trim());
    }

    public int getState() {
        return state;
    }

    /**
     * Delivers the next fix of the route every interval seconds (one second for -1 or 0) to
     * the listener; null stops the deliveries.
     */
    public synchronized void setLocationListener(final LocationListener listener, int interval,
            int timeout, int maxAge) {
        reset();
        if (listener == null) {
            return;
        }
        // In JSR-179, 0 asks for state changes only, -1 for the default interval, and values below
        // -1 throw; here all of these give one-second fixes, and timeout and maxAge are ignored.
        final long pause = interval > 0 ? interval * 1000L : 1000L;
        delivery = new Thread() {
            public void run() {
                try {
                    while (delivery == this) {
                        Thread.sleep(pause);
                        Location fix = (Location) route.get(Math.min(next, route.size() - 1));
                        next++;
                        // No providerStateChanged call is made for this change, though JSR-179
                        // reports state changes to the listener.
                        state = 1;
                        listener.locationUpdated(LocationProvider.this, new Location(
                                fix.getQualifiedCoordinates(), fix.getSpeed(), fix.getCourse(),
                                System.currentTimeMillis()));
                    }
                } catch (InterruptedException e) {
                    // reset
                }
            }
        };
        delivery.setDaemon(true);
        delivery.start();
    }

    public synchronized void reset() {
        if (delivery != null) {
            delivery.interrupt();
            delivery = null;
        }
    }
}
