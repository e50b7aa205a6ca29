package unnamed;

/**
 * Receives locations with their speed and course, and status codes with messages.
 */
public interface ValueListener {
    void onDrag(LocationFix location, float speed, float course);

    void onChange(int code, String message);
}
