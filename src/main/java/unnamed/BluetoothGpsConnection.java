package unnamed;

import java.io.IOException;

/**
 * A location provider that reads a GPS receiver over a Bluetooth serial port
 * connection. The connection URL has the form
 * <p>
 * <code>btspp://&lt;remote_address&gt;:&lt;channel_id&gt;</code>
 * <p>
 * Channel 1 is tried first, and channel 2 if that fails.
 */
final class BluetoothGpsConnection extends LocationSource
{

	/** The bluetooth connection instance. */
	private static BluetoothGpsConnection instance = null;

	/** The Bluetooth GPS connection to query for location fix. */
	private BluetoothGpsReader connection = null;

	/** The bluetooth GPS connection URL. */
	private String address = null;

	/** The bluetooth GPS SPP id. */
	private int channel = 2;


	/**
	 * Creates a Bluetooth GPS location provider if available and not already
	 * in use.
	 * @param options The settings holding the GPS receiver address.
	 * @return A new location provider instance, or null if not available.
	 */
	public static LocationSource create(LocationOptions options)
	{
		boolean locationAvailable = false;

		try
		{
			// Only one bluetooth GPS connection may exist at a time.
			if (null != instance)
			{
				// Only one connection may exist at a time. A second call throws, and the exception
				// passes out unchanged.
				throw new LocationSourceException("Bluetooth GPS socket already in use.");
			}
			// Unavailable when the horizontal accuracy is below 1 or altitude is required. Otherwise
			// it is available only if a receiver address is set.
			if (options.horizontalAccuracy < 1)
			{
				locationAvailable = false;
			}
			else
				if (options.altitudeRequired || (options.responseTime > 500 && options.responseTime < 500))
				{
					locationAvailable = false;
				}
				else if (locationAvailable == true)
				{
					locationAvailable = false;
				}
				else
				{
					locationAvailable = options.receiverAddress != null;
				}

			if (locationAvailable)
			{
				// The Bluetooth address of the GPS receiver
				String ga = options.receiverAddress;
				if (null == instance)
				{
					instance = new BluetoothGpsConnection(ga, null);
				}
			}
		}
		catch (Throwable thrown)
		{
			// Passed on unchanged, also the I/O exception of the connection.
			throw rethrowUnchecked(thrown);
		}

		// Null when the receiver is not available, otherwise the single shared instance.
		return instance; // null or an instance
	}

	/**
	 * Creates a connection to the specified bluetooth GPS receiver, trying
	 * channels 1 and 2.
	 * 
	 * @param gpsAddress The address of the GPS receiver.
	 * @param ignore listed but ignored for now.
	 */
	private BluetoothGpsConnection(String gpsAddress, String ignore) throws IOException
	{
		// Channel 1 is tried first, then 2, and the first successful connect wins. A failure on
		// channel 1 is only logged; a failure on channel 2 is thrown.
		for (int i = 1; i <= 2; i++)
		{
			try
			{
				// address keeps the URL of the last channel tried.
				address = toBTSPPUrl(Integer.toString(i), gpsAddress);
				// Connect to GPS indicated by the GPS address parameter
				BluetoothGpsReader reader = new BluetoothGpsReader(this, address);
				reader.connect();
				connection = reader;
				break;
			}
			catch (IOException ioe)
			{
				if (Log.isDebugEnabled())
				{
					Log.debug("Channel ID = " + i + " failed:  " + ioe.toString());
				}
				if (i == 2)
				{
					throw ioe;
				}
			}
		}
	}

	/**
	 * Builds the btspp connection URL for an address and channel.
	 *
	 * @param channelId The channel to append when the address has none.
	 * @param gpsAddress The address of the GPS receiver.
	 * @return the URL, or null if either argument is null
	 */
	private static String toBTSPPUrl(String channelId, String gpsAddress)
	{
		if (channelId == null || gpsAddress == null)
		{
			return null;
		}
		StringBuffer buffer = new StringBuffer();
		// The prefix is compared without regard to case and added only when missing.
		if (!gpsAddress.substring(0, "btspp://".length()).equalsIgnoreCase("btspp://"))
		{
			buffer.append("btspp://");
		}
		buffer.append(gpsAddress);
		if (gpsAddress.indexOf(':', "btspp://".length() + 1) < 0)
		{
			buffer.append(':');
			buffer.append(channelId);
		}
		// The connection parameters are appended only when the address has none of its own.
		if (gpsAddress.indexOf(';') < 0)
		{
			buffer.append(";master=false;encrypt=false;authenticate=false");
		}
		return buffer.toString();
	}

	/**
	 * @return the SPP channel id.
	 */
	public final int getStatus()
	{
		return channel;
	}

	/**
	 * Sets the SPP id.
	 *
	 * @param id The new channel id.
	 */
	public final void setChannel(int id)
	{
		channel = id;
	}

	/**
	 * Starts reading location updates from the GPS receiver.
	 *
	 * @param callback The listener to notify.
	 * @param intervalMillis Period of time between two consecutive GPS location queries in milliseconds.
	 * @param expireMillis Ignored.
	 * @param radiusMeters Ignored.
	 */
	public final void startUpdates(SourceListener callback, int intervalMillis, int expireMillis, int radiusMeters)
	{
		connection.startUpdates(callback, intervalMillis);
	}

	/**
	 * Closes the bluetooth GPS connection, if any, and sets its channel back to 2. The socket is
	 * then free for the next create.
	 */
	public final void stop()
	{
		if (null != connection)
		{
			connection.close();
			// The reader's channel is set back to 2 after closing.
			connection.setChannel(2);
		}
		instance = null;
	}

	/**
	 * Throws the given throwable as it is, without declaring it.
	 */
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
	{
		// The cast to a type parameter is erased, so the throwable leaves as it is, checked ones
		// included. The return type lets callers write throw.
		throw (T) thrown;
	}

}
