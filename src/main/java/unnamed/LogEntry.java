/*
 * Holds a level and a label for the log and renders them as one line.
 */
package unnamed;

/**
 * Log entry pairing a level with text, printed as "[level] label".
 */
public final class LogEntry {
    // Associated level
    private LogLevel level;
    // Associated label
    private String label;


    protected LogEntry(LogLevel level, String label) {
        setValues(level, label);
    }

    protected final void setValues(LogLevel s, String l) {
        level = s;
        label = l;
        System.currentTimeMillis();
    }

    public final String toString() {
        // The level is rendered through its own toString.
        return "[" + level + "] " + label;
    }

}
