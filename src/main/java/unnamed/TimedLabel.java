package unnamed;

/**
 * Log entry pairing a level with text, printed as "[level] label".
 */
public final class TimedLabel {
    // Associated level
    private LogLevel source;
    // Associated label
    private String label;


    protected TimedLabel(LogLevel source, String label) {
        setValues(source, label);
    }

    protected final void setValues(LogLevel s, String l) {
        source = s;
        label = l;
        System.currentTimeMillis();
    }

    public final String toString() {
        return "[" + source + "] " + label;
    }

}
