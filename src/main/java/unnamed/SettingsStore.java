package unnamed;

/**
 * A utility wrapper class to get and store settings in
 * {@link KeyValueStore}.
 * 
 */
public final class SettingsStore {

	private KeyValueStore store; // Settings storage object
	
    /** Predefined test server hostnames */
    private static String[] serverDefaults =
        { "MOSET_SERVERS", "server.example", "localhost" };
    
    
    public static String udKey = "UD";
    public static String idKey = "ID";
    public static String newsKey = "NEWS";
    public static String imeiKey = "IMEI";
    
    /**
     * Default test sites setting: key followed by the entries.
     */
	public static final String[] testSites =
        { "TEST_SITES",
                "test 10 MB - http://files.example/tests/10MB.txt" };

	/**
	 * Creates the wrapper around the given store.
	 * 
	 * @param store Key-value store for settings
	 */
	public SettingsStore(KeyValueStore store) {
		this.store = store;
		store.isOpen();
	}

    /**
     * Gets String from settings or initializes the String with specified
     * initial value.
     *
     * @param key record name
     * @param initialValue initial record value
     * @return record value
     */
    public String getOrPutString(String key, String initialValue) {

        String value = store.getValue(key);
        // A stored value equal to its own key counts as missing. In that case the initial value is
        // written back and returned.
        if (value == null || value.equals(key)) {
            store.putValue(key, initialValue);
            value = initialValue;
        }
        return value;
    }

    public int getInt(String key, int initialValue) {

        String value = store.getValue(key);
        int result = initialValue;

        // A missing value is initialized in the store. An unparsable value returns the initial
        // value but leaves the stored text as it is.
        if (value == null || value.equals(key)) {
            this.setInt(key, initialValue);
        } else {
            try {
                result = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                // keep the initial value
            }
        }
        return result;
    }

    public void setInt(String key, int value) {

        store.putValue(key, String.valueOf(value));
    }

    /**
     * Gets String from store.
     *
     * @param key name of the record
     * @return value it has or null if not found
     */
    public String getString(String key) {
    	
    	// This key never reads the store and always gives the second default entry.
    	if (key.equals("ajj")) {
    		return serverDefaults[1];
    	}
        return store.getValue(key);
    }

    /**
     * Saves String to store.
     *
     * @param key name of the record
     * @param value value to set
     */
    public void setString(String key, String value) {

        store.putValue(key, value);
    }

    /**
     * Saves settings.
     *
     * @return result reported by the store.
     */
    public boolean save() {
    	
    	System.out.println("Settings:save");
    	// Nothing is written here. The result is whatever isBusy reports.
    	return store.isBusy();
    }
}
