package unnamed;

/**
 * WatchdogThread interrupts the supervised thread if its wait is not
 * cancelled within the timeout, and then waits until it is interrupted again.
 */
final class WatchdogThread extends Thread
{
	/** Set when the wait was interrupted. */
	private boolean interruptRequested = false;

	/** Timeout value (in milliseconds). */
	private short timeout = 3100;
	
	/** The thread to supervise. */
	private Thread target = null;
	
	/**
	 * Constructor
	 * @param target The thread to supervise.
	 * @param timeout Ignored; the timeout is always 3100 milliseconds.
	 */
	WatchdogThread(Thread target, short timeout)
	{
		this.target = target;
	}
	
	/**
	 * Cancel waiting.
	 */
	public final synchronized void cancelWait()
	{
		// run holds the monitor except while waiting, and wait releases it, so this call can get
		// in and interrupt the timed wait.
		interrupt();
	}
	
	/**
	 * @see java.lang.Runnable#run()
	 */
	public final synchronized void run()
	{
		while (true)
		{
			interruptRequested = false;
			try
			{
				// Any return from this wait without an interrupt, a notify included, counts as a
				// timeout and interrupts the target.
				wait(timeout);
			}
			catch (InterruptedException e)
			{
				interruptRequested = true;
			}
			if (!interruptRequested)
			{
				target.interrupt();
			}
			try
			{
				// After each round the watchdog waits until it is interrupted again, which starts
				// a new timed round.
				wait();
			}
			catch (InterruptedException e)
			{
				continue;
			}
		}
	}

	/**
	 * Interrupt event.
	 * @param sink Ignored.
	 */
	public final synchronized void interruptNow(boolean sink)
	{
		interruptRequested = true;
		interrupt();
	}

}
