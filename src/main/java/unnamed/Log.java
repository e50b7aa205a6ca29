/*
 * Writes log messages to System.err and keeps the text of the 25 newest records in a circular
 * array. Each public level method checks the configured level before calling write. write prints
 * the message and any stack trace, then stores the message text plus the throwable's string in the
 * ring. The static initializer empties the ring when the class loads.
 */
package unnamed;

/**
 * Simple logger that prints records to System.err and keeps the latest
 * ones in a ring buffer.
 */
public final class Log {

    /** ring buffer for log records */
    private static LogEntry[] entries;
    /**
     * Index of the oldest stored record, or -1 while the ring is empty. tail is the index of the
     * newest record.
     */
    private static int head;
    private static int tail;
    /** lowest level that gets logged */
    private static LogLevel level = LogLevel.INFO;

    static {
    	Log.clearBuffer();
    }

    public static void debug(String message) {
        // Level filter: with the default INFO level, debug calls are dropped and all other levels
        // pass.
        if (level.severity <= LogLevel.DEBUG.severity) {
            write(message, LogLevel.DEBUG, null);
        }
    }
    public static void info(String message) {
        if (level.severity <= LogLevel.INFO.severity) {
            write(message, LogLevel.INFO, null);
        }
    }

    public static void warn(String message, Throwable e) {
        if (level.severity <= LogLevel.WARN.severity) {
            write(message, LogLevel.WARN, e);
        }
    }
    public static void error(String message, Throwable e) {

        if (level.severity <= LogLevel.ERROR.severity) {
            write(message, LogLevel.ERROR, e);
        }
    }

    public static boolean isDebugEnabled() {
    	return (level.severity <= LogLevel.DEBUG.severity) ? true : false;
    }

    private static synchronized void write(String message, LogLevel logLevel,
            Throwable throwable) {
        StringBuffer buf;

        if (message == null) {
            message = "";
        }
        buf = new StringBuffer(message);
        if (throwable != null) {
            buf.append("\n");
            buf.append(throwable.toString());
        }

        // The stored text includes the throwable's string, while the console line prints only the
        // message and leaves the trace to printStackTrace.
        String text = buf.toString();

        System.err.print("[");
        System.err.print(logLevel);
        System.err.print("] ");
        System.err.println(message);
        if (throwable != null) {
            throwable.printStackTrace();
        }

        /* Overwrite the oldest entry when the buffer is full */
        tail = (tail + 1) % entries.length;
        // Example with 25 slots: after 25 writes, tail is 24 and head is 0. On the 26th write,
        // tail wraps to 0, equals head, reuses slot 0, and moves head to 1.
        if (tail == head) {
            entries[tail].setValues(logLevel, text);
            head = (head + 1) % entries.length;
        } else {
            entries[tail] = new LogEntry(logLevel, text);
            // Only the first write finds head at -1, and it marks slot 0 as the oldest.
            if (head < 0) {
                head = 0;
            }
        }
    }

    private static synchronized void clearBuffer() {
    	
        head = -1;
        tail = -1;
        entries = new LogEntry[25];
    }
}
