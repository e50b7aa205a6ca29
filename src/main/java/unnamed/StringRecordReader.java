package unnamed;

/**
 * Keeps the last string fields of types 16 and 17 and copies them onto each record.
 */
final class StringRecordReader implements DataListener {
	
	private String firstValue;
	private String secondValue;
	
	public final void onData (short type, byte[] data, int offset, int len) {
		switch (type) {
			case 16:
				this.firstValue = new String(data, offset, len);
				return;
			case 17:
				this.secondValue = new String(data, offset, len);
			// Other types are ignored.
			default:
		}
	}
	
	/**
	 * Values carry over to later records until a new field of that type arrives.
	 */
	public final void onRecord (RecordFields pos) {
		pos.comment = this.firstValue;
		pos.keyName = this.secondValue;
	}
	
	StringRecordReader() {
		this.firstValue = null;
		this.secondValue = null;
	}
}
