package unnamed;

/**
 * Notified when the source delivers a location or its state code changes.
 */
public interface ActionListener {
    void onLocation(LocationFix location);

    void onSelectIndex(int state);
}
