/*
 * Starts and stops one location source and fans its callbacks out to every registered listener.
 * start asks LocationSource.create for a source from the options and subscribes itself; stop drops
 * the source and reports state 4. Fixes without a coordinate are filtered out, and speed is
 * converted from m/s to km/h on the way. State numbers are mapped to fixed status texts for
 * listeners.
 */
package unnamed;

import java.util.Vector;

/**
 * The one location service of the application. It runs the location source that the options
 * allow and passes its locations and state changes on to every registered listener.
 */
public final class LocationService implements SourceListener {

	/** State texts for the states 1 to 4. */
	private static final String[] STATE_TEXTS = { "GPS päällä", "GPS odottaa signaalia",
			"GPS ei saatavilla", "GPS pois päältä" };

	/**
	 * Set by the most recent constructor; register returns null until a service has been built.
	 */
	private static LocationService instance = null;

	/**
	 * Static, so listeners registered before the service exists still receive its calls.
	 */
	private static Vector listeners = new Vector();

	private final LocationOptions options = new LocationOptions();

	private LocationSource provider = null;

	/** 4 while off; the source's 1 to 3 once started. */
	private int state = 4;

	public boolean running = false;

	public LocationService() {
		instance = this;
	}

	/**
	 * Adds the listener and returns the service it listens to.
	 */
	public static LocationService register(SourceValueListener listener) {
		// contains stops the same listener from being called twice per event.
		if (!listeners.contains(listener)) {
			listeners.addElement(listener);
		}
		return instance;
	}

	/**
	 * Creates the source from the options and starts its updates. Without a source the state
	 * becomes 3.
	 */
	public void start() {
		this.running = true;
		try {
			// A failure to create a source is logged, not thrown, and the service reports state 3
			// instead.
			this.provider = LocationSource.create(getOptions());
		} catch (Exception e) {
			ConsoleLog.logValue("LocationService.start", e);
			this.provider = null;
		}
		if (this.provider == null) {
			stateChanged(3);
			return;
		}
		// The source's own status is reported before updates begin, so listeners start from a
		// known state.
		stateChanged(this.provider.getStatus());
		// Asks for updates every 1 second, with -1 for both timeout and maximum age.
		this.provider.startUpdates(this, 1, -1, -1);
	}

	public void stop() {
		if (this.provider != null) {
			this.provider.stop();
			this.provider = null;
		}
		this.running = false;
		// State 4 is reported even when there was no source to stop.
		stateChanged(4);
	}

	public int getState() {
		return this.state;
	}

	public LocationOptions getOptions() {
		return this.options;
	}

	public LocationSource getProvider() {
		return this.provider;
	}

	/**
	 * A fix without a coordinate has no position to pass on. The speed goes on in km/h.
	 */
	public void onLocation(LocationFix location) {
		if (location == null || location.getCoordinate() == null) {
			return;
		}
		// Speed goes from m/s to km/h by a factor of 3.6: 10 m/s becomes 36 km/h.
		for (int i = 0; i < listeners.size(); i++) {
			((SourceValueListener) listeners.elementAt(i)).valuesChanged(location,
					location.getSpeed() * 3.6f, location.getCourse());
		}
	}

	public void stateChanged(int state) {
		this.state = state;
		// States 1 to 4 index the texts from zero, so state 2 gives the second text; any other
		// state gets an empty text.
		String text = state >= 1 && state <= 4 ? STATE_TEXTS[state - 1] : "";
		for (int i = 0; i < listeners.size(); i++) {
			((SourceValueListener) listeners.elementAt(i)).statusChanged(state, text);
		}
	}
}
