package unnamed;

/**
 * Mutable holder for one record's fields, all public and unvalidated.
 */
final class RecordFields {

    public String identifier;

    public String location;
    public String network;
    public String comment;
    public String terminal;
    public char separator;

    public String key;
    public char delimiter;

    public String user;
    public String testCase;

    public String keyName;
    public String valueName;
    public String notes;

    public RecordFields() {

    }

    /**
     * Field-by-field shallow copy; the strings are shared with mock. A null mock throws
     * NullPointerException.
     */
    public RecordFields(RecordFields mock) {
        identifier = mock.identifier;
        location = mock.location;
        network = mock.network;
        comment = mock.comment;
        terminal = mock.terminal;
        separator = mock.separator;
        key = mock.key;
        delimiter = mock.delimiter;
        user = mock.user;
        testCase = mock.testCase;
        keyName = mock.keyName;
        valueName = mock.valueName;
        notes = mock.notes;
    }
}
