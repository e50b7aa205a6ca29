package unnamed;

/**
 * Receives pairs of float readings from a source, and status codes with messages.
 */
public interface SourceValueListener {
    void valuesChanged(Source source, float first, float second);

    void statusChanged(int code, String message);
}
