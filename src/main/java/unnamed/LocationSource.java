/*
 * Chooses a location source for the given options: first the platform location API when allowed
 * and present, then the Bluetooth GPS receiver. Subclasses supply startUpdates, stop and
 * getStatus.
 */
package unnamed;

/**
 * Provides access to location providers.
 *
 */
public abstract class LocationSource {

	protected LocationSource() {
	}
	
	/**
	 * Creates a location source, trying the location API first and
	 * falling back to {@link BluetoothGpsConnection}.
	 */
	public static LocationSource create(LocationOptions options) throws LocationSourceException {

		LocationSource result = null;
		LocationSourceException errorReason = null;
		
		// The location API is tried only when the options allow it and the API class exists.
		if (options.useLocationApi && isLocationApiAvailable()) {
    		try {
    			// Only LocationSourceException is caught here; other runtime exceptions from the
    			// API path propagate at once.
    			result = LocationHandler.create(options);
    	    } catch (LocationSourceException e) {
            	errorReason = e;
            }
		}

        // Falls back to Bluetooth both when the API path threw and when it was skipped.
        if (result == null) {

            try {
            	result = BluetoothGpsConnection.create(options);
            } catch (LocationSourceException e) {
                // Report the location API failure first, if there was one
                if (errorReason != null) {
                    // When both paths fail, the Bluetooth exception is dropped in favour of the
                    // earlier one.
                    throw errorReason;
                }
                // Reached when the API path was skipped or returned null without throwing.
                throw e;
            }
        }
        return result;
    } 
	
	/**
	 * Checks that Java Location Technology Package (JSR-179) GPS API is
	 * available.
	 *
	 * @return <code>true</code> if API is supported, <code>false</code> otherwise
	 */
	public static boolean isLocationApiAvailable() {
		try {
			// Catching Throwable also covers linkage errors, not just ClassNotFoundException.
			Class.forName("javax.microedition.location.LocationProvider");
			// Class.forName only tests that the class can be loaded; it does not check for a
			// working device.
			return true;
		} catch (Throwable e) {
			return false;
		}
	}


	/**
	 * Starts receiving location updates.
	 */
	public abstract void startUpdates(SourceListener listener, int intervalTime,
			int timeout, int maxAge);
	/**
	 * Stops receiving location updates.
	 */
	public abstract void stop();

    /**
     * Gets current service status.
     *
     * @return One of possible status codes.
     */
	public abstract int getStatus();

}
