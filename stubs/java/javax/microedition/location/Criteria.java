/*
 * Stand-in for the JSR-179 location API, which no registry serves: only the members that
 * Mobiilimittari calls. See README, "Stand-ins".
 */
package javax.microedition.location;

public class Criteria {
    int horizontalAccuracy = 0;
    int verticalAccuracy = 0;
    boolean altitudeRequired = false;
    boolean speedAndCourseRequired = false;

    public void setAddressInfoRequired(boolean required) {
    }

    public void setAltitudeRequired(boolean required) {
        altitudeRequired = required;
    }

    /**
     * Ignored in this stub; JSR-179's Criteria stores it and returns it from getCostAllowed.
     */
    public void setCostAllowed(boolean allowed) {
    }

    /** Metres; 0 means no requirement. */
    public void setHorizontalAccuracy(int accuracy) {
        horizontalAccuracy = accuracy;
    }

    public void setPreferredResponseTime(int time) {
    }

    public void setSpeedAndCourseRequired(boolean required) {
        speedAndCourseRequired = required;
    }

    public void setVerticalAccuracy(int accuracy) {
        verticalAccuracy = accuracy;
    }

    public void setPreferredPowerConsumption(int level) {
    }
}
