/*
 * Contract for starting a reporter, queueing results and checking it runs.
 */
package unnamed;

public interface Reporter {
	boolean start();
	boolean enqueue (SpeedTestResult speedTestResult);
	boolean isRunning ();
}
