package unnamed;

/**
 * Transfer statistics, and formatting of byte amounts and transfer rates.
 */
public final class TransferStats
{

	/** The listener given at construction. */
	TestEventListener listener;

	Long[] byteSamples = null;

	Long[] timeSamples = null;

	Long[] rateSamples = null;

	Long[] errorSamples = null;

	long totalBytes = 0;

	long minValue = 99999;

	int count = 0;

	int sampleIndex = 0;

	int errors = 0;

	int lastIndex = -1;

	int state = 0;

	/**
	 * constructor
	 */
	public TransferStats(BenchmarkJob log, TestEventListener callback)
	{
		this.listener = callback;
	}

	/**
	 * Formats an amount of transferred bytes into human readable format.
	 */
	public static String formatBytes(long bytes)
	{
		// Decimal units of 1000. Example: 1500 gives "1.5KB", 1999 gives "1.9KB" (truncated),
		// 100500 gives "100.5KB", 150000 gives "150KB", 2500000 gives "2.5MB".
		if (bytes < 1)
		{
			return "0B";
		}
		else
		{
		 if (bytes < 1000)
			{
				return bytes + "B";
			}
			else if (bytes < 1000000)
			{
				long kB = bytes / 1000;
				long b = bytes - kB * 1000;
				// Above 100 units the decimal digit is dropped.
				if (kB > 100)
				{
					return kB + "KB";
				}
				else
				{
					return kB + "." + b / 100 + "KB";
				}
			}
			else
			{
				long mB = bytes / 1000000;
				long b = bytes - mB * 1000000;
				if (mB > 100)
				{
					return mB + "MB";
				}
				else
				{
					return mB + "." + b / 100000 + "MB";
				}
			}
		}
	}
	
	/**
	 * Formats a transfer of bytes in milliseconds as a bit rate.
	 *
	 * @param bytes The number of bytes transferred.
	 * @param millis The duration.
	 * @return string The formatted rate.
	 */
	public static String formatRate(long bytes, long millis)
	{
		// Bytes times 8 gives bits; bits per millisecond equals kbps.
		long bits = bytes << 3;
		// A zero or negative duration counts as 1 ms, so the divisions never divide by zero.
		if (millis < 1)
		{
			millis = 1;
		}

		// The division is done in long arithmetic before conversion, so the rate is already a
		// whole number of bits per second.
		double rate = 1000 * bits / millis;
		if (rate < 1)
		{
			return "0kbps";
		}
		else if (rate < 1000)
		{
			long bps = 1000 * bits / millis;
			long mbps = (100000 * bits / millis) - 100 * bps;
			if (bps == 0)
			{
				return "0." + mbps + "bps";
			}
			else if (bps < 1000 && mbps > 0)
			{
				return bps + "." + (mbps / 10) + "bps";
			}
			else
			{
				return bps + "bps";
			}
		}
		else if (rate < 100000)
		{
			// for 1000bps ~ 100Kbps
			long kbps = (bits / millis);
			// Example: 5100 bytes in 1000 ms give 40800 bits, so kbps is 40, the remainder is 800,
			// and the result is "40.8kbps".
			long mbps = (1000 * bits / millis) - 1000 * kbps;
			return kbps + "." + (mbps / 100) + "kbps";
		}
		else
		{
			// for 100K and more
			long kbps = bits / millis;
			// From 100000 bps on only whole kbps are shown; 12500 bytes in 1000 ms give "100kbps".
			return kbps + "kbps";
		}
	}

}
