/*
 * Shows live GPS readings in a dialog and lets the user switch the receiver on or off or open
 * location settings. The constructor creates one prefixed log row per reading and registers with
 * LocationService. The same service object is handed to the settings screen. The receiver then
 * calls valuesChanged for each fix and statusChanged for state changes. statusChanged sets the
 * right-hand command text, and onAccept picks its action by matching that exact text. populate
 * adds the rows to the dialog and shows the current state once.
 */
package unnamed;

import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Dialog that shows live GPS readings. It gets fixes through valuesChanged and provider state
 * changes through statusChanged.
 */
public final class GpsScreen extends BaseDialog implements SourceValueListener {

    private LocationSettingsScreen menu;

    /**
     * Set when the first fix arrives. The average speed divides the total distance by the
     * milliseconds elapsed since this moment.
     */
    private long startTime;

    /**
     * Stays null until the first fix arrives. The null check in valuesChanged uses this to tell
     * the first fix apart from later ones.
     */
    private Vector samples; // Vector<LocationFix>
    /**
     * Running sum of horizontal distances between consecutive fixes. It is never reset, even while
     * old samples are dropped.
     */
    private float totalDistance;

    private LocationService gpsReceiver;

    private PrefixedLog distanceItem;
    private PrefixedLog averageSpeedItem;
    private PrefixedLog xItem;
    private PrefixedLog yItem;
    private PrefixedLog accuracyItem;
    private PrefixedLog altitudeItem;
    private PrefixedLog verticalAccuracyItem;
    private PrefixedLog speedItem;
    private PrefixedLog bearingItem;
    private PrefixedLog timeItem;
    private WrappedTextItem statusItem;

    public GpsScreen() {
    	super(null, null);
    	new ConsoleLog();
        
        this.menu = null;
        this.statusItem = new WrappedTextItem();

        this.distanceItem = new PrefixedLog("Matka (m)");
        this.averageSpeedItem = new PrefixedLog("Keskinopeus (m/s)");
        this.xItem = new PrefixedLog("X");
        this.yItem = new PrefixedLog("Y");
        this.accuracyItem = new PrefixedLog("Tarkkuus (m)");
        this.altitudeItem = new PrefixedLog("Korkeus (m)");
        this.verticalAccuracyItem = new PrefixedLog("Vertical accuracy (m)");
        this.speedItem = new PrefixedLog("Nopeus (km/h)");
        this.bearingItem = new PrefixedLog("Suunta (deg)");
        this.timeItem = new PrefixedLog("Aika");

        this.gpsReceiver  = LocationService.register(this);
        // Built after registration because the settings screen needs the same service instance the
        // dialog starts and stops.
        this.menu = new LocationSettingsScreen(this, this.gpsReceiver);
    }
    
    protected void onAccept() {

        // The detail text is matched exactly. It has to equal the strings set through setStatus in
        // statusChanged and populate.
        String cmd = getDetail();
        if ("Asetukset".equals(cmd)) {
            this.menu.activate();
        } else if ("GPS on päällä".equals(cmd)) {
            this.gpsReceiver.stop();
        } else if ("GPS ei ole päällä".equals(cmd)) {
            this.gpsReceiver.start();
        }
        super.onAccept();
    }
    
    public void onDecline() {
        super.onDecline();
    }

    public void valuesChanged(LocationFix fix, float speed, float bearing) {

    	PositionFix   pos  = fix.getCoordinate();
    	
        if (this.samples != null) {
        	// The previous fix is read before the new one is appended, so the distance added is
        	// from the last stored fix to this one.
        	LocationFix lastFix = (LocationFix) this.samples.lastElement();
            this.totalDistance += lastFix.getCoordinate().horizontalDistanceTo(pos);
            long time = System.currentTimeMillis() - startTime;
            float dist = this.totalDistance;
            // Example: 150 m over 30000 ms gives 150 / 30000 * 1000 = 5 m/s.
            float averageSpeed = (float) dist / time * 1000f;

            /* Keep only the 10 most recent fixes */
            this.samples.addElement(fix);
            distanceItem.logFloat(totalDistance);
            averageSpeedItem.logFloat(averageSpeed);
            // Trimming happens after the append, so the vector briefly holds 11 elements. That
            // matches its initial capacity of 11.
            while (this.samples.size() > 10) {
                this.samples.removeElementAt(0);
            }
        } else {
            this.samples  = new Vector(11);
            this.samples.addElement(fix);
            this.startTime = System.currentTimeMillis();
        }

        xItem.logDouble(pos.x);
        yItem.logDouble(pos.y);
        accuracyItem.logFloat(pos.horizontalAccuracy);
        altitudeItem.logFloat(pos.altitude);
        verticalAccuracyItem.logFloat(pos.verticalAccuracy);
        speedItem.logFloat(speed);
        
        // Only record bearing when it is known or we are moving fast enough
        if (!Float.isNaN(bearing) || speed > 5f) {
            bearingItem.logFloat(bearing);
        }
        
        // The fix's own timestamp is shown, not the phone clock, and is rendered with
        // Date.toString.
        long fixTime = fix.getTimestamp();
        Date time = new Date(fixTime);
        
        timeItem.setText(time.toString());

        enableFullScreen();
    }

	/**
	 * The right-hand command tells whether the GPS is on, and accepting it turns it the other way:
	 * state 4 shows "GPS ei ole päällä", every other state "GPS on päällä". The description always
	 * goes to the status line.
	 */
	public void statusChanged(int state, String description) {
		if (state == 4) {
			setStatus("Back", "GPS ei ole päällä");
        } else {
			setStatus("Back", "GPS on päällä");
        }
		this.statusItem.setText(description);
	}

    protected void onKeyPressed(int keyCode) {

    	// -2 goes back, -5 accepts
    	switch (keyCode) {
    	case -Canvas.LEFT:
    		super.onDecline();
    		break;
    	case -Canvas.RIGHT:
    		onAccept();
    		break;
    	default:
    		super.onKeyPressed(keyCode);
    	}
    }

	protected String getTitle() {
    	return "GPS";
    }

    protected void populate() {
    	WrappedTextItem labelItem;
    	addItem(super.loadPicture("title_rs.png"));
    	statusItem.setHorizontalAlignment(Graphics.HCENTER);
    	addItem(statusItem);
    	// Calling statusChanged here sets the command text from the receiver's current state
    	// before any callback arrives. The passed description initially fills the status line.
    	statusChanged(gpsReceiver.getState(), "GPS ei ole päällä");
		BaseDialog.addLabel(this, "GPS");
		addItem(distanceItem);
		addItem(averageSpeedItem);
		addItem(xItem);
		addItem(yItem);
		// An empty text item placed between the coordinate rows and the altitude row.
		labelItem = new WrappedTextItem();
        addItem(labelItem);
        addItem(altitudeItem);
        addItem(speedItem);
        addItem(bearingItem);
		addItem(timeItem);
    }
}
