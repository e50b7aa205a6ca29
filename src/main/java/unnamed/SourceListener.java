package unnamed;

/**
 * Notified when the source delivers a location or its state code changes.
 */
public interface SourceListener {
    void onLocation(LocationFix location);

    void stateChanged(int state);
}
