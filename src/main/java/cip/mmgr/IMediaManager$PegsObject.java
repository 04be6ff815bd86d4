package cip.mmgr;

public final class IMediaManager$PegsObject
{
	int[] values;

	/**
	 * Copies the array so later changes by the manager do not alter the reply.
	 */
	IMediaManager$PegsObject(int[] values) {
		this.values = new int[values.length];
		System.arraycopy(values, 0, this.values, 0, values.length);
	}
}
