/*
 * Forwards provider callbacks into the owner's queue for its worker thread. It drops state 1 and
 * flags that fixes are awaited before handing over each Location.
 */
package unnamed;

import javax.microedition.location.Location;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;

final class LocationProviderListener implements LocationListener {
	private LocationHandler owner;
	
	public final void providerStateChanged (LocationProvider prov, int state) {
		if (state != 1)
			owner.queue.exchange(new Integer(state));
	}
	
	public final void locationUpdated (LocationProvider prov, Location loc) {
		owner.awaitingFix = true;
		owner.queue.exchange(loc);
	}
	
	LocationProviderListener (LocationHandler owner) {
		this.owner = owner;
	}
}
