/*
 * Terms-of-use dialog. populate adds a title picture and Finnish headings with body text, and the
 * key handler decides whether the user goes on or the MIDlet ends. Declining, through onDecline or
 * key code -21, calls notifyDestroyed on the MIDlet given to the constructor; key code -22 calls
 * onAccept.
 */
package unnamed;

import fi.torrarex.moset.Mobiilimittari;

import javax.microedition.midlet.MIDlet;

public final class TermsScreen extends BaseDialog
{
    /**
     * Kept only to end the application, through a cast to MIDlet for notifyDestroyed.
     */
    private Mobiilimittari midlet = null;

    public TermsScreen(Mobiilimittari midlet)
    {
    	this.midlet = midlet;
    }

    protected final String getTitle()
    {
        return "Ehdot";
    }

    public final void populate()
    {
        addItem(loadPicture("title_rs.png"));
        BaseDialog.addLabel(this, "K\u00e4ytt\u00f6ehdot");
        addItem(BaseDialog.createLabel("Datayhteys"));
        addItem(BaseDialog.createColoredLabel("Vastaat Mobiilimittarin aiheuttamista datasiirtomaksuista oman liittym\u00e4si hinnaston mukaan. Tarkista liittym\u00e4si datasiirtomaksut."));
        addItem(BaseDialog.createLabel("Tietojen keruu"));
        addItem(BaseDialog.createColoredLabel("Sovellus ker\u00e4\u00e4 datayhteyden mittaustietoa sis\u00e4lt\u00e4en reaaliaikaista paikkatietoa, matkapuhelimen mallitietoa ja tiedon operaattoristasi. Paikkatieto tallentuu parhaimmillaan 1 metrin tarkkuudella ja paikannus kest\u00e4\u00e4 kunnes sovellus sammutetaan."));
        addItem(BaseDialog.createLabel("Tietojen k\u00e4ytt\u00f6 ja luovutus"));
        addItem(BaseDialog.createColoredLabel("Hyv\u00e4ksyt ett\u00e4 Mobiilimittarilla ker\u00e4ttyj\u00e4 mittaustietoja voidaan julkaista Mobiilimittari.fi-palvelussa ja tietoja saadaan edelleen k\u00e4ytt\u00e4\u00e4 ja luovuttaa kolmansille osapuolille. Yhteystietojasi ei julkaista eik\u00e4 luovuteta eteenp\u00e4in."));
        addItem(BaseDialog.createLabel("Tietojen poistaminen"));
        addItem(BaseDialog.createColoredLabel("Voit poistaa rekister\u00f6itymistietosi Mobiilimittari.fi-palvelussa, jonka j\u00e4lkeen mittaustietoja ei voida en\u00e4\u00e4 yhdist\u00e4\u00e4 sinuun."));
        addItem(BaseDialog.createLabel("Tekij\u00e4n  vastuu"));
        addItem(BaseDialog.createColoredLabel("Sovellus on luovutettu sellaisena kuin se on, hyv\u00e4ksyt ett\u00e4 tekij\u00e4 ei ota vastuuta sovelluksen k\u00e4yt\u00f6st\u00e4 johtuvista vahingoista k\u00e4ytt\u00e4j\u00e4lle tai muille osapuolille. Sovellusta ei saa muuttaa mill\u00e4\u00e4n tavalla."));
        
        super.populate();
    }
    
    /**
     * Ends the application at once; on this path the MIDlet gets no destroyApp call.
     */
    public final void onDecline()
    {
        ((MIDlet) midlet).notifyDestroyed();
    }

    protected final void onKeyPressed(int i)
    {
        (new StringBuffer(String.valueOf("Ehdot"))).append(" keyPressed(").append(i).append(") at ").append(getSelectedIndex()).toString();
        (new StringBuffer("Left:")).append(left).append(" Right:").append(right).toString();
        // The codes handled here never reach the base dialog: -21 quits, -22 accepts and -5 is
        // swallowed. Every other code falls through to BaseDialog handling.
        if(i==-21){
            ((MIDlet) midlet).notifyDestroyed();
        } else if(i==-22){
            onAccept();
        } else if (i!=-5)
            super.onKeyPressed(i);
    }

	
}
