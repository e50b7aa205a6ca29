/*
 * Counts a job's good and failed samples both in total and in the current run's TransferStats, and
 * stores each sample's bytes, time and rate in the log's arrays. startLog must run before allocate
 * or any add method, since they all write into the log. Every sample also goes to the reporter
 * when one is set.
 */
package unnamed;

/**
 * Keeps a job's samples: counts them, logs them into the job's TransferStats and hands each
 * result to the result reporter.
 */
final class JobRecord {

	/** The result reporter. */
	Reporter reporter = null;

	/** The sample log of the current run. */
	TransferStats log = null;

	/** Samples that received data. */
	long measurementCount = 0;

	/** Samples that failed. */
	long errorCount = 0;

	/**
	 * Replaces any earlier log; the record's own totals carry on across runs.
	 */
	final TransferStats startLog(BenchmarkJob job, TestEventListener listener) {
		this.log = new TransferStats(job, listener);
		return this.log;
	}

	/**
	 * Makes room for capacity samples in the log.
	 */
	final void allocate(String name, int capacity) {
		ConsoleLog.log("Allocating " + capacity + " samples for " + name);
		// Fresh arrays and a zero index drop the samples of an earlier allocation.
		this.log.byteSamples = new Long[capacity];
		this.log.timeSamples = new Long[capacity];
		this.log.rateSamples = new Long[capacity];
		this.log.sampleIndex = 0;
	}

	final int addPrimarySample(SpeedTestResult result) {
		// Counted twice: once for the job as a whole here, once for the current run in the log.
		this.measurementCount++;
		this.log.count++;
		this.log.totalBytes += result.getBytesTransferred();
		return addSample(result);
	}

	final int addSecondarySample(SpeedTestResult result) {
		this.errorCount++;
		this.log.errors++;
		return addSample(result);
	}

	/**
	 * Returns the sample's place in the log, or 0 when the log is full.
	 */
	private int addSample(SpeedTestResult result) {
		// The reporter receives the sample even when the log is full or never allocated.
		if (this.reporter != null) {
			this.reporter.enqueue(result);
		}
		int i = this.log.sampleIndex;
		// With no arrays, or all capacity slots used, the sample is counted but not stored.
		if (this.log.byteSamples == null || i >= this.log.byteSamples.length) {
			return 0;
		}
		this.log.byteSamples[i] = new Long(result.getBytesTransferred());
		this.log.timeSamples[i] = new Long(result.getDownloadTimeMs());
		this.log.rateSamples[i] = new Long(result.getDownloadBps());
		// lastIndex marks the slot just filled and sampleIndex the next free one; the first sample
		// is stored at 0 and returns 1.
		this.log.lastIndex = i;
		this.log.sampleIndex = i + 1;
		return this.log.sampleIndex;
	}
}
