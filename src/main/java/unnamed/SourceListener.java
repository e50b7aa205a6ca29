package unnamed;

/**
 * Notified when the source is replaced or its state code changes.
 */
public interface SourceListener {
    void sourceChanged(Source source);

    void stateChanged(int state);
}
