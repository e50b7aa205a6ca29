/*
 * Runs repeated HTTP download speed measurements on a worker thread and keeps per-job statistics
 * in a settings store under keys prefixed "JOB_" + name + "_". attachSettings must come first: it
 * binds the store, checks the server address and creates the job record that run,
 * setResultListener and the counters rely on. startMeasurement starts run, which polls a
 * DownloadTask every 250 ms, reports live speed and size to the listener, aborts after about 15
 * seconds, then builds a SpeedTestResult, files it with the job record and folds the speed samples
 * into a sorted list from which maximum, median and low-percentile values are stored.
 * connectToServer separately posts device details to a benchmark server and parses an id, a news
 * line and trailing text from the reply. pause aborts the current download and parks it in a list
 * that is pruned when run ends.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public class BenchmarkJob implements Runnable {

    /**
     * Set true by attachSettings only when the stored server address passes its format checks.
     */
    private boolean valid = false;
    /**
     * running keeps run's loop going; pause clears it and sets paused, and startMeasurement uses
     * both to decide whether a new worker may start.
     */
    protected boolean running = false;
    protected boolean paused = false;
    /**
     * Set only by a successful connectToServer; once true, later requests also send operator name
     * and network type.
     */
    protected boolean connected = false;
    protected ConsoleLog logger = new ConsoleLog();
    /**
     * Replaced with a fresh, started StopWatch at the start of each run.
     */
    protected StopWatch stopwatch = null;

    /** Remaining wait time for the current download in milliseconds */
    protected long timeoutMs = 15000;
    /**
     * Worker of the latest startMeasurement; its isAlive check stops a second worker from starting
     * while one is still finishing.
     */
    private Thread worker = null;
    
    protected TestEventListener listener = null;
    protected SettingsStore settings = null;
    protected TransferStats formatter = null;
    /**
     * Current task; reused between passes unless it is still running, in which case it is moved to
     * killedTasks and replaced.
     */
    private DownloadTask download = null;
    protected JobRecord jobRecord = null;
    public SpeedTestResult result = null;
    /**
     * Per-pass samples, emptied at the top of each pass: sizes and times as decimal strings,
     * speeds as Long kbit/s values for updateSpeedStats.
     */
    protected Vector dataSizes = new Vector();
    protected Vector downloadTimes = new Vector();
    protected Vector speedValues = new Vector();
    /**
     * Sum and count of per-pass final speeds in kbit/s, persisted by updateSpeedStats and reloaded
     * by getAverageSpeed.
     */
    protected int speedSum = 0;
    protected int speedCount = 0;
    /**
     * Ascending list of accepted speed samples since the last reset; it is not emptied between
     * passes, so the statistics cover the whole run.
     */
    private Vector sortedSpeeds = new Vector();
    /**
     * Copied into each result's downloadRating.
     */
    private int satisfaction = 0;
    /**
     * Tasks that were aborted or dropped while still running; clearKilledTasks removes only those
     * that have finished.
     */
    protected Vector killedTasks = new Vector();
    /**
     * Forms the settings key prefix "JOB_" + name + "_", so jobs with different names keep
     * separate counters.
     */
    String name = "A";
    
    /**
     * Error text gathered by reportMessage; emptied at the start of each pass.
     */
    String message = "";
    
    public BenchmarkJob() {
        super();
        new StopWatch();
    }

    /**
     * Only the first call has effect; later calls keep the first store. valid ends true only if
     * the address is at least 8 characters and contains both "http" and "://". The JobRecord
     * created here is needed by run and setResultListener, so this must precede startMeasurement.
     */
    public final void attachSettings(final SettingsStore settings) {
        if (this.settings == null) {
            this.settings = settings;

            final int durationMs = this.settings.getInt(
                    "JOB_" + this.name + "_DownloadsPerHour", 120);

            this.valid = true;

            if (this.getServerAddress() == null) this.valid = false;
            if (this.getServerAddress().length() < 8) this.valid = false;
            if (this.getServerAddress().indexOf("http") == -1) this.valid = false;
            if (this.getServerAddress().indexOf("://") == -1) this.valid = false;
            
            jobRecord = new JobRecord();
        }
    }

    /**
     * The listener is kept for run, which reports all progress and results through it from the
     * worker thread.
     */
    public final void startMeasurement(final TestEventListener listener) {
        this.listener = listener;

        // Starting again while running and not paused, or while the worker of a paused run is
        // still finishing its pass, only posts a message. After that a new worker is started.
        if ((this.running && !this.paused) || (this.worker != null && this.worker.isAlive())) {
            this.listener.onMessage("Asettaa..");
            return;
        }

        // Flags are set before the thread starts so a quick second call sees running and is
        // refused.
        this.running = true;
        this.paused = false;
        this.worker = new Thread(this);
        this.worker.start();
    }

    /**
     * Aborting only flags the task; its thread may still be reading, so it is kept in killedTasks
     * until it stops. run sees running false and ends after its current pass.
     */
    public void pause() {
        if (this.download != null) {
            ConsoleLog.log("Pausing job");
            this.download.abort();
            this.killedTasks.addElement(this.download);
        }

        this.running = false;
        this.paused = true;
        
        ConsoleLog.log("Job is paused");
    }

    public void run() {
        // startLog and allocate prepare the job record before any sample is added; allocate is
        // repeated later when adding a sample gives no positive timestamp.
        this.formatter = this.jobRecord.startLog(this, this.listener);
        this.jobRecord.allocate(this.name, 50);

        // Clears the speed statistics so each run starts its minimum, maximum and median afresh.
        this.reset();

        this.stopwatch = new StopWatch(); 
        this.stopwatch.start();
        
        this.listener.onMessage("Mittaus käynnissä.");
        this.listener.onCounts((int) this.jobRecord.measurementCount, 
                (int) this.jobRecord.errorCount, this.getTimeoutCount());
        
        // a finished measurement ends the loop, a failed one is retried
        while (this.running) {
         
            try {
                Thread.sleep(250);

                this.dataSizes.removeAllElements();
                this.downloadTimes.removeAllElements();
                this.speedValues.removeAllElements();
        
                // A task still running from an earlier pass is not reused; it is parked in
                // killedTasks and a new one is made below.
                if (this.download != null && this.download.isRunning()) {
                    this.killedTasks.addElement(this.download);
                    ConsoleLog.log("Task clear up " 
                            + this.download.errorMessage 
                            + " downloading:" + this.download.isRunning());
                    this.download = null;
                }
                this.message = "";
                
                if (!this.paused) {    
                    if (this.download == null) {
                        this.download = new DownloadTask(this);
                    }
                        
                    // Each download gets at most 15000 ms; timeoutMs counts down from this as
                    // downloadTime grows.
                    long totalWait = 15000;
    
                    long dataSize = 0;
                    long downloadTime = 0;
                    long speed = 0;
                    
                    this.listener.onTestUrl(this.getTestUrl());
                    this.download.start(this.getTestUrl());
                    
                    // while downloading just wait...
                    this.download.sleepBriefly(10);

                    this.timeoutMs = totalWait;
                    
                    while (this.download.isRunning()) {
                        this.timeoutMs = totalWait;
                        
                        try {
                            Thread.sleep(250);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (download != null) {
                            dataSize = this.download.getBytesRead();
                            downloadTime = this.download.getDownloadTime();
                             
                            // Live figures are shown only after the first second. speed is in
                            // kbit/s: 1,000,000 bytes in 4000 ms gives 8,000,000*1000/4000 =
                            // 2,000,000 bit/s, divided by 1000 is 2000.
                            if (downloadTime > 1000) {
                                speed = dataSize*8*1000/downloadTime/1000;
                                this.dataSizes.addElement(""+dataSize);
                                this.downloadTimes.addElement(""+downloadTime);
                                this.speedValues.addElement(new Long(speed));
                                
                                this.listener.onResult(
                                        0, speed+"kbps");
                                this.listener.onResult(
                                        2, "Aika " 
                                    + downloadTime/1000 
                                    + "s Koko " + TransferStats.formatBytes(dataSize));
                                
                                // After 10000 ms of download time, for example, timeoutMs is 5000.
                                this.timeoutMs = totalWait - downloadTime; 
                            }
                        }
                      
                        ConsoleLog.log("dataSize:" + dataSize 
                                + " downloadTime:" + downloadTime 
                                + " speed:" + speed 
                                + " wait:" + this.timeoutMs);
                            
                        // timeoutMs below 300 means over 14700 ms of download; the task is aborted
                        // and the loop left even if its thread is still reading, and if it has not
                        // stopped by the next pass it is parked in killedTasks there.
                        if (this.timeoutMs < 300) {
                            ConsoleLog.log("Job timeout");
                            this.download.abort();
                            break;
                        }
                    }
                    
                    // Final figures count only when the download lasted over 500 ms;
                    // getDownloadTime gives -1 when unknown. Here speed is in bit/s and divided by
                    // 1000 when stored, so speedSum and sortedSpeeds use kbit/s. Only positive
                    // speeds reach the sum and the sorted statistics.
                    if (this.download.getDownloadTime() > 500) {
                        downloadTime = this.download.getDownloadTime();
                        dataSize = this.download.getBytesRead();
                        this.downloadTimes.addElement("" + downloadTime);
                        this.dataSizes.addElement("" + dataSize);
                        speed = dataSize * 8 * 1000 / downloadTime;
                        this.speedValues.addElement(new Long(speed/1000));
                        
                        if (speed > 0) {
                            // The cast applies to speed before the division, so this adds whole
                            // kbit/s.
                            this.speedSum += (int) speed / 1000;
                            ++this.speedCount;
                            this.updateSpeedStats(this.speedValues);
                        }
                        
                    }
                
                    // Stays 0 if adding the sample throws, which triggers the re-allocation below.
                    int timestamp = 0;

                    // A result is built for every pass, failed ones too; lapTime holds the connect
                    // start time set by the task.
                    this.result = new SpeedTestResult(
                        downloadTime, dataSize, speed, this.download.timer.lapTime);
                    
                    this.result.appendSamples(this.downloadTimes, this.dataSizes);
                    this.result.setInstallId(this.settings.getString(SettingsStore.idKey));
                    this.result.setImei(this.settings.getString(SettingsStore.imeiKey));
                    this.result.setPhoneModel(this.getPlatform());
                    this.result.setOperator(this.getOperatorName());
                    // These are the values last written to settings by updateSpeedStats.
                    this.result.setSpeedRange(
                        this.getMaxSpeed(), this.getMeanSpeed(), this.getMinSpeed());
                    this.result.downloadRating = this.satisfaction;
                     
                    // Downloads that returned data go in as primary samples; otherwise the task's
                    // error text, if any, is attached and the result goes in as secondary.
                    if (dataSize > 0) {
                        try {
                            timestamp = this.jobRecord.addPrimarySample(this.result);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }  
                    else {
                        if (this.download.errorMessage != null) {
                            this.reportMessage(this.download.errorMessage);
                        }
                        try {
                            timestamp = this.jobRecord.addSecondarySample(this.result);
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    this.listener.onResult(
                            0, TransferStats.formatRate(dataSize, downloadTime));

                    this.listener.onResult(
                        2, 
                            "Aika " + downloadTime/1000 
                                + "s Koko " + TransferStats.formatBytes(dataSize));

                    // The speed range is sent only once the record counts at least one
                    // measurement.
                    if (this.jobRecord.measurementCount > 0) {
                        final long maxSpeed = this.getMaxSpeed();
                        this.getMeanSpeed();
                        this.listener.onSpeedRange(maxSpeed, this.getMinSpeed());
                    }
                    
                    // Adds this pass's bytes to the persisted traffic total.
                    this.addTraffic((int) dataSize);
                   
                    TransferStats.formatBytes(this.getTotalTraffic());
                    this.listener.onCounts(
                        (int) this.jobRecord.measurementCount, 
                        (int) this.jobRecord.errorCount, 
                        this.getTimeoutCount());

                    // A missing timestamp prepares the record again for the next sample.
                    if (timestamp <= 0) {
                        this.jobRecord.allocate(this.name, 50);    
                    }

                    // Either way the loop ends: continue re-tests running, which is false, and
                    // otherwise control reaches the break after the try.
                    if (!this.paused && !this.running) {
                        continue;
                    }
                }
                
              
            } catch (Exception e) {
                // Any exception or Error in a pass is logged and the pass retried after 5 s, as
                // running is still true.
                e.printStackTrace();
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                continue;
            } catch (Error e) {
                e.printStackTrace();
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                continue;
            }
            // Reached after one completed pass or when paused, ending the run.
            break;
        }
        
        
        // running is cleared here too, so a later startMeasurement is allowed once this thread
        // ends; saving the store keeps counters and statistics.
        this.listener.onMessage("Valmis mittaamaan.");
        this.running = false;
        this.settings.save();
        this.clearKilledTasks();

        this.listener.onComplete("Mittaa");
    }

    /**
     * Remove old tries that have been forgotten.
     */
    private void clearKilledTasks() {
        ConsoleLog.log("Clearing killed tasks");
        // Walks backwards so removing an element does not shift those not yet visited; tasks still
        // running stay for a later call.
        for (int k = this.killedTasks.size() - 1; k > -1; --k) {
            if (!((DownloadTask) this.killedTasks.elementAt(k)).isRunning()) {
                System.out.println("Clearing killed task " + this.killedTasks.elementAt(k));
                this.killedTasks.removeElementAt(k);
            }
        }
        ConsoleLog.log("Clearing killed tasks done");
    }
    
    public final boolean isConnected() {
        return this.connected;
    }

    /**
     * Posts a newline-separated body ending in "END" to the host from key "ajj" on port 8050 and
     * expects a reply of at least three lines: install id, news, then free text. A reply
     * "abc\nNO_NEWS\nsome text" stores id "abc" if none is set, adds no news, passes "some text"
     * to onWarning and returns true. A too-short first line returns the existing connected state;
     * a missing second newline returns false.
     */
    public final boolean connectToServer(final String url, 
            final TestEventListener listener) throws IOException {
        
        listener.onTestUrl(url);
        final BenchmarkUploader u = new BenchmarkUploader(
                this.settings.getString("ajj"),
                8050);

        final StringBuffer data = new StringBuffer();
        
        // Operator and network type are sent only after an earlier success.
        if (this.connected) {
            data.append(getOperatorName()).append("\n");
            data.append(getNetworkType()).append("\n");
        }
        data.append(url).append("\n");
        data.append(getPlatform()).append("\n");
        data.append("END").append("\n");

        // The command path depends on whether an install id is already stored.
        String testUrl = "/benchmark/command=342";

        if (!this.hasInstallId()) {
            testUrl = "/benchmark/command=344";
        }
        
        final StringBuffer reply = u.postRequest(
                settings.getString("ajj"), 
                8050,
                testUrl, 
                data.toString());
      
        String r = reply.toString().trim();
        
        int pos = r.indexOf("\n");
        // pos > 1 needs an id of at least two characters before the first newline.
        if (pos > 1) {
            final String id = r.substring(0, pos).trim();
            // An existing id is never overwritten.
            if (!this.hasInstallId()) {
                this.settings.setString(SettingsStore.idKey, id);
            }
            
            r = r.substring(pos + 1).trim();
            pos = r.indexOf("\n");
            if (pos < 1) {
                this.reportParseError(listener, r);
                return false;
            }
                         
            final String n = r.substring(0, pos).trim();
            String info = "";
              
            // News is handled only when it differs from the stored news value, read with "NO_NEWS"
            // as default argument.
            if (n != null && !n.equals(this.settings.getOrPutString(
                    SettingsStore.newsKey, "NO_NEWS"))) {
                
                if (n.indexOf("NO_NEWS") != -1) {
                    info = "";
                }
                else if (n.startsWith("UPDATE_")) {
                    // An UPDATE_ line whose suffix differs from the fixed string adds an update
                    // prompt; a matching one is stored, so the same line is skipped next time.
                    if (!("10.06.06".equals(n.substring("UPDATE_".length())))) {
                        info = " Päivitä Mobiilimittari uuteen versioon!";
                    }
                    else {
                        this.settings.setString(SettingsStore.newsKey, n);
                    }
                }
                else {
                    // Any other news text is appended to the ready message after a space.
                    info = " " + n;
                }
            }
            // Everything after the second line, possibly several lines, goes to onWarning.
            r = r.substring(pos + 1);
            
            listener.onWarning(r);
            
            ConsoleLog.log("Operator:" + r);
            
            listener.onMessage("Yhteys toimii, valmis mittaamaan." + info);
            listener.onProgress(1);

            this.connected = true;
           
            this.settings.save();
        }
        else {
            this.reportParseError(listener, r);   
        }
        return this.connected;
    }

    private void reportParseError(TestEventListener listener, String data) {
        ConsoleLog.log("Unable to parse network test reply \n " + data);
        listener.onMessage("Mittauspalvelin on tilapäisesti pois käytöstä. "
                + "Voit mitata sovelluksella, mutta tuloksia ei talleteta.");
        listener.onWarning("0.0.0.0");

        listener.onProgress(0);
        listener.onPhase(0);
    }

    /**
     * Changes the key prefix for every later settings read and write; values stored under the old
     * name stay under it.
     */
    public final void setName(final String name) {
        ConsoleLog.log("Name:" + name);
        this.name = name;
    }
  
    /**
     * The record's measurement count wins when it is non-zero. Otherwise the stored count is used.
     */
    public final long getDownloadCount() {
        if (this.jobRecord != null && this.jobRecord.measurementCount != 0) {
            return this.jobRecord.measurementCount;
        }
        // Stored count under the job's key, 0 when absent.
        return this.settings.getInt("JOB_" + this.name + "_DownloadCount", 0);
    }

    public final int getTimeoutCount() {
        return this.settings.getInt("JOB_" + this.name + "_TimeoutCount", 0);
    }
    
    /**
     * Writes 3600 to the downloads-per-hour key and 0 to its selection key.
     */
    public final void resetHourlyLimits(final int durationMs, final int selection) {
        this.settings.setInt("JOB_" + this.name + "_DownloadsPerHour", 3600);
        this.settings.setInt("JOB_" + this.name + "_DownloadsPerHourSelection", 0);
    }
    
    private String getServerAddress() {
        // Reads key "adf", with the second entry of testSites as default argument.
        return this.settings.getOrPutString("adf", SettingsStore.testSites[1]);
    }
    
    public final String getTestUrl() {
        String address = this.getServerAddress();

        if (address == null || address.indexOf(" http://") == -1) {
            address = SettingsStore.testSites[1];
        }
        return address.substring(
                address.indexOf(" http://") + 1, address.length());
    }

    public final String getNetworkType() {
        // The selection is read once for the log and once for the return value, with "Other" as
        // default.
        ConsoleLog.log("Network is " + this.settings.getOrPutString(
                "JOB_" + this.name + "_NetworkTypeSelected", "Other"));
        return this.settings.getOrPutString(
                "JOB_" + this.name + "_NetworkTypeSelected", "Other");
    }
    
    public final void setNetworkType(final String type) {
        this.settings.setString(
            "JOB_" + this.name + "_NetworkTypeSelected", type);  
    }

    public final void setOperatorName(final String name) {
        // The name is stored both per job and under "abh".
        this.settings.setString("JOB_" + this.name + "_OperatorName", name);
        this.settings.setString("abh", name);
    }

    public final String getOperatorName() {
        ConsoleLog.log("Operator is " + this.settings.getOrPutString(
                "JOB_" + this.name + "_OperatorName", "n/a"));
        return this.settings.getOrPutString(
                "JOB_" + this.name + "_OperatorName", "n/a");
    }
    
    public final String getPlatform() {
        // Key "abg", defaulting to the microedition.platform system property.
        return this.settings.getOrPutString(
                "abg", System.getProperty("microedition.platform"));
    }

    
   
    public final int getErrorCount() {
        // 0 until attachSettings has created the record.
        if (this.jobRecord != null) return (int) this.jobRecord.errorCount; 
        return 0;
    }

    public final long getMaxSpeed() {
        return this.settings.getInt("JOB_" + this.name + "_MaxSpeed", 0);
    }

    /**
     * Reloads sum and count from settings into the fields, using the current fields as defaults,
     * then divides as integers: sum 4500 and count 4 give 1125. A zero count returns 0.
     */
    public final long getAverageSpeed() {
         this.speedSum = this.settings.getInt(
                "JOB_" + this.name + "_SpeedSummary", this.speedSum);
         this.speedCount = this.settings.getInt(
                 "JOB_" + this.name + "_SpeedCount", this.speedCount);
 
        if (this.speedCount == 0) return 0;
        return this.speedSum / this.speedCount;
    }
    
    public final long getMeanSpeed() {
        return this.settings.getInt("JOB_" + this.name + "_SpeedMean", 0);
    }
    
    public final long getMinSpeed() {
        // 99999 is the default and the value reset stores before any sample.
        return this.settings.getInt("JOB_" + this.name + "_MinSpeed", 99999);
    }
    
    private void setMaxSpeed(final long speed) {
        this.settings.setInt("JOB_" + this.name + "_MaxSpeed", (int) speed);
    }

    /**
     * Stores maximum 0 and minimum 99999, and through updateSpeedStats on an empty list a mean of
     * 0 and zero sum and count.
     */
    public final void reset() {
        this.speedSum = 0;
        this.speedCount = 0;
        this.setMaxSpeed(0);
        this.sortedSpeeds.removeAllElements();
        this.setMinSpeed(99999);
        this.updateSpeedStats(new Vector());
    }
    
    /**
     * Inserts each Long of values into sortedSpeeds before the first larger element, so equal
     * values go after existing ones: 200 into [100, 300] gives [100, 200, 300]. With two or more
     * entries it stores the element at size/2 as _SpeedMean, the one at (size + 0.5)/20 truncated
     * as minimum and the last as maximum; for 40 entries these are indices 20, 2 and 39, and under
     * 20 entries the minimum is the smallest.
     */
    public final void updateSpeedStats(Vector values) {
        int v = 0;
        // Local to this call, so values below 2 at the head of each list are skipped even if
        // earlier calls accepted values.
        boolean sorted = false;

        for (v = 0; v < values.size(); ++v) {
            Long value = (Long) values.elementAt(v);
            
            // skip values below 2 until the first value has been accepted
            if (sorted || value.longValue() >= 2) {
                for (int i = 0; i < this.sortedSpeeds.size(); ++i) {
                    if (((Long) this.sortedSpeeds.elementAt(i)).longValue() > value.longValue()) {
                        this.sortedSpeeds.insertElementAt(value, i);
                        sorted = true;
                        value = null;
                    }
                    if (value == null) break;
                }
            }
            else value = null;
            // A value not placed before a larger one is the largest so far and goes at the end.
            if (value != null) {
                sorted = true;
                this.sortedSpeeds.addElement(value);
            }
            
        }
        int minpos = 0;
        int maxpos = 0;
        int meanpos = 0;
        
        // With a single entry only the mean is zeroed; minimum and maximum keep their earlier
        // values.
        if (this.sortedSpeeds.size() > 1) {
            meanpos = this.sortedSpeeds.size()/2;
            maxpos = this.sortedSpeeds.size() - 1;
            minpos = (int) ( this.sortedSpeeds.size() + 0.5 )/20;
            
            this.settings.setInt("JOB_" + this.name + "_SpeedMean", 
                    (int) ((Long) this.sortedSpeeds.elementAt(meanpos)).longValue());
            this.setMinSpeed(((Long) this.sortedSpeeds.elementAt(minpos)).longValue());
            this.setMaxSpeed(((Long) this.sortedSpeeds.elementAt(maxpos)).longValue());
            
        }
        else {
            this.settings.setInt("JOB_" + this.name + "_SpeedMean", 0);
        }

        this.settings.setInt("JOB_" + this.name + "_SpeedSummary", this.speedSum);
        this.settings.setInt("JOB_" + this.name + "_SpeedCount", this.speedCount);
        
        // getAverageSpeed reloads speedSum and speedCount from the values just written.
        this.getMaxSpeed();
        this.getAverageSpeed();
        this.getMeanSpeed();
        this.getMinSpeed();
    }
    
    private void setMinSpeed(final long speed) {
        // Non-positive values are ignored, so this never stores 0 or less as the minimum.
        if (speed > 0) {
            this.settings.setInt("JOB_" + this.name + "_MinSpeed", (int) speed);
        }
    }
    
    public final boolean isPaused() {
        return this.paused;
    }
    
    /**
     * Only the first reporter is kept, and it is started only if not already running; jobRecord
     * must exist.
     */
    public final void setResultListener(final Reporter listener) {
        if (this.jobRecord.reporter == null) {
            ConsoleLog.log("Added new result listener " + listener);
            this.jobRecord.reporter = listener;
        }
        if (this.jobRecord.reporter != null 
          && !this.jobRecord.reporter.isRunning()) {
            this.jobRecord.reporter.start();
        }
    }
    
    public final int getTotalTraffic() {
        return this.settings.getInt("JOB_" + this.name + "_TotalTraffic", 0);
    }
    
    public final String getTotalTrafficString() {
        // "0" until the record and its log exist.
        if (this.jobRecord == null || this.jobRecord.log == null) {
            return "0";
        } 
        return TransferStats.formatBytes(this.getTotalTraffic());
    }
    
    public final boolean hasInstallId() {
        // An empty stored id counts as no id.
        if ("".equals(this.settings.getOrPutString(SettingsStore.idKey, ""))) {
            return false;
        }
        return true;
    }

    /**
     * The pass's bytes go to _Traffic and are added to the total: total 5000 and 1200 bytes give
     * _Traffic 1200 and _TotalTraffic 6200.
     */
    protected final void addTraffic(final int bytes) {
        this.settings.setInt("JOB_" + this.name 
                + "_Traffic", bytes);

        this.settings.setInt("JOB_" + this.name 
                + "_TotalTraffic", 
                this.settings.getInt(
                        "JOB_" + this.name + "_Traffic", 0) + this.getTotalTraffic());
    }
    
    public final String getLocation() {
        // Latitude and longitude joined by a space, each "0" when unset.
        return ""
        + this.settings.getOrPutString(
            "JOB_" + this.name + "_Latitude", "0") + " "
        + this.settings.getOrPutString(
            "JOB_" + this.name + "_Longitude", "0");
    }
    
    /**
     * Speeds under 5 become 0 and others are truncated toward zero before storage, so 42.9 is
     * stored as "42". Strings over six characters keep their first five.
     */
    public final void setSpeed(float speed) {
        if (speed > 130) {
            speed = Float.NaN; 
        }
        else if (speed < 5) {
            speed = 0;
        }
        
        String speedStr = (int) speed+"";
        if (speedStr.length() > 6) speedStr = speedStr.substring(0, 5);       
        this.settings.setString("JOB_" + this.name + "_Speed", speedStr);
    }
    
    public final void setLongitude(final double value) {
        // 24.93545 becomes "24.93545", which is over six characters and is cut to "24.93"; six
        // characters or fewer are kept whole.
        String v = value + "";
        if (v.length() > 6) v = v.substring(0, 5);
        this.settings.setString("JOB_" + this.name + "_Longitude", v);
    }
    
    public final void setLatitude(final double value) {
        String v = value + "";
        if (v.length() > 6) v = v.substring(0, 5);
        this.settings.setString("JOB_" + this.name + "_Latitude", v);
    }
    
    /**
     * Text is appended without a separator and also set on the current result, if one exists.
     */
    protected final void reportMessage(final String m) {
        if (result != null) {
            this.result.setErrorMessage(m);
        }
        this.message = this.message + m;
    }

    protected final int getSatisfaction() {
        return this.satisfaction;
    }
    
    /**
     * Copied into downloadRating on each later pass.
     */
    public final void setSatisfaction(final int level) {
        this.satisfaction = level;
    }
}
