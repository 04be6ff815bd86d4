package cip.midp.rms;

/**
 * RMS Internal Class caching RecordStore headers by record id
 */
class RecordHeaderCache {
	final RecordStoreRef recordStore;

	// Array storing RecordHeader objects
	private RecordHeader[] slots;

	RecordHeaderCache(RecordStoreRef rs, int size) {
		recordStore = rs;
		slots = new RecordHeader[size];
	}

	protected void clear() {
		int i = 0;
		while (i < slots.length) {
			slots[i] = null;
			i++;
		}
	}

	// The slot of a header is its id modulo the cache size
	RecordHeader get(int id) {
		RecordHeader ret;
		// The cache is direct-mapped. The size must be positive, since a zero size makes % throw
		// ArithmeticException. A negative id gives a negative index.
		int offset = id % slots.length;

		ret = slots[offset];

		if (slots[offset] != null) {
			// A slot taken by another id counts as a miss.
			if (slots[offset].id != id)
				ret = null;
		}

		return ret;
	}

	void put(RecordHeader hd) {
		int offset = hd.id % slots.length;
		// This silently replaces any header with a different id in the same slot.
		slots[offset] = hd;
	}

	void remove(int id) {
		//Ignore invalid ids
		if (id <= 0) return;

		int offset = id % slots.length;

		if (slots[offset] != null) {
			if (slots[offset].id == id) {
				slots[offset] = null;
			}
		}
	}
}
