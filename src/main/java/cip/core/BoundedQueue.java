package cip.core;

/**
 * Internal implementation of a bounded queue
 * 
 * 
 */
public final class BoundedQueue {

	/** Queue name */
	private String name;
	/** Queue growth step */
	private int growthStep;
	/** Current capacity of the queue */
	private int capacity;
	/** Maximum capacity of the queue before it grows by the growth step */
	private int maxCapacity;

	/** Is this queue closed? */
	private boolean closed = false;

	/** Queue items */
	private Object[] items;

	/** Index of the head of the queue */
	private int head = 0;
	/** Index of the tail of the queue */
	private int tail = 0;

	/** Queue synchronization object */
	private Object lock = new Object();
	/** Size of the queue */
	private int size = 0;
	/** Peak size of the queue */
	private int peakSize = 0;

	/** Number of get operations */
	private int getCount = 0;
	/** Average wait time in all get operations */
	private long averageWait = 0;
	/** Total wait time in all get operations */
	private long totalWait = 0;
	/** Is there is a get waiting in the queue */
	private boolean waiting = false;
	/** Number of readers currently inside poll */
	private int readWaiters = 0;
	/** Number of put waiters in the queue */
	private int putWaiters = 0;
	/** Wait overhead */
	private static final long WAIT_OVERHEAD;

	/** Should queue wait times be measured? */
	private boolean timing = false;

	/** Thread that owns this queue */
	private Thread ownerThread;

	/**
	 * Static initializer: measures wait overhead that is may be omited from the
	 * measured time
	 */
	static {
		// calculate the overhead into WAIT_OVERHEAD
		long t0 = System.currentTimeMillis();
		// Twice the cost of one clock read, subtracted from each measured get wait. Clamped to
		// zero in case the clock steps back between the reads.
		long overhead = 2 * (System.currentTimeMillis() - t0);
		WAIT_OVERHEAD = overhead < 0 ? 0 : overhead;
	}

	/**
	 * Create a new queue with default amount of allocated elements (delta), and
	 * the given maximum capacity.
	 * 
	 * @param name name of the queue
	 * @param delta number of empty elements the queue is initially created
	 *            with, and the step by which it grows past the maximum capacity.
	 * @param maxCapacity Maximum capacity of the queue.
	 * @param owner thread that owns this queue
	 */
	public BoundedQueue(String name, int delta, int maxCapacity, Thread owner) {
		// delta must be at least 1. Doubling a zero capacity never makes room, so insert would
		// loop forever.
		this.ownerThread = owner;
		this.name = name;
		this.growthStep = delta;
		this.maxCapacity = maxCapacity;
		capacity = delta;
		items = new Object[capacity];
	}

	/**
	 * Is this queue full?
	 * 
	 * @return True if this queue is fully in use
	 */
	private boolean isFull() {
		// Full means every slot holds an item. head == tail both when full and when empty, so size
		// tells the two apart.
		return (size == items.length);
	}

	/**
	 * Get next index
	 * 
	 * @param current Current index
	 * @return Next index
	 */
	private int nextIndex(int current) {
		// Wraps to 0 past the last slot, which makes the array a ring.
		return ((current + 1) % items.length);
	}

	/**
	 * Insert item into the queue
	 * 
	 * @param item Item to insert
	 * @exception InterruptedException if operation is interrupted
	 */
	private void insert(Object item) throws InterruptedException {
		synchronized (lock) {
			boolean timedOut = false;
			boolean isOwnerThread = Thread.currentThread()
					.equals(this.ownerThread);
			// while full: grow up to the maximum capacity; beyond it only the
			// owner thread, or a putter whose wait ran out, grows the queue
			// by the growth step, other putters wait for room
			while (isFull()) {
				// Below maxCapacity any putter may grow the queue. At the cap, only the owner
				// thread or a putter whose wait ran out may grow it; everyone else waits.
				if ((capacity < maxCapacity) || isOwnerThread || timedOut) {
					// queue instance may expand (or it is the owner thread
					// that tries to put the next item in the queue)
					if (capacity < maxCapacity) {
						// Doubles but never goes past the cap. For example, delta 4 and
						// maxCapacity 10 give 4, then 8, then 10.
						capacity = (capacity * 2 < maxCapacity) ? capacity * 2
								: maxCapacity;
					} else if (isOwnerThread || timedOut) {
						// Past the cap, the cap itself rises by the growth step, for example from
						// 10 to 14. Other putters then grow the queue again only up to the new
						// cap.
						maxCapacity = maxCapacity + growthStep;
						capacity = maxCapacity;
					}

					if (capacity == maxCapacity) {
					}
					Object[] temp = new Object[capacity];
					// The ring is unrolled so the oldest item lands at index 0 of the new array
					// and the rest follow in order.
					if (head < tail) {
						System.arraycopy(items, head, temp, 0, size);
					} else {
						int count = items.length - head;
						System.arraycopy(items, head, temp, 0, count);
						System.arraycopy(items, 0, temp, count, tail);
					}
					items = temp;
					// The items now fill 0..size-1, so the next insert goes to index size.
					head = 0;
					tail = size;
				} else {
					// Counted so that removeHead knows there are putters to wake.
					putWaiters++;
					long waitStart = System.currentTimeMillis();
					// Waits at most 2 s for a reader to free a slot. A wait that lasts more than
					// 1.9 s counts as timed out, and the next pass grows the queue instead of
					// waiting again.
					lock.wait(2000);
					if (System.currentTimeMillis() > waitStart + 2000 - 100)
						timedOut = true;
					putWaiters--;
				}

			}
			// add the new entry to the queue
			items[tail] = item;
			tail = nextIndex(tail);
			size++;
			if (size > peakSize) {
				peakSize = size;
			}

			// there is interested queue reader ?
			if (waiting) {
				// Only one reader is woken. waiting is set while a reader sits in poll or
				// takeAllTimeout.
				lock.notify();
			}
		}
	}

	/**
	 * Return and remove object from head of the queue
	 * 
	 * @return Item at the head of the queue
	 */
	private Object removeHead() {
		boolean notifyPutWaiter = false;
		Object returnValue = null;

		synchronized (lock) {
			if (size != 0) {
				// queue is full, so putters may be waiting for room
				notifyPutWaiter = (putWaiters > 0 && size == items.length);

				returnValue = items[head];
				// The slot is cleared so the array no longer refers to the removed item.
				items[head] = null;
				head = nextIndex(head);
				size--;
			}

			// notify put waiters that there is room in the queue
			if (notifyPutWaiter) {
				// notifyAll, since putters and readers wait on the same lock and notify might wake
				// only a reader.
				lock.notifyAll();
			}
		}
		return returnValue;

	}

	/**
	 * Drain queue and return all its items
	 * 
	 * @return List of all items in the queue
	 */
	private Object[] drain() {
		Object[] returnValue = null;
		synchronized (lock) {
			// Returns null, not an empty array, when nothing is queued; the take methods keep
			// waiting on null.
			if (size == 0) {
				return returnValue;
			}
			returnValue = new Object[size];
			int index = head;
			for (int i = 0; i < size; i++) {
				returnValue[i] = items[index];
				items[index] = null;
				index = nextIndex(index);
			}
			// All slots are empty now, so both indexes restart at 0.
			tail = 0;
			head = 0;
			size = 0;
			// notify put waiters that there is room in the queue
			if (putWaiters > 0) {
				lock.notifyAll();
			}
		}
		return returnValue;
	}

	/**
	 * Close this queue. Current readers and writers will be notified. The next
	 * operations in queue will fail with InterruptedException.
	 */
	public void close() {
		// The check without the lock skips locking when the queue is already closed. The second
		// check under the lock lets only one caller set the flag and wake all waiters.
		if (!closed) {
			synchronized (lock) {
				if (!closed) {
					closed = true;
					lock.notifyAll();
				}
			}
		}
	}

	public final boolean isClosed() {
		return closed;
	}

	/**
	 * Put an item into the queue.
	 * 
	 * @param item The item to queue. Cannot be <code>null</code>.
	 * @exception IllegalArgumentException if <code>item == null</code>
	 * @exception InterruptedException if operation is interrupted
	 */
	public void put(Object item) throws InterruptedException {
		// A null item is refused because removeHead returns null to mean empty.
		if (item == null) {
			throw new IllegalArgumentException();
		}
		// a closed queue accepts no more items
		if (isClosed()) {
			// Closing is reported as InterruptedException even though no thread was interrupted.
			throw new InterruptedException();
		}
		insert(item);
	}

	/**
	 * Remove an item from the queue. If the queue is empty, this method will
	 * block until an element is put into the queue or the queue is closed.
	 * 
	 * @return The removed item
	 */
	public Object take() throws InterruptedException {
		return poll(-1);
	}

	/**
	 * Remove and return the next item in the queue, waiting until one is
	 * available or the queue is closed.
	 * 
	 * @param timeout time in milliseconds between checks of the queue, or -1
	 *            to wait for a notification only
	 * 
	 * @return the next item
	 * @exception InterruptedException if the queue is or gets closed
	 */
	public Object poll(long timeout) throws InterruptedException {
		// With timeout -1 the reader waits for a notification only. Other values are passed to
		// Object.wait, where 0 also waits without limit.
		Object returnValue = null;
		// a closed queue cannot be read
		if (isClosed()) {
			throw new InterruptedException();
		}
		long entryTime = System.currentTimeMillis();
		boolean gotValue = false;
		synchronized (lock) {
			try {
				// mark that a reader is waiting
				waiting = true;
				readWaiters++;
				// fetch is not finished as long as the queue is not closed
				do {
					// A null result means the queue is empty, because put refuses null items.
					if ((returnValue = removeHead()) != null) {
						waiting = readWaiters > 1;
						gotValue = true;
						break;
					} else if (timeout == -1) {
						lock.wait();
					} else {
						lock.wait(timeout);
					}
				} while (!isClosed());

				waiting = false;
				// at this point the queue was closed, and we must throw an
				// exception
				if (returnValue == null) {
					throw new InterruptedException();
				}

			} finally {
				readWaiters--;
				if (timing && gotValue) {
					long exitTime = System.currentTimeMillis();
					// adjust timing statistics
					totalWait = totalWait + exitTime - entryTime - WAIT_OVERHEAD;
					averageWait = totalWait / (++getCount);
				}
			}
		}
		return returnValue;
	}

	/**
	 * Remove all items from the queue. Method blocks if the queue is empty
	 * unless or until at least one new item is put in the queue or the the
	 * queue is closed.
	 * 
	 * @return The removed items
	 */
	public Object[] takeAll() throws InterruptedException {
		return takeAllTimeout(-1);
	}

	/**
	 * Remove all items from the queue, waiting until at least one is
	 * available or the queue is closed.
	 * 
	 * @param timeout time in milliseconds between checks of the queue, or -1
	 *            to wait for a notification only
	 * @return The removed items
	 * @exception InterruptedException if the queue is or gets closed
	 */
	public Object[] takeAllTimeout(long timeout) throws InterruptedException {
		Object[] returnValue = null;

		// a closed queue cannot be read
		if (isClosed()) {
			throw new InterruptedException();
		}

		// entry time for the wait statistics
		long entryTime = System.currentTimeMillis();
		boolean gotValue = false;
		int nr = 0;
		synchronized (lock) {
			try {
				// mark that a reader is waiting
				waiting = true;
				// fetch as many items as we can
				if ((returnValue = drain()) != null) {
					waiting = false;
					nr = returnValue.length;
					gotValue = true;
					// Returning here still runs the finally block, so the statistics are updated.
					return returnValue;
				}
				// fetch is not finished as long as the queue is not closed
				do {
					if ((returnValue = drain()) != null) {
						waiting = false;
						nr = returnValue.length;
						gotValue = true;
						return returnValue;
					} else if (timeout == -1) {
						lock.wait();
					} else {
						lock.wait(timeout);
					}
				} while (!isClosed());

				// we ended up without getting a result, and to this point the
				// unblocked take meant that
				// the queue was closed. state variable should be updated
				// immediately
				waiting = false;

				// at this point the queue was closed, and we must throw an
				// exception
				if (returnValue == null) {
					throw new InterruptedException();
				}

			} finally {
				if (timing && gotValue) {
					long exitTime = System.currentTimeMillis();
					// adjust timing statistics
					totalWait = totalWait + exitTime - entryTime - WAIT_OVERHEAD;
					// Every drained item counts as one get. A drain of 5 items after 100 ms raises
					// getCount by 5, and the average counts per item.
					getCount += nr;
					averageWait = totalWait / getCount;
				}
			}
		}

		return returnValue;
	}

}
