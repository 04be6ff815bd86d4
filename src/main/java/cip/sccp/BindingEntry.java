package cip.sccp;

/**
 * <p/>
 * Represents a single binding entry.
 */
class BindingEntry
{

    /* supervisor. */
    final DeviceRecoveryTask table;

    /* port identifier. */
    int id;

    /* low order value. */
    int low;

    /* high order value. */
    int high;

    /**
     * construct a binding.
     */
    public BindingEntry( DeviceRecoveryTask table, int id, int low, int high )
    {
        // Stored as given; only the supervisor is final, so id, low and high may change later.
        this.table = table;
        this.id = id;
        this.low = low;
        this.high = high;
    }
}
