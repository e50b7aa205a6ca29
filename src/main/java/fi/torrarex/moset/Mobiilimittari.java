/*
 * Starts the measurement app. startApp opens the record store, builds the settings store, the two
 * measurement jobs and the result listener, and fixes the user id. It then creates the screens,
 * links each one to its left and right neighbour, and shows either the terms screen or the main
 * screen. bindDownload and bindUpload attach the shared listener to a job before starting it, and
 * the upload job receives the download job's current result. loadData and storeData keep data as a
 * single record, and showResult writes a result into the result screen's labels.
 */
package fi.torrarex.moset;

import java.util.Vector;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

import unnamed.BaseDialog;
import unnamed.BenchmarkJob;
import unnamed.ConnectionSettingsScreen;
import unnamed.ConsoleLog;
import unnamed.DownloadSpeedScreen;
import unnamed.FeedbackForm;
import unnamed.GpsScreen;
import unnamed.LocationService;
import unnamed.MainScreen;
import unnamed.MeasurementService;
import unnamed.Reporter;
import unnamed.ResultScreen;
import unnamed.SettingsManager;
import unnamed.SettingsStore;
import unnamed.SpeedTestResult;
import unnamed.SpeedTestRunner;
import unnamed.TermsScreen;
import unnamed.TestEventListener;
import unnamed.UiManager;
import unnamed.UploadSpeedScreen;

/**
 * Main MIDlet class controlling access into application functionality.
 * Keeps track of individual screens (Display items), measurement task
 * management and settings interface.
 * 
 * Application basic work flow:
 * * startApp -> TermsScreen (license approval missing) or MainScreen
 * * TermsScreen (accept) -> MainScreen
 * * MainScreen -> ConnectionSettingsScreen
 * * ... test screens 
 */
public class Mobiilimittari extends MIDlet {

	/**
	 * Screens are created in startApp and kept so they can be passed to each other as navigation
	 * targets.
	 */
	private MainScreen mainScreen = null;
	private TermsScreen menu = null;
	private ConnectionSettingsScreen settingsScreen = null;
	private DownloadSpeedScreen downloadScreen = null;
	private UploadSpeedScreen uploadScreen = null;
	private ResultScreen resultScreen = null;
	private FeedbackForm feedbackScreen = null;
	private LocationService locationService = null;
	private Reporter uploader = null;
    
	/**
	 * Opened once in startApp and closed in destroyApp; it stays null if opening failed.
	 */
	public RecordStore recordStore = null;
	private SettingsStore prefs = null;
	/**
	 * Holds the BenchmarkJob used by the download, result and feedback screens; its hasInstallId
	 * decides the first screen and its result is handed to the upload job.
	 */
	private BenchmarkJob licenseManager = null;
	/**
	 * The SpeedTestRunner driven by the upload screen.
	 */
	private SpeedTestRunner uploadJob = null;
	private ConsoleLog log = new ConsoleLog();
    /**
     * Every result passed to showResult, each kept once.
     */
    private Vector results = new Vector();
    
    public Mobiilimittari() {
    }
    
    /**
       This method should free all resources. No exceptions permitted. 
     */
    protected void destroyApp(boolean unconditional) {

        // Every exception is swallowed so destroyApp never throws, including the
        // NullPointerException raised when the store was never opened.
        try {
            recordStore.closeRecordStore();
        } catch (Exception e) {
            /** ok to discard */
        }
    }

    protected void pauseApp() {
        ConsoleLog.log("pauseApp");
    }

    protected void startApp() {
      // Receives the Moset-Register application property when the user id has to be set.
      String field = null;
        try {
            // Opened with create enabled, so a missing store is created instead of failing. On any
            // failure recordStore stays null and startup carries on. A resumed MIDlet keeps the
            // store it opened first, which destroyApp closes.
            if (recordStore == null) {
                recordStore = RecordStore.openRecordStore("mobiilimittari", true);
            }
        } catch (RecordStoreFullException e) {
            ConsoleLog.logValue("StartApp", "Can't access settings record store:" + e);
            e.printStackTrace();
        } catch (RecordStoreNotFoundException e) {
            ConsoleLog.logValue("StartApp", "Can't access settings record store:" + e);
            e.printStackTrace();
        } catch (RecordStoreException e) {
            ConsoleLog.logValue("StartApp", "Can't access settings record store:" + e);
            e.printStackTrace();
        }
        // Built even when the record store could not be opened.
        prefs = new SettingsStore(new SettingsManager(this));
        locationService = new LocationService();
        
		licenseManager = new BenchmarkJob();
        uploadJob = new SpeedTestRunner();

		// Both jobs get a name and the same settings store, so they read and write one set of
		// preferences.
		licenseManager.setName("mobiilimittari");
        licenseManager.attachSettings(prefs);
		
		uploadJob.setName("mobiiliupload");
		uploadJob.attachSettings(prefs);
		
		licenseManager.resetHourlyLimits(0, 3600);		
		
		// Default user id, used when the Moset-Register property is absent.
		String appUserId = "A77AAAAAAAAAAAAA";
		
        // init user id
        if (prefs.getString(SettingsStore.udKey).equals(SettingsStore.udKey) || 
        	prefs.getString(SettingsStore.udKey).length() < 3 || prefs.getString(SettingsStore.udKey).equals("A77AAAAAAAAAAAAA")) {
            // Reached when the stored id equals the key name itself, is shorter than three
            // characters, or still holds the default literal. The property replaces it when
            // present; otherwise the default is written back.
            field = this.getAppProperty("Moset-Register");
            if (field != null) {
            	appUserId = field;
            	prefs.setString(SettingsStore.udKey, appUserId);
            } else {
            	prefs.setString(SettingsStore.udKey, appUserId);
            }
        }
        // Prints the stored user and install ids to standard output.
        System.out.println("User id:" + prefs.getOrPutString(SettingsStore.udKey, ""));
        System.out.println("Install id:" + prefs.getOrPutString(SettingsStore.idKey, ""));
        
        // uploader has to exist before it is passed as result listener here and in bindDownload and
        // bindUpload.
        uploader = new MeasurementService(this, prefs);
        
        // The download job reports to the same listener that bindDownload sets again before each
        // run.
        licenseManager.setResultListener(uploader);
        // The display is initialised before any screen is constructed.
        UiManager.initDisplay(this);
        this.mainScreen = new MainScreen(this);
        mainScreen.setUserId(prefs.getString(SettingsStore.udKey));
        
        // Its right target is the main screen, so accepting the terms leads there.
        this.menu = new TermsScreen(this);
        this.menu.populate();
        
        new GpsScreen();
        this.settingsScreen = new ConnectionSettingsScreen(licenseManager, locationService);
        this.settingsScreen.populate();

        resultScreen = new ResultScreen(licenseManager);
        resultScreen.populate();
        downloadScreen = new DownloadSpeedScreen(this, licenseManager);
        uploadScreen = new UploadSpeedScreen(this, uploadJob);
        feedbackScreen = new FeedbackForm(licenseManager, prefs);
        
        
        // Navigation runs main, settings, download, upload, result, feedback and back to main
        // through right targets; left targets step back, and the main screen has none.
        this.mainScreen.setLeft(null);
        this.mainScreen.setRight(this.settingsScreen);
        this.mainScreen.setStatus("Poistu", "Asetukset");

        this.menu.setRight(this.mainScreen);
        this.menu.setStatus("Poistu", "Hyväksyn");

        this.settingsScreen.setLeft(this.mainScreen);
        this.settingsScreen.setRight(this.downloadScreen);
        
        downloadScreen.populate();
        downloadScreen.setLeft(mainScreen);
        downloadScreen.setRight(this.uploadScreen);
        downloadScreen.setStatus("Takaisin", "Mittaa");
        uploadScreen.populate();
        uploadScreen.setLeft(downloadScreen);
        uploadScreen.setRight(this.resultScreen);
        uploadScreen.setStatus("Takaisin", "Mittaa");
        
        // Going back from the result screen skips the upload screen and returns to download.
        resultScreen.setLeft(downloadScreen);
        resultScreen.setRight(feedbackScreen);
        feedbackScreen.populate();
        feedbackScreen.setRight(mainScreen);
        feedbackScreen.setStatus("Lähetä", "Pääsivu");
        
        // Without an install id the terms screen is shown full screen first; otherwise the app
        // opens on the main screen.
        if (licenseManager.hasInstallId() == false) {
            
            ConsoleLog.log("License approval is missing.");
            this.menu.setFullScreen(true);
            this.menu.activate();
        } else {
            this.mainScreen.activate();
        }
    }
        
    /**
     * The shared listener is set before starting, so this run's results reach the
     * MeasurementService.
     */
    public final void bindDownload(BenchmarkJob task, TestEventListener listener) {
       
        task.setResultListener(uploader);
        task.startMeasurement(listener);
    }
    
    public final void bindUpload(SpeedTestRunner task, TestEventListener listener) {
        task.setResultListener(uploader);
        // Reads licenseManager.result at the time of the call, then starts the runner.
        task.setDownloadResult(this.licenseManager.result);
        task.startMeasurement(listener);
    }
    
	/**
	 * Returns the first record the enumeration yields, or null when the store is empty or a
	 * RecordStoreException is caught. The enumeration has no filter or comparator, so its order is
	 * not defined; this only matters if more than one record exists.
	 */
	public byte[] loadData(RecordStore recordStore) {
		
		byte[] appSettings = null;
        try {
            int records = recordStore.getNumRecords();
            if (records > 0) {
                // Return the first record, if saved
                RecordEnumeration re = recordStore.enumerateRecords(null, null, false);
                appSettings = re.nextRecord();
            }
        } catch (RecordStoreFullException e) {
        	ConsoleLog.logValue("loadData", "Record store is full" + recordStore + " " + e);
        	e.printStackTrace();
        } catch (RecordStoreNotFoundException e) {
        	ConsoleLog.logValue("loadData", "Record store not found:" + recordStore + " " + e);
            e.printStackTrace();
        } catch (RecordStoreException e) {
        	ConsoleLog.logValue("loadData", "Can't access record store:" + recordStore + " " + e);
            e.printStackTrace();
        }
        
        return appSettings;
    }    
	
	/**
	 * Replaces the store's contents with one record holding data. Existing records are deleted
	 * first. A failed delete is only logged and the add still runs, so false means only that the
	 * add failed.
	 */
	public boolean storeData(RecordStore recordStore, byte[] data) {
	        
        // Delete all existing records
        try {
            if (recordStore.getNumRecords() > 0) {
                RecordEnumeration re = recordStore.enumerateRecords(null, null, false);
                {
                    int i;
                    // The count is read once before deleting, so the loop calls nextRecordId
                    // exactly numRecs times while records are being removed.
                    int numRecs = re.numRecords();
                    for (i = 0; i < numRecs; i++) {
                        recordStore.deleteRecord(re.nextRecordId());
                    }
                }
            }
        } catch (Exception e) {
            ConsoleLog.logValue("storeData ", "Delete failed:" + e);
            e.printStackTrace();
        }

        // Store the data in the persistent store
        try {
            recordStore.addRecord(data, 0, data.length);
            ConsoleLog.logValue("storeData ", recordStore + " updated");
        } catch (Exception e) {
            e.printStackTrace();
        	ConsoleLog.logValue("storeData ", "Store failed:" + recordStore + " " + e);
            return false;
        }
        
        return true;
    }

	/**
	 * Adds the result only if an equal one is not already listed, then fills the result screen's
	 * labels.
	 */
	public final void showResult(SpeedTestResult result) {
		
        if (this.results.contains(result) == false) {
            this.results.addElement(result);
        }
        ResultScreen screen = this.resultScreen;
        ConsoleLog.log("updateResult");
        // A placeholder is shown until the analysis is available; calling again with the same
        // result replaces it with the analysis text.
        if (result.getAnalysis() != null) {
            screen.comparison.setText(result.getAnalysis());
        } else {
            screen.comparison.setText("Palvelin analysoi tulosta...");
        }
        // Bits per second are divided by 1000 in long arithmetic, so 1,234,567 is shown as
        // "1234kbps" and the remainder is dropped.
        screen.downloadSpeed.setText(String.valueOf(result.getDownloadBps() / 1000L) + "kbps");
        screen.uploadSpeed.setText(String.valueOf(result.getUploadBps() / 1000L) + "kbps");
        // The range label is written only when the minimum is positive, otherwise it keeps its
        // earlier text; minimum and maximum are printed as they are, with a kbps suffix.
        if (result.getMinSpeed() > 0L) {
            screen.range.setText(String.valueOf(result.getMinSpeed()) + "-" + result.getMaxSpeed() + "kbps");
        }
        // All four labels are repainted after their text is set.
        screen.downloadSpeed.repaint2();
        screen.uploadSpeed.repaint2();
        screen.range.repaint2();
        screen.comparison.repaint2();
    }
}
