package unnamed;

/**
 * Receives locations with their speed and course from a source, and status codes with messages.
 */
public interface SourceValueListener {
    void valuesChanged(LocationFix location, float speed, float course);

    void statusChanged(int code, String message);
}
