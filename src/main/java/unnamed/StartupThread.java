package unnamed;

/**
 * Background thread that probes GPS and then tests the connection to the server.
 */
final class StartupThread extends Thread {
    private ConnectionSettingsScreen owner;
    private final String testUrl;
    
    StartupThread(ConnectionSettingsScreen owner, String testUrl) {
        this.owner = owner;
        this.testUrl = testUrl;
    }

    public void run() {

        // Check GPS availability and start it
        try {
            // Waits 2000 ms before the probe and 500 ms before the connection test.
            Thread.sleep(2000);
            boolean canActivate = LocationSource.isLocationApiAvailable();
            ConnectionSettingsScreen p = owner;

            if (canActivate) {
                p.testProgress.setLabel("Testaa GPS:ää ....");
                p.testProgress.setMaximum(1);
                p.testProgress.reset();
                // Registers and starts only when there is no provider and nothing is running, so a
                // repeated run does not start it twice.
                if (p.listener.getProvider() == null && !p.listener.running) {
                    LocationService.register(p);
                    p.listener.start();
                }
            } else {
                p.gpsStatusLabel.setText("GPS ei saatavilla");
                p.gpsNotesLabel.setText("Voit mitata sovelluksella, mutta "
                                    + "tuloksia ei voida asettaa kartalle.");
            }
        } catch (Exception e) {
            // Any failure in the GPS step marks the listener running, so later runs skip the start
            // branch.
            owner.listener.running = true;
            owner.gpsStatusLabel.setText("GPS ei käytössä");
            owner.gpsNotesLabel.setText("");
        }

        // Test the connection to the server
        try {
            Thread.sleep(500);
            owner.network.connectToServer(
                    testUrl, owner);
        } catch (Exception e) {
            
            String errorText = e.toString();

            // The message is chosen by a case-sensitive search for "access" in the exception text.
            if (errorText.indexOf("access") > -1) {
                owner.onMessage(
                    "Ei lupaa käyttää verkkoa.");
            } else {
                owner.onMessage("Verkkoyhteys ei toimi.");
            }
            // After a connection failure, the warning, progress and phase are reset.
            owner.onWarning("0.0.0.0");
            owner.onProgress(0);
            owner.onPhase(0);

            e.printStackTrace();
        }
    }
}
