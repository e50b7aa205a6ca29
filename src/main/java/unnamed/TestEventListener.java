package unnamed;

/**
 * Receives progress, messages, results, timing and completion events from a running test.
 */
public interface TestEventListener {
    void onProgress(int value);

    void onMessage(String msg);

    void onWarning(String msg);

    void onResult(int testCaseIdx, String resultMsg);

    void onError(String resultMsg);

    void onPhase(int value);

    void onTiming(int audoLevel, int callConnected, int duration);

    void onSpeedRange(long maxSpeed, long minSpeed);

    void onComplete(String result);
}
