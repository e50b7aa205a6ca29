package unnamed;

/**
 * String key-value storage that is not ready to use while isBusy is true.
 */
public interface KeyValueStore {
	/**
	 * Return true if this store is open.
	 */
	boolean isOpen();

	/**
	 * Return true if this key-value store is busy and therefore not yet ready
	 * to be used.
	 */
	boolean isBusy();

	/**
	 * Get value for given key.
	 */
	String getValue(String idKey);

	/**
	 * Put value for given key.
	 */
	void putValue(String idKey, String value);
}
