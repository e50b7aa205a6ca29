package unnamed;

/**
 * Providing the payload for the uplink connection.
 */
public interface PayloadProvider
{
	/**
	 * Returns the bytes to be send over the connection.
	 * @return the bytes to be send over the connection
	 */
	byte[] getPayload();

}
