/*
 * Key built from an array of Integers: two keys are equal when their arrays match element by
 * element, and the hash follows the same contents.
 */
package cip.callagent;

public final class IntegerArrayKey {
    /**
     * The array is held by reference, so changing an element after the key is placed in a hash
     * table changes its hash.
     */
    public final Integer[] values;

    IntegerArrayKey(Integer[] args) {
        this.values = args;
    }

    @Override
    public boolean equals(Object key) {
        if (key instanceof IntegerArrayKey) {
            IntegerArrayKey k = (IntegerArrayKey) key;
            Integer[] theParams = k.values;
            if (this.values.length == theParams.length) {
                for (int i = 0; i < this.values.length; i++) {
                    // A null element in this array throws NullPointerException here.
                    if (!this.values[i].equals(theParams[i])) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Equal element values give equal hashes, which keeps hashCode consistent with equals.
        return java.util.Arrays.hashCode(this.values);
    }
}
