/*
 * Upload measurement job. run starts an UploadTask against getTestUrl, passing the download speed
 * held in result, and polls it every 250 ms to show progress through the listener. When the task
 * finishes, run turns bytes and milliseconds into a bit rate, stores it in result and adds a
 * sample to jobRecord. The outer loop makes one measurement and ends, but an exception or error
 * sends it around again while running stays true. pause can abort the task from another thread.
 */
package unnamed;

public final class SpeedTestRunner extends BenchmarkJob {
	private UploadTask uploadTask = null;
	/**
	 * Stays -1 while the task has not reported a time; the polling loop in run waits on that
	 * value.
	 */
	private long uploadDuration = 0;

	public SpeedTestRunner() {
		super();
		uploadTask = new UploadTask(this);
	}

	public final void setDownloadResult(SpeedTestResult result) {
		this.result = result;
	}
	
	public final void run() {
		formatter = jobRecord.startLog(this, listener);

		jobRecord.allocate(name, 20);

		ConsoleLog.log("results.testStarted");
		listener.onCounts((int) jobRecord.measurementCount,
				(int) jobRecord.errorCount,
				getTimeoutCount());

		stopwatch = new StopWatch();
		stopwatch.start();
		listener.onMessage("Mittaus käynnissä.");
		while (running) {
			ConsoleLog.log("Upload job running");
			try {
				Thread.sleep(300);

				// Cleared on each pass so the speed statistics cover only this measurement.
				dataSizes.removeAllElements();
				downloadTimes.removeAllElements();
				speedValues.removeAllElements();

				/* Move a task that is still running to the kill list */
				if (uploadTask != null) {
					// A task that is still running is parked on killedTasks, and a new one is
					// created below instead of being reused.
					if (uploadTask.isRunning()) {
						killedTasks.addElement(uploadTask);

						ConsoleLog.log("UploadJob task clear up "
										+ uploadTask.errorMessage
										+ " downloading:"
										+ uploadTask.isRunning());
						uploadTask = null;
					}
				}

				message = "";
				stopwatch.start();

				// When paused, nothing is measured and the loop ends at the break below.
				if (!paused) {
					ConsoleLog.log("Upload task");
					if (uploadTask == null) {
						uploadTask = new UploadTask(this);
					}
					long timeout = 15000L;

					listener.onTestUrl(getTestUrl());
					uploadTask.start(getTestUrl(), result.getDownloadBps());
					uploadTask.sleepBriefly(10);

					timeoutMs = timeout;
					uploadDuration = uploadTask.getDownloadTime();
					long bytesTransferred = uploadTask.getBytesRead();
					// Ends when the task reports a time or stops running; an interrupt only
					// repeats the pass.
					while (uploadDuration == -1L) {
						try {
							bytesTransferred = uploadTask.getBytesRead();
							uploadDuration = uploadTask.getDownloadTime();
							boolean loop = uploadTask.isRunning();
							if (!loop) {
								break;
							}
							listener.onResult(0, "---");
							// Above 98 percent, or once abort is requested, the line shows a
							// waiting text instead of a percentage.
							if (uploadTask.getProgress() > 98
									|| uploadTask.isAbortRequested()) {
								listener.onResult(
										1,
										"Odotetaan tulosta...");
							} else {
								listener.onResult(
										1,
										"Lähetys " + uploadTask.getProgress()
												+ "%");
							}

							StopWatch stopwatch = this.stopwatch;
							long time;
							// Elapsed time runs up to the end time if one is set, otherwise up to
							// now.
							if (stopwatch.endTime != -1L) {
								time = stopwatch.endTime - stopwatch.startTime;
							} else {
								time = System.currentTimeMillis() - stopwatch.startTime;
							}

							listener.onResult(
									2,
									"Aika " + time / 1000L + "s Koko "
											+ TransferStats.formatBytes(uploadTask.getBytesSent()));
							Thread.sleep(250);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					if (bytesTransferred < 0) {
						bytesTransferred = 0;
					}

					downloadTimes.addElement(uploadDuration + "");
					dataSizes.addElement(bytesTransferred + "");
					// Bits per second from bytes and milliseconds: e.g. 500000 bytes in 4000 ms
					// give 500000 * 8000 / 4000 = 1000000, stored in speedValues as 1000.
					long bps = (bytesTransferred * 8000L) / uploadDuration;
					speedValues.addElement(new Long(bps / 1000L));

					if (bps > 0) {
						speedSum = speedSum + (int) bps / 1000;
						speedCount++;

						updateSpeedStats(speedValues);
					}
					ConsoleLog.log("Download done");

					int c = 0;

					result.setUploadBps(bps);
					result.setUploadSpeedRange(getMaxSpeed(), getMeanSpeed(), getMinSpeed());
					result.uploadRating = getSatisfaction();
					result.setUploadBytes(bytesTransferred);
					result.setUploadTimeMs(uploadDuration);
					
					// Only a run that moved bytes becomes a primary sample; otherwise the task's
					// error text, if any, is reported and a secondary sample is recorded.
					if (bytesTransferred > 0) {
						try {
							c = jobRecord.addPrimarySample(result);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						if (uploadTask.errorMessage != null)
							reportMessage(uploadTask.errorMessage);
						try {
							c = jobRecord.addSecondarySample(result);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					listener.onResult(0,
							TransferStats.formatRate(
									bytesTransferred,
									uploadDuration));

					if (bytesTransferred > 0) {
						listener.onResult(2,
								"Aika " + uploadDuration / 1000L + "s Koko "
										+ TransferStats.formatBytes(bytesTransferred));
					} else {
						listener.onResult(2,
								"Aika " + uploadDuration / 1000L + "s Koko 0B");
					}
					long maxSpeed = getMaxSpeed();
					getMeanSpeed();
					listener.onSpeedRange(maxSpeed,
							getMinSpeed());

					addTraffic((int) bytesTransferred);

					listener.onCounts((int) jobRecord.measurementCount,
							(int) jobRecord.errorCount,
							getTimeoutCount());

					// c stays 0 when adding the sample threw, so that case also calls allocate
					// with 50.
					if (c <= 0) {
						jobRecord.allocate(name, 50);
					}

					if (!paused && !running) {
						continue;
					}
				}
			} catch (Exception exception) {
				exception.printStackTrace();
				continue;
			} catch (Error error) {
				error.printStackTrace();
				continue;
			}

			// A single measurement is made; only errors retry
			break;
		}

		listener.onMessage("Valmis mittaamaan.");
		running = false;
		listener.onComplete("Mittaa");
	}

	public final void pause() {
		if (uploadTask != null) {
			ConsoleLog.log("Pausing job");
			// While the task awaits a reply, the duration is set to 1 so the polling loop, which
			// runs while it is -1, can stop.
			if (uploadTask.waitingForReply) {
				uploadDuration = 1L;
			}
			uploadTask.abort();
		} else {
			ConsoleLog.log("Job is already paused");
		}
	}

	public final String getInstallId() {
		return settings.getString(SettingsStore.idKey);
	}
}
