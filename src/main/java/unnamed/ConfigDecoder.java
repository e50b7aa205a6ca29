package unnamed;

final class ConfigDecoder implements DataListener {
    
    private String code = null;
    private String title = null;
    private String label = null;
    private char signal = 0;
    private String note = null;
    private char installStatus = 0;
    private String host = null;
    private String port = null;

    ConfigDecoder() {
    }
    
    /**
     * Each id sets one field and unknown ids are ignored. Text is decoded with the platform
     * default encoding. Values persist until the same id arrives again.
     */
    public final void onData(short id, byte[] data, int offset, int length) {
        switch (id) {
        case 1:
            title = new String(data, offset, length);
            break;
        case 3:
            label = new String(data, offset, length);
            break;
        case 4:
            // An empty value keeps the previous character. Only the first byte is used.
            if (length > 0) {
                signal = (char) data[offset];
            }
            break;
        case 5:
            note = new String(data, offset, length);
            break;
        case 6:
            if (length > 0) {
                installStatus = (char) data[offset];
            }
            break;
        case 7:
            host = new String(data, offset, length);
            break;
        case 8:
            if (length > 0) {
                port = new String(data, offset, length);
            }
            break;
        case 9:
            // Only a value of exactly 6 bytes is accepted; any other length keeps the previous
            // code.
            if (length == 6) {
                this.code = new String(data, offset, length);
            }
            break;
        }
        return;
    }

    /**
     * Copies the current values. Fields never received stay null or 0.
     */
    public final void onRecord(RecordFields data) {
        data.location = code;
        data.network = title;
        data.terminal = label;
        data.separator = signal;
        data.key = note;
        data.delimiter = installStatus;
        data.valueName = host;
        data.notes = port;
    }
}
