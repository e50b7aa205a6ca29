package unnamed;

/**
 * Measures transfer times.
 */
public final class StopWatch
{
	/** The timestamp of the beginning of measurement */
	long startTime = -1;

	/** The timestamp of the last lap */
	long lapTime = -1;

	long endTime = -1;

	private long totalMillis = 0;

	private long sampleCount = 0;

	private long maxLap = 0;

	private long minLap = -1;

	/**
	 * constructor
	 */
	public StopWatch()
	{
	}
	
	/**
	 * Reset and start this stop watch.
	 */
	public final void start()
	{
		startTime = System.currentTimeMillis();
		lapTime = startTime;
		endTime = -1;
	}
	
	/**
	 * Returns the time in milliseconds since the last lap, or the start.
	 *
	 * @return the time in milliseconds
	 */
	public final long lap()
	{
		long now = System.currentTimeMillis();
		long lap = now - lapTime;
		if (lap == 0)
		{
			// A lap that read as 0 ms is counted as 1 ms, so every lap is at least 1.
			lap = 1;
		}
		totalMillis += lap;
		lapTime = now;

		if (maxLap < lap)
		{
			maxLap = lap;
		}
		// minLap of -1 marks that no lap has been taken yet.
		if (minLap == -1 || lap < minLap)
		{
			minLap = lap;
		}
		sampleCount += 1;
		return lap;
	}

	/**
	 * @return the time in milliseconds since the last lap, or since the start if there is no lap time
	 */
	public final long elapsed()
	{
		// start sets lapTime to startTime, so after start this measures from the last lap or from
		// the start.
		if (lapTime != -1)
		{
			return System.currentTimeMillis() - lapTime;
		}
		return System.currentTimeMillis() - startTime;
	}
}
