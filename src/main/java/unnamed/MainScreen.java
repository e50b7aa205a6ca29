/*
 * Builds the start screen for the measuring MIDlet: setUserId fills it with a logo image, a user
 * line, the four measurement steps and closing service lines. Declining while the status label
 * reads Poistu ends the MIDlet; other declines go to BaseDialog.
 */
package unnamed;

import fi.torrarex.moset.Mobiilimittari;

public final class MainScreen extends BaseDialog {

	private Mobiilimittari midlet = null;

	public MainScreen(Mobiilimittari m) {
		// Both base arguments are null; no items exist until setUserId runs.
		super(null, null);
		this.midlet = m;
	}

	public final void setUserId(final String info) {
		ConsoleLog.log("MainScreen.init");
		this.addItem(loadPicture("title_rs.png"));
		String txt = info;
		// An info starting with AFFA shows the anonymous user line; otherwise only the first "=20"
		// becomes a space, e.g. "ab=20cd" shows "ab cd". A null info throws here.
		if (!info.startsWith("AFFA")) {
			int i = info.indexOf("=20");
			if (i > -1) {
				txt = info.substring(0, i) + " " + info.substring(i + 3);
			}

			this.addItem(BaseDialog.createColoredLabel("Käyttäjä:" + txt));
		} else {			
			this.addItem(BaseDialog.createColoredLabel("Käyttäjä: Nimetön"));
		}
		BaseDialog.addLabel(this, "Mittausvaiheet");
		this.addItem(BaseDialog.createLabel("1.Asetukset"));
		this.addItem(BaseDialog.createColoredLabel("Verkon ja GPSn käyttö hyväksytään."));
		this.addItem(BaseDialog.createLabel("2.Lataustesti"));
		this.addItem(BaseDialog.createColoredLabel("Ladataan max 15s dataa."));
		this.addItem(BaseDialog
				.createLabel("3.Lähetystesti"));
		this.addItem(BaseDialog
				.createColoredLabel("Lähetetään max 20s dataa."));
		this.addItem(BaseDialog.createLabel("4.Tulokset"));	
		this.addItem(BaseDialog
				.createColoredLabel("Tulosten vertailu ja arviointi."));
		// Runs between the step list and the closing lines, so whatever it adds sits between them.
		super.populate();
		this.addItem(BaseDialog
				.createColoredLabel("www.speedtest.example on mobiililaajakaistan tiedonsiirtonopeuden mittauspalvelu."));
		this.addItem(BaseDialog.createColoredLabel("\u00a9 Example Lab 2010"));
	}

	
	public final void activate() {
		super.activate();
	}
	protected final String getTitle() {
		return "Pääsivu";
	}
	
	public final void onDecline() {
        // Calls equals on the status, so a null status throws rather than falling through to the
        // superclass.
        if (this.getStatus().equals("Poistu")) {
            this.midlet.notifyDestroyed();
        } else {
            super.onDecline();
        }
    
	}
}
