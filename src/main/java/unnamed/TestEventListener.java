package unnamed;

/**
 * Receives progress, messages, results, the test URL, counts, the speed range and completion events
 * from a running test.
 */
public interface TestEventListener {
    void onProgress(int value);

    void onMessage(String msg);

    void onWarning(String msg);

    void onResult(int line, String text);

    void onTestUrl(String url);

    void onPhase(int value);

    void onCounts(int measurements, int errors, int timeouts);

    void onSpeedRange(long maxSpeed, long minSpeed);

    void onComplete(String result);
}
