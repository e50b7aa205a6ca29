package unnamed;

/**
 * Buffers raw NMEA data and parses RMC, GGA and GSA sentences into
 * position records.
 */
final class NmeaParser {

	/** message buffer */
	byte[] buffer = new byte[2048];
	
	/** number of bytes in the buffer */
	int length = 0;
	
	/** current working set */
	private RecordFields workingData = null;
	
	/** last completed data set */
	private RecordFields latestData = null;
	
	public NmeaParser() {
		workingData = new RecordFields();
	}

	/**
	 * Scans the buffer backwards for sentences and returns a bitmask of the parsed types.
	 */
	int parseBuffer() {
		byte[] data = buffer;
		int flags = 0;
		// Below 40 buffered bytes nothing is parsed and the buffer is kept as is.
		if(length < 4*10) 
			return 0;
		int i = length - 1;
		boolean first = true;
		int pending = -1;
		// Scans from newest to oldest, so the flag tests keep only the latest sentence of each
		// type.
		while(i > 0) {
			// scan for previous sentence start
			int begin = -1;
			for(int j = i; j >= 0; --j)
				if(data[j] == '$') {
					begin = j;
					break;
				}
			if(begin == -1) 
				break;
			// find end;
			int end = indexOf(buffer, (byte) '\n', begin, length);
			if(end == -1) {
				// an unterminated sentence at the end is kept for the next call
				if(first)
					pending = begin;
				i = begin - 1;
			} else {
				int header = indexOf(buffer, (byte) ',', begin, end);
				// end <= i rejects a sentence whose newline search ran past i into a later
				// sentence.
				if(header != -1 && end <= i) {
					try {
						String code = new String(buffer, begin, header - begin);
						if(code.equals("$GPRMC") && (flags & 1) == 0)
							flags |= parseSentence(buffer, begin, end, (short) 1);
						else
							if(code.equals("$GPGGA") && (flags & 2) == 0)
								flags |= parseSentence(buffer, begin, end, (short) 2);
							else
								if(code.equals("$GPGSA") && (flags & 4) == 0)
									flags |= parseSentence(buffer, begin, end, (short) 4);
					} catch (Throwable exc) {
						StringBuffer txt = new StringBuffer("processSentence: ");
						txt.append("dataLength=").append(length);
						txt.append(", Start=").append(begin);
						txt.append(", End=").append(end);
						Log.error(txt.toString(), exc);
						// Any exception drops all buffered bytes and returns without publishing
						// the working set.
						length = 0;
						return flags;
						
					}
					i = begin - 1;
					if(flags == 7) // all three sentence types parsed
						break;
				} else { 
					i = begin - 1;
				}
			}
			first = false;
		}
		// purge
		if(pending < 0)
			length = 0;
		else {
			// Moves the unterminated tail to the front: length 500 with pending 470 keeps 30 bytes
			// at index 0.
			length -= pending;
			System.arraycopy(data, pending, buffer, 0, length);
		}
		// Publishes only if a sentence passed its checksum; the next working set copies this one
		// so fields not updated carry over.
		if(flags != 0) {
			// save, if enough
			setLatest(workingData);
			// start a new working set based on the previous one
			workingData = new RecordFields(workingData);
		}
		return flags;
	}
	
	private static int indexOf(byte[] lookUpSpace, byte search, int from, int to) {
		for(int i = from; i < to; ++i)
			if(lookUpSpace[i] == search)
				return i;
		return -1;
	}
	
	public synchronized RecordFields getLatest() {
		return latestData;
	}
	
	private synchronized void setLatest(RecordFields latest) {
		this.latestData = latest;
	}
	
	
	/// ----- Record parsing code ----- ///
	
	/**
	 * Processes single NMEA record and adds it to current position record.
	 * Verifies the checksum of the sentence.
	 * 
	 * @param data entire character buffer
	 * @param begin start index of record
	 * @param dataEnd end index of record
	 * @param dataType sentence payload type
	 * @return payload type of the parsed sentence or 0 for invalid
	 */	
	private short parseSentence(byte[] data, int begin, int dataEnd, short dataType) {
		int checksum = 0;
		int expected = 0;
		int mask = 0;
		int len = dataEnd - begin;
		// Longer sentences are rejected before any decoding.
		if(len > 128)
			return 0;
		short dataField = 0;
		DataListener decoder = null;
		switch((short) dataType) {
		case 1 : decoder = new RmcDecoder(); break; // RMC
		case 2 : decoder = new GgaDecoder(); break; // GGA
		case 4 : decoder = new GsaDecoder(); break; // GSA
		}
		for(int i = begin; i < dataEnd; ++i)
			if(data[i] == '$')
				 continue;
			else 
			if (data[i] == '*') {
				// The field before '*' has no trailing comma, so it is delivered here.
				decoder.onData(dataField, data, mask, i - mask);
				try {
					expected = Integer.valueOf(new String(data, i + 1, 2),16);
					break;
				} catch(NumberFormatException exc) {
					return 0;
				}
			} else {
				// The checksum XORs every byte after '$' up to '*', e.g. 'A' ^ 'B' = 0x03, and is
				// compared with the two hex digits after '*'.
				checksum ^= data[i];
				if(data[i] == ',') {
					decoder.onData(dataField, data, mask, i - mask);
					dataField++;
					mask = i + 1;
				}
			}
		// final checksum verification
		if(checksum == expected) {
			decoder.onRecord(workingData);
			return dataType;
		}
		return (short)0;
	}
	
}
