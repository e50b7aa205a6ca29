/*
 * Keeps the last text of fields 16 and 17 from onData and writes both onto each record passed to
 * onRecord.
 */
package unnamed;

/**
 * Keeps the last string fields of types 16 and 17 and copies them onto each record.
 */
final class GsaDecoder implements DataListener {
	
	private String hdop;
	private String vdop;
	
	public final void onData (short type, byte[] data, int offset, int len) {
		switch (type) {
			case 16:
				// An empty field is kept as "", which toLocation's number() reads as NaN.
				this.hdop = new String(data, offset, len);
				return;
			case 17:
				// Falls through into the empty default, which does nothing.
				this.vdop = new String(data, offset, len);
			// Other types are ignored.
			default:
		}
	}
	
	/**
	 * Values carry over to later records until a new field of that type arrives.
	 */
	public final void onRecord (RecordFields pos) {
		pos.hdop = this.hdop;
		pos.vdop = this.vdop;
	}
	
	GsaDecoder() {
		this.hdop = null;
		this.vdop = null;
	}
}
