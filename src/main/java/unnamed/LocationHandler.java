/*
 * Adapts a JSR-179 location provider to a SourceListener. LocationProviderListener callbacks hand
 * state numbers and Location objects through queue to this object's worker thread. Its run loop
 * records the state, converts each Location into a LocationFix and passes it on. startUpdates must
 * run first to store the listener and timing and start the worker; a later call interrupts the old
 * worker and starts a new one. If the provider stays temporarily unavailable for one interval
 * while fixes are awaited, the worker resets it through stop.
 */
package unnamed;

import javax.microedition.location.Criteria;
import javax.microedition.location.Location;
import javax.microedition.location.LocationException;
import javax.microedition.location.LocationProvider;
import javax.microedition.location.QualifiedCoordinates;

/**
 * Wraps a JSR-179 LocationProvider. Callbacks reach this object's own thread through queue, which
 * converts them and calls the SourceListener.
 */
final class LocationHandler extends LocationSource implements Runnable {
	
	private final LocationProvider provider;
	final Handoff queue = new Handoff();
	
	private SourceListener listener;
	private Thread thread = new Thread(this);
	/**
	 * Set by startUpdates when the provider is already available and by every location callback;
	 * it enables the reset in run.
	 */
	boolean awaitingFix = false;
	
	/**
	 * Starts at 2, the JSR-179 temporarily-unavailable value, until a valid Location or a state
	 * callback changes it.
	 */
	private int state = 2;
	private int interval;
	private int timeout;
	private int maxAge;

	public final int getStatus () {
		this.provider.getState();
		return mapState(this.state);
	}
	
	public final void startUpdates (SourceListener listener, int interval, int timeout, int maxAge) {
		this.listener = listener;
		this.interval = interval;
		this.timeout = timeout;
		this.maxAge = maxAge;
		
		if (this.provider.getState() == 1)
			this.awaitingFix = true;
		
		// An interrupt ends the old worker through the InterruptedException catch in run.
		if (thread.isAlive())
			thread.interrupt();
		
		// A null listener unregisters the callback and starts no worker.
		if (listener == null)
			this.provider.setLocationListener(null, interval, timeout, maxAge);
		else {
			this.state = 2;
			this.provider.setLocationListener(new LocationProviderListener(this), interval, timeout, maxAge);
			// A thread starts only once, so each start gets a new one.
			this.thread = new Thread(this);
			this.thread.start();
		}
	}

	/**
	 * Resets the provider, then registers a fresh callback with the stored timing when a listener
	 * is set.
	 */
	public final void stop () {
		
		this.provider.reset();
		if (this.listener != null)
			this.provider.setLocationListener(new LocationProviderListener(this), interval, timeout, maxAge);
	}

	public void run () {
		
		while (true) {
			try {
				Object event = queue.take();
				
				if (event instanceof Integer) {
					int nowOperational = ((Integer) event).intValue();
					this.notifyState(nowOperational); 
					
					// provider went temporarily unavailable: wait one interval, then reset it if still so
					if (this.awaitingFix) {
						if (nowOperational == 2) {
							// interval is in seconds, so an interval of 5 sleeps 5000 ms.
							Thread.sleep(this.interval * 1000);
							if (this.provider.getState() == 2) {
								Log.info("Resetting the location provider to get another fix");
								stop();
							}
						}
					}
					continue;
				}

				Location loc = (Location)event;
				// State 1 callbacks are dropped by LocationProviderListener, so availability is
				// signalled here on the first valid Location.
				if (this.state != 1 && loc.isValid()) {
					this.notifyState(1);
				}
				
				if (this.listener != null) {
					// Null Location gives a null LocationFix. An invalid one gives an empty
					// LocationFix. A valid one without coordinates gets a null PositionFix.
					LocationFix loci = null;
					if (loc != null)
						if (loc.isValid()) {
							PositionFix coord = null;
							QualifiedCoordinates coords = loc.getQualifiedCoordinates();
							if (coords != null)
								coord = new PositionFix(coords.getLatitude(), coords.getLongitude(),
										coords.getAltitude(), coords.getHorizontalAccuracy(), coords.getVerticalAccuracy());
							loci = new LocationFix(coord, loc.getSpeed(), loc.getCourse(), loc.getTimestamp());
						} else
							loci = new LocationFix();
					
					// Listener failures are logged and swallowed so the worker keeps running.
					try {
						this.listener.onLocation(loci);
					} catch (Throwable any) {
						Log.warn("Unhandled exception in LocationProvider.locationUpdated\n" + loci, any);
					}
				}
			} catch (InterruptedException terminate) {
				return;
			}
		}
		
	}
	
	private void notifyState (int newState) {
		
		this.state = newState;
		
		if (this.listener != null) {
			int pos2 = mapState(newState);
			try {
				this.listener.stateChanged(pos2);
			} catch (Throwable any) {
				Log.warn("Unhandled exception in LocationProvider.providerStateChanged to " + pos2, any);
			}
		}
	}
	
	/**
	 * Passes 1, 2 and 3 through unchanged and maps every other value to -1.
	 */
	private static int mapState (int state) {
		int res = -1;
		switch (state) {
			case 1:
				res = 1;
				break;
			case 2:
				res = 2;
				break;
			case 3:
				res = 3;
		}
		
		return res;
	}

	/**
	 * Builds Criteria from the options. Returns null when no provider meets them, and rethrows
	 * LocationException as LocationSourceException.
	 */
	public static LocationSource create (LocationOptions options) {
		try {
			Criteria crit = new Criteria();
			crit.setAddressInfoRequired(false);
			crit.setAltitudeRequired(options.altitudeRequired);
			crit.setCostAllowed(options.costAllowed);
			crit.setHorizontalAccuracy(options.horizontalAccuracy);
			crit.setPreferredResponseTime(options.responseTime);
			crit.setSpeedAndCourseRequired(options.speedAndCourseRequired);
			// 0 is the Criteria no-requirement value.
			crit.setVerticalAccuracy(0);
			int cons = 0;
			// power consumption preference is fixed at "no requirement"
			switch (0) {
				case 0:
					cons = 0;
					break;
				case 1:
					cons = 1;
					break;
				case 2:
					cons = 2;
					break;
				case 3:
					cons = 3;
			}
			
			crit.setPreferredPowerConsumption(cons);
			LocationProvider prov = LocationProvider.getInstance(crit);
			return prov == null ? null : new LocationHandler(prov);
		} catch (LocationException e) {
			throw new LocationSourceException(e.getMessage());
		}
	}

	private LocationHandler (LocationProvider provider) {
		
		this.provider = provider;
	}
}
