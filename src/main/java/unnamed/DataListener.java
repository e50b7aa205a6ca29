/*
 * Receives typed raw byte ranges and parsed position records.
 */
package unnamed;

interface DataListener {
    void onData(final short itemType, byte[] data, int offset, int len);

    void onRecord(RecordFields item);
}
