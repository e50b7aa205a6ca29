/*
 * Downloads one URL with an HTTP GET on its own thread and exposes the byte count, elapsed time
 * and running flag for another thread to poll. start resets the state, starts the timer and sets
 * running before the thread exists, so a caller polling right after start sees it running. run
 * reads until end of stream or until abort sets its flag, adapting its read size, and records
 * elapsed time and any error text. It clears running only after closing the stream and connection.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class DownloadTask implements Runnable {

    protected StopWatch timer = null;
    protected String errorMessage = null;
    private long lastReadCount = -1;
    private volatile long totalBytesRead = 0;
    /**
     * Read size starts at a quarter of this, 8096 bytes, and grows to at most the full length.
     */
    private byte[] buffer = new byte[ 32384 ];
    private volatile boolean aborted = false;
    private DataInputStream input = null;
    private HttpConnection connection = null;
    private String url = null;
    private volatile boolean running = false;
    private long elapsedTime = 0;
    
    public DownloadTask(BenchmarkJob info) {
        super();
    }
    
    
    public final void start(final String url) {
        this.url = url;
        this.totalBytesRead = 0;
        this.errorMessage = null;
        this.elapsedTime = 0;
        this.aborted = false;

        this.timer = new StopWatch();
        this.timer.start();

        this.running = true;
        new Thread(this).start();
    }

    public void run() {
        Thread.yield();
        try {
            this.totalBytesRead = 0;
            this.errorMessage = null;
            this.elapsedTime = 0; 
            
            System.out.print("\nConnecting " + url);
            // lapTime holds the connect start time, read by BenchmarkJob for its result.
            this.timer.lapTime = System.currentTimeMillis();
            
            final HttpConnection c = (HttpConnection) Connector.open(this.url);
            this.connection = c;
            c.setRequestMethod(HttpConnection.GET);
            this.input = new DataInputStream(c.openInputStream());

            // Full reads double 8096 to 16192 and then 32384, where growth stops because the size
            // exceeds half the buffer. Empty reads halve sizes above 8100 and otherwise set 4048,
            // so 32384 falls to 16192, 8096, then 4048.
            final int originalReadSize = this.buffer.length / 4; 
            int readSize = originalReadSize;
            if (!this.aborted) {
                // grow the read size after full reads, shrink it after empty reads
                while ((this.lastReadCount = this.input.read(this.buffer, 0, readSize)) > -1) {
                    if (this.lastReadCount > 0) {
                        this.totalBytesRead += this.lastReadCount;
                        if (readSize == this.lastReadCount && readSize <= this.buffer.length/2) {
                            readSize <<= 1;
                        }
                    }
                    else if (this.lastReadCount == 0) {
                        this.lastReadCount = 0;
                        if (readSize > 8100) {
                            readSize >>= 1;
                        }
                        else {
                            readSize = 4048;
                        }
                    }
                    Thread.yield();
                    // Abort is noticed only after the current read returns.
                    if (this.aborted) break;
                }
            }

            // Elapsed time is recorded here and for ordinary exceptions, but not for
            // ConnectionNotFoundException, which leaves it 0 so getDownloadTime gives -1 once the
            // thread ends.
            this.elapsedTime = this.timer.lap();
            this.timer.endTime = System.currentTimeMillis();
            if (this.input != null) this.input.close();
        } 
        catch (ConnectionNotFoundException e) {
            this.errorMessage = "Ei yhteyttä mittauspalveluun ";
            System.out.println(this.errorMessage);
        }
        catch (Exception e) {
            if (this.errorMessage != null) this.errorMessage += " " + e.toString();
            else this.errorMessage = e.toString();

            e.toString();
            this.elapsedTime = this.timer.lap();

        } 
        catch (Error e) {
            e.printStackTrace();
            if (this.errorMessage != null) this.errorMessage += " " + e.toString();
            else this.errorMessage = e.toString();
        }
        
        try {
            // The stream and the connection are closed here too, so exception paths also release
            // them.
            if (this.input != null) this.input.close();
            if (this.connection != null) this.connection.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared last, so a poller that sees false also sees the final byte count and elapsed
        // time.
        this.running = false;
        System.out.print("end \n");
    }
    
    /**
     * The time spent downloading.
     * 
     * @return Milliseconds, or -1 if not known.
     */
    public long getDownloadTime() {
        // Live timer value while running; afterwards the recorded time only if above 1 ms.
        if (this.running && this.timer != null) return this.timer.elapsed();
        else if (this.elapsedTime > 1) return this.elapsedTime;
        else return -1;
    }
    
    /**
     * The amount of bytes transfered so far.
     * 
     * @return Bytes transfered since start.
     */
    public long getBytesRead() {
        return this.totalBytesRead;
    }
    
    /**
     * @return True if data transfer is running
     */
    public boolean isRunning() {
        return this.running;
    }
    
    public void abort() {
        // The flag is set only while running and is reset by the next start.
        if (this.isRunning()) this.aborted = true;
    }
    
    public void sleepBriefly(final int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
