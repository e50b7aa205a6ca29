/*
 * Plain holder of the choices read when a location source is created.
 */
package unnamed;

/**
 * Options for choosing a location source, held in public fields, with no behaviour of its own.
 */
public final class LocationOptions {
	public int horizontalAccuracy = 0;
	public int responseTime = 0;
	public boolean costAllowed = true;
	public boolean speedAndCourseRequired = false;
	public boolean altitudeRequired = false;
	/**
	 * false makes LocationSource.create skip the location API and go straight to the Bluetooth
	 * receiver.
	 */
	public boolean useLocationApi = true;
	public String receiverAddress = null;
}
