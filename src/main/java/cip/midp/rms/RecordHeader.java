package cip.midp.rms;

import cip.logger.LogLevel;

import java.io.IOException;

/**
 * RMS Internal Class to handle RecordStore headers
 */
class RecordHeader {
	final RecordStoreRef recordStore;
	/*
	* The current loaded header state
	*/
	int offset;
	int id;
	int prevOffset;
	int nextOffset;
	int dataSize;

	//Construct an empty header for the given store
	RecordHeader(RecordStoreRef rs) {
		recordStore = rs;
	}

	//Construct a loaded header
	RecordHeader(RecordStoreRef rs, int offset) throws IOException {
		recordStore = rs;
		load2(offset);
	}

	//Construct a header from known values
	RecordHeader(RecordStoreRef rs, int offset, int id, int prevOffset, int nextOffset, int dataSize) {
		recordStore = rs;
		this.offset = offset;
		this.id = id;
		this.prevOffset = prevOffset;
		this.nextOffset = nextOffset;
		this.dataSize = dataSize;
	}

	//Load a header into this object based on an offset
	void load2(int offset) throws IOException {
		this.offset = offset;

		if (this.offset > RecordStoreFile.MAX_OFFSET) {
			throw new IOException("load invalid offset " + this.offset);
		}

		//Seek to the beginning of the header...
		recordStore.file.seek(this.offset);

		//Verify the amount of bytes were really read
		final int numhbRead = recordStore.file.read(RecordStoreRef.headerBuffer, 0, 16);
		if (numhbRead != 16) {
			String errstr = "RecordHeader:load(" + offset + ") expected to read " + 16 + " bytes, but only read " + numhbRead;
			if (RmsLog.isLoggable(LogLevel.WARN)) {
				RmsLog.diagnostics.warn("RecordStoreImpl", "?", errstr);
			}
			throw new IOException(errstr);
		}
		//Unbuffer the Record Id
		id = RecordStoreRef.readInt(RecordStoreRef.headerBuffer, 0);
		prevOffset = RecordStoreRef.readInt(RecordStoreRef.headerBuffer, 4);
		nextOffset = RecordStoreRef.readInt(RecordStoreRef.headerBuffer, 8);
		dataSize = RecordStoreRef.readInt(RecordStoreRef.headerBuffer, 12);
	}

	//flush dirty header data into the file
	void store()
			throws IOException {
		if (this.offset > RecordStoreFile.MAX_OFFSET) {
			throw new IOException("store invalid offset " + this.offset);
		}
		RecordStoreRef.writeInt(id, RecordStoreRef.headerBuffer, 0);
		RecordStoreRef.writeInt(prevOffset, RecordStoreRef.headerBuffer, 4);
		RecordStoreRef.writeInt(nextOffset, RecordStoreRef.headerBuffer, 8);
		RecordStoreRef.writeInt(dataSize, RecordStoreRef.headerBuffer, 12);
		recordStore.file.seek(offset);
		recordStore.file.write(RecordStoreRef.headerBuffer, 0, 16);
	}

	//Read the body of a record into a buffer
	int read(byte[] buffer, int offset)
			throws IOException {

		if (offset > RecordStoreFile.MAX_OFFSET) {
			throw new IOException("read invalid offset " + offset);
		}
		recordStore.file.seek(this.offset + 16);
		// This returns the number of bytes actually read, which can be less than dataSize. The
		// buffer must hold offset + dataSize bytes.
		return recordStore.file.read(buffer, offset, dataSize);
	}

	//Write the body of a record from a buffer
	void write(byte[] buffer, int offset)
			throws IOException {
		if (offset > RecordStoreFile.MAX_OFFSET) {
			throw new IOException("write invalid offset " + offset);
		}
		recordStore.file.seek(this.offset + 16);
		// Exactly dataSize bytes are written, so dataSize must be set before calling this.
		recordStore.file.write(buffer, offset, dataSize);
	}

}
