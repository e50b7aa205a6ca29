/*
 * Measures upload speed by POSTing repeated chunks of a shared 64 KiB payload as one multipart
 * file to a fixed measurement address, then reading back how much the server says it received.
 * start resets the counters, sizes the test from the given speed, starts the stopwatch and
 * launches run on a new thread; other threads poll getProgress, getBytesSent, getBytesRead,
 * getDownloadTime and isRunning, or call abort. The connecting and waitingForReply flags mark the
 * send and reply phases, and abort uses them to choose how to stop.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;

public final class UploadTask extends DownloadTask {
    private SpeedTestRunner source;
    private StopWatch timer;
    protected String errorMessage;
    private long bytesSent;
    /**
     * -1 until a reply is parsed, 0 when the reply holds no size, otherwise the reported number
     * times 1024.
     */
    private long replySize;
    private DataInputStream reader;
    private DataInputStream responseStream;
    private String url;
    private boolean running;
    private long latency;
    private long targetBytes;
    private boolean abortRequested;
    private int chunkSize;
    private boolean connecting;
    boolean waitingForReply;
    /**
     * Shared by every instance and every run; allocated once in the static block.
     */
    private static byte[] payload;
    /**
     * Highest progress value returned since start, which resets it to -1.
     */
    private int maxRate;

    public UploadTask(SpeedTestRunner runner) {
        super(runner);
        this.source = null;
        this.timer = null;
        this.errorMessage = null;
        this.bytesSent = 0L;
        this.replySize = -1L;
        this.reader = null;
        this.responseStream = null;
        this.url = null;
        this.running = false;
        this.latency = 0L;
        this.targetBytes = -1L;
        this.abortRequested = false;
        this.chunkSize = 0;
        this.connecting = false;
        this.waitingForReply = false;
        this.maxRate = -1;
        this.source = runner;
    }

    public final void start(String target, long speed) {
        this.url = target;
        this.running = true;
        this.connecting = this.waitingForReply = false;
        this.maxRate = -1;
        // Speed divided by 16 with a floor of 2000: 1,000,000 gives 62,500, while 20,000 gives
        // 1250 and is raised to 2000.
        this.targetBytes = speed / 8L / 2L;
        if (this.targetBytes < 2000L) {
            this.targetBytes = 2000L;
        }

        this.bytesSent = 0L;
        this.replySize = -1L;
        this.errorMessage = null;
        this.abortRequested = false;
        this.latency = 0L;
        // A fresh stopwatch per run; run reads it for its time limits and for the latency.
        this.timer = new StopWatch();
        this.timer.start();
        (new Thread(this)).start();
    }

    public final void run() {
        this.running = true;
        // The target given to start is replaced by this fixed address.
        this.url = "http://measure.speedtest.example/receive.php";
        if (payload[0] != 1) {
            try {
                System.out.print("\ncreating data");
                String pattern = "104857610485761048576104857610485762321423104857623423410485762341048576341048576324104857634";
                int pos = 0;

                // Copies the pattern's characters into the payload, wrapping to its start, so
                // every byte is an ASCII digit.
                for (int index = 0; index < payload.length; ++index) {
                    payload[index] = (byte) pattern.charAt(pos);
                    ++pos;
                    if (pos >= pattern.length()) {
                        pos = 0;
                    }
                }

                System.out.print("\nok");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Gives other threads a turn before the blocking network work.
        Thread.yield();

        HttpConnection connection = null;
        OutputStream out = null;
        try {
            this.bytesSent = 0L;
            this.replySize = -1L;
            this.errorMessage = null;
            this.latency = 0L;
            this.connecting = true;
            this.waitingForReply = false;
            long sleepTime = 100L;

            // Starts at a tenth of the target with 100 ms sleeps; a 62,500 target gives 6250,
            // which is not below 1020, so the loop below is skipped.
            this.chunkSize = (int)(this.targetBytes / 10L);
           
            
            // The 2000-byte floor from start ends this loop by 1000 ms, before 1000 / sleepTime
            // can reach zero.
            while (this.chunkSize < 1020) {
                // For a 2000 target the chunk goes 200, 400, 666, 1000, 1000, and finally 2000
                // with a 600 ms sleep.
                sleepTime += 100L;
                this.chunkSize = (int)(this.targetBytes / (1000L / sleepTime));
            }
           
            
            // Halves chunk and sleep together, keeping roughly the same rate, while half the chunk
            // still exceeds the payload: a 6,250,000 target goes from 625,000 at 100 ms to 78,125
            // at 12 ms, and the clamp below then cuts it to 65,536.
            while (this.chunkSize/2>payload.length&&sleepTime>4) {
            	this.chunkSize /=2;
                sleepTime /=2;

            }
            System.out.println(	"WriteSize "+this.chunkSize+" sleepTime:"+sleepTime);

            if (this.chunkSize > payload.length) {
                this.chunkSize = payload.length;
            }

            // The body holds at most 100 chunks, so bytesSent stops at totalBytes; 6250-byte
            // chunks give 625,000 bytes.
            int totalBytes = this.chunkSize * 100;
            System.out.print(
                "\nConnecting " + this.url + " test size:" + this.chunkSize
                    + "/" + totalBytes);
            this.connecting = true;
            connection = (HttpConnection)Connector.open(this.url);
            connection.setRequestProperty("User-Agent",
                "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.9.0.16)");
            connection.setRequestProperty("Accept", "text/html");
            connection.setRequestProperty("Accept-Encoding", "none");
            String boundary = "---------------------------V2ymHFg03ehbqgZCaKO6jy";

            connection.setRequestProperty("Content-Type",
                (new StringBuffer("multipart/form-data; boundary="))
                    .append(boundary).toString());
            connection.setRequestMethod("POST");
            out = ((OutputConnection)connection)
                .openOutputStream();
            this.timer.lapTime = System.currentTimeMillis();
            String fileName = (new StringBuffer(String.valueOf(
                this.source.getInstallId()))).append(".dat").toString();
            // One multipart part named file, with a filename built from the install ID plus .dat;
            // the payload bytes follow the blank line ending this header.
            StringBuffer header;
            (header = new StringBuffer()).append("--").append(boundary)
                .append("\r\n");
            header.append("Content-Disposition: form-data; name=\"")
                .append("file").append("\"; filename=\"").append(fileName)
                .append("\"\r\n");
            header.append("Content-Type: ").append("application/binary")
                .append("\r\n\r\n");
            out.write(header.toString().getBytes());

            // Send chunks until the size limit, the 15 s limit or an abort
            while (this.bytesSent < totalBytes) {
                out.write(payload, 0, this.chunkSize);
                this.bytesSent += this.chunkSize;
                Thread.sleep(sleepTime);
                if (this.timer.elapsed() > 15000L || this.abortRequested) {
                    break;
                }
            }

            // The closing boundary ends the body, and only after closing the output is the reply
            // stream opened.
            out.write((new StringBuffer("\r\n--")).append(boundary).append("--\r\n")
                .toString().getBytes());
            out.flush();
            out.close();
            System.out.println("Waiting result");
            this.responseStream = ((InputConnection)connection)
                .openDataInputStream();
            this.connecting = false;
            // From here abort closes responseStream instead of setting abortRequested, which ends
            // the blocking read below.
            this.waitingForReply = true;
            ByteArrayOutputStream replyBytes = new ByteArrayOutputStream();

            int value;
            // Reads byte by byte, letting other threads run between bytes. Reading stops once the
            // stopwatch started in start passes 59 s.
            while ((value = this.responseStream.read()) != -1) {
                replyBytes.write(value);
                Thread.yield();
                if (this.timer.elapsed() > 59000L) {
                    break;
                }
            }

            this.waitingForReply = false;
            this.connecting = false;
            String reply = new String(replyBytes.toByteArray());
            this.latency = this.timer.lap();
            System.out.println((new StringBuffer("Time:")).append(this.latency)
                .append("\nReply:").append(reply).toString());
            int end = -1;
            int begin = 0;
            String marker = "command=";
            // A command= reply is read up to END, otherwise a Size: reply up to " Kb"; e.g. "Size:
            // 123.4 Kb" yields "123" after trimming and dropping the fraction.
            int found = reply.indexOf(marker);
            if (found > -1) {
                begin = found + marker.length();
                String endMarker = "END";
                end = reply.indexOf(endMarker);
            } else {
                marker = "Size:";
                found = reply.indexOf(marker);
                if (found > -1) {
                    begin = found + marker.length();
                    String unit = " Kb";
                    end = reply.indexOf(unit);
                }
            }

            // The server reports the received size in kilobytes
            if (end > -1) {
                String sizeText;
                if ((sizeText = reply.substring(begin, end).trim()).indexOf(".")
                    > -1) {
                    sizeText = sizeText.substring(0, sizeText.indexOf("."));
                }

                // Shifting by 10 multiplies by 1024, so 123 gives 125,952. A non-numeric value, or
                // an end marker found before the start, throws and lands in the Exception handler.
                this.replySize = Long.parseLong(sizeText) << 10;
                System.out.println((new StringBuffer("Reply:"))
                    .append(reply).append("--->").append(this.replySize)
                    .toString());
            } else {
                // A missing end marker, including a command= reply without END, leaves the size at
                // 0.
                this.replySize = 0L;
                System.out.println((new StringBuffer("Reply:"))
                    .append(reply).append("--->").append(this.replySize)
                    .toString());
            }

            if (this.responseStream != null) {
                this.responseStream.close();
            }
        } catch (ConnectionNotFoundException e) {
            this.errorMessage = " UL:Ei yhteyttä mittauspalveluun ";
            System.out.println(this.errorMessage);
        } catch (InterruptedIOException e) {
            // A user stop records no errorMessage, and replySize stays -1 if no reply was parsed.
            System.out.println("User ended test");
        } catch (Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
            if (this.errorMessage != null) {
                this.errorMessage = (new StringBuffer(String
                    .valueOf(this.errorMessage))).append(" ")
                    .append(e.toString()).toString();
            } else {
                this.errorMessage = e.toString();
            }

            // Latency is also taken on this path, so getDownloadTime reports the time up to the
            // failure; the Error handler does not do this.
            this.latency = this.timer.lap();
        } catch (Error e) {
            System.out.println(e.toString());
            e.printStackTrace();
            e.printStackTrace();
            if (this.errorMessage != null) {
                this.errorMessage = (new StringBuffer(String
                    .valueOf(this.errorMessage))).append(" ")
                    .append(e.toString()).toString();
            } else {
                this.errorMessage = e.toString();
            }
        }

        try {
            // Closed here too, so exception paths also release the streams and the connection.
            if (out != null) out.close();
            if (this.responseStream != null) this.responseStream.close();
            if (connection != null) connection.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Phase flags and endTime are set before running turns false as the very last step, so a
        // poller that sees isRunning false also sees the finished state.
        this.timer.endTime = System.currentTimeMillis();
        this.waitingForReply = false;
        this.connecting = false;
        System.out.print("\n upload task end \n");
        this.running = false;
    }

    public final long getDownloadTime() {
        // A latency of 0 or 1, including the reset value when no lap was taken, reports -1.
        if (this.latency > 1L) {
            System.out.println(
                (new StringBuffer("getLatency:")).append(this.latency)
                    .toString());
            return this.latency;
        } else {
            return -1L;
        }
    }

    public final long getBytesRead() {
        return this.replySize;
    }

  
    public final boolean isRunning() {
        return this.running;
    }

    public final void abort() {
        // abortRequested is checked only by the send loop after each chunk, so it is set only
        // while connecting, which covers both connecting and sending.
        if (this.connecting) {
            this.abortRequested = true;
        }

        // Closing the reply stream makes the blocking read end; any failure while closing is
        // ignored.
        if (this.waitingForReply) {
            try {
                Log.debug("Forcing timeout");
                this.responseStream.close();
            } catch (Exception e) {
            }
        }

        // With no phase active, only the running flag is cleared.
        if (!this.waitingForReply && !this.connecting) {
            this.running = false;
        }

    }

    public final void sleepBriefly(int delay) {
        try {
            // An interrupt is printed and the delay ends early.
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    public final long getBytesSent() {
        // Never reports a negative count.
        return this.bytesSent > 0L ? this.bytesSent : 0L;
    }

    /**
     * The larger of chunks sent and 150 ms ticks, and it never decreases. Both reach 100 at their
     * limits, 100 chunks or 15 s, and stop there. For example, 20 chunks at 4.5 s gives 30.
     */
    public final int getProgress() {
        // Reads 0 until run has chosen a chunk size.
        if (this.chunkSize > 0) {
            int chunks = (int)(this.getBytesSent() / (long)this.chunkSize);
            int ticks = Math.min((int)this.timer.elapsed() / 150, 100);
            if (chunks > this.maxRate) {
                this.maxRate = chunks;
            }

            if (ticks > this.maxRate) {
                this.maxRate = ticks;
            }

            return this.maxRate;
        } else {
            return 0;
        }
    }

    public final boolean isAbortRequested() {
        return this.abortRequested;
    }

    static {
        // Allocated once per class load; run clamps chunkSize to this length.
        payload = new byte[64 * 1024];
        
    }
}
